// Stand-in for the HOBOware host: keeps a text document at most a given number of characters long; not HOBOware's code.
package Appleseed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class DocumentSizeFilter extends DocumentFilter
{
    private int m_iMax;

    public DocumentSizeFilter(int max)
    {
        m_iMax = max;
    }

    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException
    {
        replace(fb, offset, 0, text, attrs);
    }

    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
    {
        int room = m_iMax - fb.getDocument().getLength() + length;
        if (text != null && text.length() > room)
            text = text.substring(0, Math.max(0, room));
        super.replace(fb, offset, length, text, attrs);
    }
}

// Stand-in for the HOBOware host: the base of its dialogs, written from the assistant's calls; not HOBOware's code.
package Appleseed;

import java.awt.GridBagLayout;

import javax.swing.JDialog;

public class ODialog extends JDialog
{
    public ODialog(AppleseedFrame frame, OPlotDialog parent, boolean modal)
    {
        super(frame, modal);
        getContentPane().setLayout(new GridBagLayout());
    }
}

// Stand-in for the HOBOware host: its Swing and data helpers, written from the assistant's calls; not HOBOware's code.
package Appleseed;

import OLServices.OnsetSystem;
import OLServices.channel.OChannel;

import java.awt.Color;
import java.awt.Window;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class OSwingUtilities
{
    public static SimpleDateFormat getDateFormat(int style)
    {
        return (SimpleDateFormat) DateFormat.getDateTimeInstance(style, style);
    }

    public static void centerWindow(Window window)
    {
        window.setLocationRelativeTo(null);
    }

    public static void printStackTrace(Exception e, OnsetSystem system)
    {
        e.printStackTrace();
        system.writeLoggingMessage(e.toString());
    }

    public static TitledBorder createTitledBorder(String title, Color color)
    {
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), title);
    }

    public static JDialog showGenericProgressDialog(AppleseedFrame frame, boolean bModal, String title, String message)
    {
        JDialog dialog = new JDialog(frame, title, bModal);
        JLabel label = new JLabel(message);
        label.setBorder(new EmptyBorder(14, 14, 14, 14));
        dialog.add(label);
        dialog.pack();
        centerWindow(dialog);
        dialog.setVisible(true);
        return dialog;
    }

    public static double cToF(double c)
    {
        return c * 9.0 / 5.0 + 32.0;
    }

    // {min, max, mean, standard deviation} of the values, missing samples left out
    public static double[] getStatistics(double[] values)
    {
        double min = Double.NaN, max = Double.NaN, sum = 0, sumSquares = 0;
        int n = 0;
        for (double value : values)
        {
            if (value == OChannel.MISSING)
                continue;
            min = (n == 0 || value < min) ? value : min;
            max = (n == 0 || value > max) ? value : max;
            sum += value;
            sumSquares += value * value;
            n++;
        }
        double mean = sum / n;
        return new double[] {min, max, mean, Math.sqrt(Math.max(0, sumSquares / n - mean * mean))};
    }
}

// Stand-in for the HOBOware host: its main window, written from the assistant's calls; not HOBOware's code.
package Appleseed;

import OLServices.OnsetSystem;

import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class AppleseedFrame extends JFrame
{
    public OnsetSystem m_OSystem = new OnsetSystem();
    public JDialog m_ProgressDialog;

    public OnsetSystem getOnsetSystem()
    {
        return m_OSystem;
    }

    // true for US units, as set in the host's preferences
    public boolean getUnitsPreference()
    {
        return getPreferences().getBoolean("us_units", true);
    }

    public Preferences getPreferences()
    {
        return Preferences.userNodeForPackage(AppleseedFrame.class);
    }

    // the host's help viewer: the stand-in logs what it would show
    public static void showWebHelp(String strPage, String strCshId)
    {
        new OnsetSystem().writeLoggingMessage("Help: " + strPage + " (" + strCshId + ")");
    }
}

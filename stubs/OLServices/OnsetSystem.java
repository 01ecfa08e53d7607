// Stand-in for the HOBOware host: its system services, written from the assistant's calls; not HOBOware's code.
package OLServices;

public class OnsetSystem
{
    public static boolean isMacintosh()
    {
        return System.getProperty("os.name").startsWith("Mac");
    }

    // the host's log: here standard error
    public void writeLoggingMessage(String message)
    {
        System.err.println(message);
    }
}

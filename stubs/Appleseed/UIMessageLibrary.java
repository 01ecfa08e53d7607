// Stand-in for the HOBOware host: its library of user-interface messages, holding those the assistant asks for;
// not HOBOware's code.
package Appleseed;

import java.util.Map;

public class UIMessageLibrary
{
    private static final Map<Integer, String> MESSAGES = Map.of(828, "Help");

    public static String getMessage(int id)
    {
        return MESSAGES.get(id);
    }
}

// Stand-in for the HOBOware host: its product names; not HOBOware's code.
package Appleseed.view;

public class Brand
{
    public static final String PRODUCT_NAME_FOLDER = "HOBOware";
}

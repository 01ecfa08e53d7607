// Stand-in for the HOBOware host: what a series measures, its descriptions and units; not HOBOware's code.
package OLServices.measurement;

public class OMeasurement
{
    private String m_strProp;
    private String m_strLongProp;

    public OMeasurement(String strProp, String strLongProp)
    {
        m_strProp = strProp;
        m_strLongProp = strLongProp;
    }

    public String getProp()
    {
        return m_strProp;
    }

    public void setProp(String strProp)
    {
        m_strProp = strProp;
    }

    public String getLongProp()
    {
        return m_strLongProp;
    }

    public void setLongProp(String strLongProp)
    {
        m_strLongProp = strLongProp;
    }

    // unit indexes: 0 is the SI unit; a measurement with one unit has no other
    public int getPrefSIUnitIndex()
    {
        return 0;
    }

    public int getPrefUSUnitIndex()
    {
        return 0;
    }

    public double convert(double value, int fromUnit, int toUnit)
    {
        return value;
    }
}

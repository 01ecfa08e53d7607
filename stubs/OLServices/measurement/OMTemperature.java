// Stand-in for the HOBOware host: a temperature, in °C (SI, index 0) or °F (US, index 1); not HOBOware's code.
package OLServices.measurement;

public class OMTemperature extends OMeasurement
{
    public OMTemperature(String strProp, String strLongProp)
    {
        super(strProp, strLongProp);
    }

    public int getPrefUSUnitIndex()
    {
        return 1;
    }

    public double convert(double value, int fromUnit, int toUnit)
    {
        if (fromUnit == toUnit)
            return value;
        return toUnit == 1 ? value * 9.0 / 5.0 + 32.0 : (value - 32.0) * 5.0 / 9.0;
    }
}

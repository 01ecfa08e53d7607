// Stand-in for the HOBOware host: the grains (moisture mixing ratio) measurement; not HOBOware's code.
package OLServices.measurement;

public class OMGrains extends OMeasurement
{
    public OMGrains()
    {
        super("Grains", "Grains");
    }
}

// Stand-in for the HOBOware host: the dew point measurement; not HOBOware's code.
package OLServices.measurement.dewpoint;

import OLServices.measurement.OMTemperature;

public class OMDewPoint_Ohmic extends OMTemperature
{
    public OMDewPoint_Ohmic()
    {
        super("DewPt", "Dew Point");
    }
}

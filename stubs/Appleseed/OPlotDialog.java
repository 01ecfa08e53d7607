// Stand-in for the HOBOware host: a plot, here only the data set it shows; not HOBOware's code.
package Appleseed;

import OLServices.ODataSet;

public class OPlotDialog
{
    private ODataSet m_dataSet;

    public OPlotDialog(ODataSet dataSet)
    {
        m_dataSet = dataSet;
    }

    public ODataSet getDataSet()
    {
        return m_dataSet;
    }
}

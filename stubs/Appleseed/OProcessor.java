// Stand-in for the HOBOware host: the base of the processors (data assistants) it loads,
// written from the assistant's calls; not HOBOware's code.
package Appleseed;

import OLServices.ODataSet;
import OLServices.channel.OChannel;

import java.util.ArrayList;
import java.util.List;

public class OProcessor
{
    protected String m_bVersion;
    protected String m_strMinHOBOwareVersion;
    protected String m_strShortDesc;
    protected String m_strLongDesc;
    protected boolean m_bSubSecondSupport;

    private AppleseedFrame m_frame;
    private ArrayList m_alChannelDepList = new ArrayList();
    private ArrayList m_alChannelDepMustBeEnabled = new ArrayList();
    private ArrayList m_alChannelDepRequired = new ArrayList();

    public OProcessor()
    {
    }

    public OProcessor(AppleseedFrame frame)
    {
        m_frame = frame;
    }

    public void initObject(AppleseedFrame frame, boolean bShowLoading)
    {
        m_frame = frame;
    }

    public AppleseedFrame getAppleseedFrame()
    {
        return m_frame;
    }

    // channel types the processor depends on, and for each whether it must be enabled and is required
    public ArrayList getChannelDepList()
    {
        return m_alChannelDepList;
    }

    public ArrayList getChannelDepMustBeEnabled()
    {
        return m_alChannelDepMustBeEnabled;
    }

    public ArrayList getChannelDepRequired()
    {
        return m_alChannelDepRequired;
    }

    // the data set's channels whose type is one of types, filter channels only when asked for
    public ArrayList extractAvailableChannelsFiltered(ODataSet dataSet, int[] types, boolean bIncludeFilters)
    {
        ArrayList channels = new ArrayList();
        for (OChannel chan : dataSet.getChannels())
        {
            for (int type : types)
            {
                if (chan.getChannelTypeIdentifier() == type && (bIncludeFilters || !chan.isFilter()))
                    channels.add(chan);
            }
        }
        return channels;
    }

    public int getChanIndex(OChannel chan, List channels)
    {
        return channels.indexOf(chan);
    }
}

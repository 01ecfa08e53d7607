// Stand-in for the HOBOware host: a plot's data set, the channels it holds; not HOBOware's code.
package OLServices;

import OLServices.channel.OChannel;

import java.util.ArrayList;

public class ODataSet
{
    private ArrayList<OChannel> m_alChannels = new ArrayList<OChannel>();

    public ArrayList<OChannel> getChannels()
    {
        return m_alChannels;
    }

    // appends the channel and returns the new channel count
    public int addChannelObject(OChannel chan)
    {
        m_alChannels.add(chan);
        return m_alChannels.size();
    }
}

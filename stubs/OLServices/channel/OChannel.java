// Stand-in for the HOBOware host: one series of a data set, its values and description,
// written from the assistant's calls; not HOBOware's code.
package OLServices.channel;

import OLServices.measurement.OMeasurement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class OChannel implements Cloneable
{
    // the value a series holds where a sample is missing
    public static final double MISSING = -888.88;

    public static class SensorData
    {
        private double[] m_dData = new double[0];

        public double[] getDataArray()
        {
            return m_dData;
        }
    }

    private String m_strChannelName;
    private String m_strLongDescription;
    private String m_strShortDescription;
    private SensorData m_sensorData = new SensorData();
    private int m_iSampleCount;
    private OMeasurement m_measurement;
    private int m_iUnitIndex;
    private double m_dMin, m_dMax, m_dAverage, m_dStdDev;
    private int m_iTypeIdentifier;
    private boolean m_bReal = true;
    private boolean m_bEnabled = true;
    private Calendar m_firstSampleTime;
    private Object m_oLogger;
    private int m_iPhysicalChannelNumber;
    private Object m_loggerParameters;
    private Object m_intervals;
    private Object m_timeArray;
    private ArrayList m_alStartTimes;
    private String[] m_strCustomInfo;

    public OChannel(String strChannelName)
    {
        m_strChannelName = strChannelName;
    }

    // the stand-in's channels are never filters, and carry no label of the user's
    public boolean isFilter()
    {
        return false;
    }

    public String getLabel()
    {
        return null;
    }

    public String getChannelName()
    {
        return m_strChannelName;
    }

    public String getLongDescription()
    {
        return m_strLongDescription;
    }

    public void setLongDescription(String str)
    {
        m_strLongDescription = str;
    }

    public void setShortDescription(String str)
    {
        m_strShortDescription = str;
    }

    public int getSampleCount()
    {
        return m_iSampleCount;
    }

    public void setSampleCount(int count)
    {
        m_iSampleCount = count;
    }

    // appends the first count values
    public void addSensorData(double[] data, int count)
    {
        double[] old = m_sensorData.m_dData;
        m_sensorData.m_dData = Arrays.copyOf(old, old.length + count);
        System.arraycopy(data, 0, m_sensorData.m_dData, old.length, count);
        m_iSampleCount = m_sensorData.m_dData.length;
    }

    public SensorData getSensorData()
    {
        return m_sensorData;
    }

    // a copy of the channel with its values in the measurement's unit unitIndex
    public OChannel convertToUnits(int unitIndex)
    {
        OChannel converted;
        try
        {
            converted = (OChannel) clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
        converted.m_sensorData = new SensorData();
        converted.m_sensorData.m_dData = m_sensorData.m_dData.clone();
        for (int i = 0; i < converted.m_sensorData.m_dData.length; i++)
        {
            if (m_sensorData.m_dData[i] != MISSING)
                converted.m_sensorData.m_dData[i] = m_measurement.convert(m_sensorData.m_dData[i], m_iUnitIndex, unitIndex);
        }
        converted.m_iUnitIndex = unitIndex;
        return converted;
    }

    public OMeasurement getMeasurementObj()
    {
        return m_measurement;
    }

    public void setObjMeasurement(OMeasurement measurement)
    {
        m_measurement = measurement;
    }

    public double getChannelMin()
    {
        return m_dMin;
    }

    public void setChannelMin(double d)
    {
        m_dMin = d;
    }

    public double getChannelMax()
    {
        return m_dMax;
    }

    public void setChannelMax(double d)
    {
        m_dMax = d;
    }

    public double getAverage()
    {
        return m_dAverage;
    }

    public void setAverage(double d)
    {
        m_dAverage = d;
    }

    public double getStdDev()
    {
        return m_dStdDev;
    }

    public void setStdDev(double d)
    {
        m_dStdDev = d;
    }

    // 1 temperature, 2 relative humidity, 6 dew point, 13 grains
    public int getChannelTypeIdentifier()
    {
        return m_iTypeIdentifier;
    }

    public void setChannelTypeIdentifier(int type)
    {
        m_iTypeIdentifier = type;
    }

    public void setReal(boolean b)
    {
        m_bReal = b;
    }

    public void setEnabled(boolean b)
    {
        m_bEnabled = b;
    }

    public Calendar getFirstSampleTime()
    {
        return m_firstSampleTime;
    }

    public void setFirstSampleTime(Calendar time)
    {
        m_firstSampleTime = time;
    }

    public Object getOLogger()
    {
        return m_oLogger;
    }

    public void setOLogger(Object logger)
    {
        m_oLogger = logger;
    }

    public int getPhysicalChannelNumber()
    {
        return m_iPhysicalChannelNumber;
    }

    public void setPhysicalChannelNumber(int number)
    {
        m_iPhysicalChannelNumber = number;
    }

    public Object getLoggerParameters()
    {
        return m_loggerParameters;
    }

    public void setLoggerParameters(Object parameters)
    {
        m_loggerParameters = parameters;
    }

    public Object getIntervals()
    {
        return m_intervals;
    }

    public void setIntervals(Object intervals)
    {
        m_intervals = intervals;
    }

    public Object getTimeArray()
    {
        return m_timeArray;
    }

    public void setTimeArray(Object timeArray)
    {
        m_timeArray = timeArray;
    }

    public ArrayList getStartTimes()
    {
        return m_alStartTimes;
    }

    public void setStartTimes(ArrayList startTimes)
    {
        m_alStartTimes = startTimes;
    }

    public String[] getCustomInfo()
    {
        return m_strCustomInfo;
    }

    public void setCustomInfo(String[] strCustomInfo)
    {
        m_strCustomInfo = strCustomInfo;
    }
}

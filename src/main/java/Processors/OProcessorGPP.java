/*
 * Adds a computed mixing-ratio channel (measured with OMGrains), and optionally an
 * altitude-corrected dew point channel, to a logger data set. initObject registers temperature,
 * humidity and dew point as required inputs. process opens a GPPDialog through showDisplay; if OK
 * was clicked, it reads the temperature and humidity channels held in this object's fields and
 * estimates air pressure from the altitude entered. It then computes a dew point and a mixing
 * ratio for each sample. The results become new OChannels that copy their timing and logger
 * settings from the source channels, carry notes built from the dialog, and are appended to the
 * data set.
 */
package Processors;

import Appleseed.AppleseedFrame;
import Appleseed.ODialog;
import Appleseed.OPlotDialog;
import Appleseed.OProcessor;
import Appleseed.OSwingUtilities;

import OLServices.ODataSet;
import OLServices.channel.OChannel;
import OLServices.measurement.OMGrains;
import OLServices.measurement.dewpoint.OMDewPoint_Ohmic;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class OProcessorGPP extends OProcessor
{
    /**
     * Loaded once when the class initialises; each getString call below throws
     * MissingResourceException if its key is absent from the bundle.
     */
    protected static ResourceBundle processorsBundle = ResourceBundle.getBundle("Processors/Processors");

    public static String PROC_VERSION = "2.1";
    public static String MIN_HOBOWARE_VERSION = "3.5.0";

    public static final String QUERY_NAME = "gpp";

    /**
     * These three icons are built when the class loads, from images found relative to this class's
     * package.
     */
    public static ImageIcon HELP_PNG =          new ImageIcon(Toolkit.getDefaultToolkit().getImage(OProcessorGPP.class.getResource("images/help.png")));
    public static ImageIcon HELP_HOVER_PNG =    new ImageIcon(Toolkit.getDefaultToolkit().getImage(OProcessorGPP.class.getResource("images/help-hover.png")));
    public static ImageIcon HELP_PRESSED_PNG =  new ImageIcon(Toolkit.getDefaultToolkit().getImage(OProcessorGPP.class.getResource("images/help-pressed.png")));

    ArrayList temperatureChannels;
    ArrayList humidityChannels;
    ArrayList dewPointChannels;

    /**
     * process reads these channels without null checks, so they must be set before OK is accepted;
     * dewPointChannel is read only when the dew point checkbox is selected.
     */
    OChannel temperatureChannel = null;
    OChannel humidityChannel = null;
    OChannel dewPointChannel = null;

    /**
     * Localised unit labels placed in the altitude note, chosen by the unit setting in the dialog.
     */
    public static final String ALTITUDE_STR_US = processorsBundle.getString("feet");
    public static final String ALTITUDE_STR_SI = processorsBundle.getString("meters");



    /**
     * Sets only the version and sub-second fields; unlike the other constructor, it passes no
     * AppleseedFrame to the superclass.
     */
    public OProcessorGPP()
    {
        m_bVersion = PROC_VERSION;
        m_strMinHOBOwareVersion = MIN_HOBOWARE_VERSION;
        m_bSubSecondSupport = true;
    }
    public OProcessorGPP(AppleseedFrame aSystem)
    {
        super(aSystem);

        m_bVersion = PROC_VERSION;
        m_strMinHOBOwareVersion = MIN_HOBOWARE_VERSION;
        m_bSubSecondSupport = true;
    }

    /**
     * The three dependency lists are parallel: entry n of the must-be-enabled and required lists
     * applies to entry n of the channel list, so all three must grow together.
     */
    @Override
    public void initObject(AppleseedFrame aSystem, boolean bShowLoading)
    {
        super.initObject(aSystem, bShowLoading);

        // If any call in this block throws NullPointerException, the remaining additions and log
        // lines are skipped, but the descriptions below are still set.
        try
        {
        // Set up channel dependencies: Temperature (1), Humidity (2) and Dew
        // Point (6).
        getChannelDepList().add(new Integer(1));
        getChannelDepList().add(new Integer(2));
        getChannelDepList().add(new Integer(6));

        // Each dependency must be enabled and is required.
        getChannelDepMustBeEnabled().add(new Boolean(true));
        getChannelDepMustBeEnabled().add(new Boolean(true));
        getChannelDepMustBeEnabled().add(new Boolean(true));

        getChannelDepRequired().add(new Boolean(true));
        getChannelDepRequired().add(new Boolean(true));
        getChannelDepRequired().add(new Boolean(true));

        aSystem.getOnsetSystem().writeLoggingMessage("Dep: Temperature");
        aSystem.getOnsetSystem().writeLoggingMessage("Dep: RH");
        aSystem.getOnsetSystem().writeLoggingMessage("Dep: Dewpoint");
        }
        catch ( NullPointerException e )
        {
        }

        m_strShortDesc = processorsBundle.getString("gppa");
        m_strLongDesc = processorsBundle.getString("gppa");
    }

    protected String getQUERY_NAME()
    {
        return QUERY_NAME;
    }

    public String getDescription()
    {
        String strTemp;

        // The processor version string fills the first placeholder of the localised description.
        strTemp = MessageFormat.format(processorsBundle.getString("gpp.desc"), new Object[]{m_bVersion});

        return strTemp;
    }


    /**
     * The icon is loaded and scaled to 48 by 48 pixels on every call.
     */
    public ImageIcon getIcon()
    {
        URL image = OProcessorGPP.class.getResource("images/GPP.png");
        return new ImageIcon(Toolkit.getDefaultToolkit().getImage(image).getScaledInstance(48,48, Image.SCALE_SMOOTH));
    }


    public void applyUserSelections()
    {
        // nothing to apply
    }

    public boolean loadDialogPreSetData(ODialog dialog, int state)
    {
        return false;
    }

    public boolean process(OPlotDialog parent, String strPath)
    {
        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Entering process");

        ODataSet dataSet = null;
        // A missing data set is logged and then raised as NullPointerException before any dialog
        // is shown.
        if( null == ( dataSet = parent.getDataSet() ) )
        {
            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorGPP.process - no dataset available");
            throw new NullPointerException("OProcessorGPP.process - no dataset available");
        }

        // The cast holds because showDisplay always builds a GPPDialog; the dialog's fields are
        // read as soon as this call returns.
        GPPDialog dlgGPP = (GPPDialog)showDisplay(getAppleseedFrame(), parent,strPath);

        ArrayList alUserNotes = new ArrayList();
        String strUserNotes =  null;

        // The note list starts with a parameters header; the altitude line and any user notes
        // follow, in that order.
        alUserNotes.add(processorsBundle.getString("grains.parameters"));

        double dAtmPressure = 0;
        double dAltitude = 0;
        DecimalFormat altitudeFormat = new DecimalFormat("####0.000");

        // If OK was not clicked, no channel is built or added, and false is returned.
        if( dlgGPP.i_bOKClicked == true )
        {
            // The temperature samples are copied before the unit conversion below, so tempC keeps
            // the channel's original values, which the loop treats as Celsius.
            double[] tempC = new double[temperatureChannel.getSampleCount()];
            System.arraycopy(temperatureChannel.getSensorData().getDataArray(), 0, tempC, 0, temperatureChannel.getSampleCount());
            // convertToUnits returns a channel, and it is assigned back to the field; the later
            // call converts the field back to its preferred SI unit.
            temperatureChannel = temperatureChannel.convertToUnits(temperatureChannel.getMeasurementObj().getPrefUSUnitIndex());//Convert to Fahrenheit
            double[] tempF = new double[temperatureChannel.getSampleCount()];
            double[] RH = new double[humidityChannel.getSampleCount()];
            double[] mixrat = new double[temperatureChannel.getSampleCount()];
            double[] dewPt = new double[temperatureChannel.getSampleCount()];
            System.arraycopy(temperatureChannel.getSensorData().getDataArray(), 0, tempF, 0, temperatureChannel.getSampleCount());
            System.arraycopy(humidityChannel.getSensorData().getDataArray(), 0, RH, 0, humidityChannel.getSampleCount());
            temperatureChannel = temperatureChannel.convertToUnits(temperatureChannel.getMeasurementObj().getPrefSIUnitIndex());//back to SI units

            // For example, 1000 entered in meters becomes 3281 ft, so 1 - 3281 * 6.8753e-06 =
            // 0.97744; raised to 5.2559 this is 0.887, times 29.92 gives 26.54 inHg, and times
            // 0.49115 gives about 13.04 psi.
            dAltitude = dlgGPP.getAltitude();
            if(dlgGPP.getAltitudeUSUnits())//US Units selected
            {
                alUserNotes.add(MessageFormat.format(processorsBundle.getString("altitude.0.1"), new Object[]{altitudeFormat.format(dAltitude), ALTITUDE_STR_US}));
            }
            else//SI units
            {
                alUserNotes.add(MessageFormat.format(processorsBundle.getString("altitude.0.1"), new Object[]{altitudeFormat.format(dAltitude), ALTITUDE_STR_SI}));
                dAltitude = dAltitude * 3.281;//Convert from meters to feet
            }

            // get pressure as inHg
            dAtmPressure = 29.92 * Math.pow((1.0 - dAltitude * 6.8753e-06), 5.2559);

            //convert inHg to psi
            dAtmPressure = dAtmPressure * 0.49115374195733147;

            // Feet back to meters, since the vapor-pressure term below divides altitude by 7000;
            // 3281 ft gives 1000.05 m.
            dAltitude = dAltitude * 0.3048;

            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Altitude (ft): " + dAltitude);
            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Atm. Pressure (psi): " + dAtmPressure);

            // The loop runs over the temperature sample count and indexes RH with the same i, so
            // the humidity channel needs at least as many samples.
            for( int i=0; i < temperatureChannel.getSampleCount(); i++)
            {
                // -888.88 marks a missing sample; if either input has it, both outputs get the
                // same marker instead of a computed value.
                if(tempC[i] != -888.88 && RH[i] != -888.88)
                {
                    double vaporPressure, waterContent;

                    // vapor pressure
                    vaporPressure =  6.1078 * Math.exp(-1.0 * dAltitude / 7000.0) * Math.pow(10.0, (7.5 * tempC[i] / (tempC[i] + 237.3)));
                    // water content
                    waterContent =  RH[i] * vaporPressure / 100.0;


                    // dew pt
                    double dewPoint = ((-430.22 + (237.7 * Math.log(waterContent)))/(-1.0 * Math.log(waterContent) + 19.08));
                    // dewPt keeps the value in Celsius. Example at 0 m: T = 20 and RH = 50 give a
                    // vapor pressure of 23.38 and a water content of 11.69, whose log is 2.4587,
                    // so the dew point is 154.21 / 16.621 = 9.28 C. If RH is 0, the log is
                    // negative infinity and the dew point becomes NaN.
                    dewPt[i] = dewPoint;

                    // we need F from here on out

                    dewPoint = OSwingUtilities.cToF(dewPoint);

                    // rankine
                    dewPoint += 459.67;


                    double mixingRatio = 1;

                    // 491.67 Rankine is 32 F, so dew points below freezing use the ice formula;
                    // the 9.28 C example is 508.37 R and uses the water formula.
                    if(dewPoint < 32 + 459.67)
                    {
                        // saturation vapor pressure over ice
                        mixingRatio = Math.exp(-1.0 * 10214.165/ dewPoint + -1.0 * 4.8932428 + -1.0 * 0.0053765794 * dewPoint + 0.00000019202377 * Math.pow(dewPoint, 2) + 0.00000000035575832 * Math.pow(dewPoint, 3) + -0.000000000000090344688 * Math.pow(dewPoint, 4) + 4.1635019 * Math.log(dewPoint));
                    }
                    else
                    {
                        // saturation vapor pressure over water
                        mixingRatio = Math.exp(-1.0 * 10440.397 / dewPoint + -1.0 * 11.29456 + -1.0 * 0.027022355 * dewPoint + 0.000012890360 * Math.pow(dewPoint, 2) + -0.0000000024780681 * Math.pow(dewPoint, 3) + 6.5459673 * Math.log(dewPoint));
                    }

                    // The saturation pressure comes from Rankine-based constants and is set
                    // against dAtmPressure, which is in psi, and 0.62198 is the ratio of
                    // water-vapor to dry-air molar mass; a value equal to dAtmPressure would
                    // divide by zero.
                    mixingRatio = 0.62198 * (mixingRatio / (dAtmPressure-mixingRatio));  // kg H2O vapor / kg dry air
                    // Scales kg per kg to g per kg before storing the result.
                    mixingRatio *= 1000.0;

                    mixrat[i] = mixingRatio;

                }
                else
                {
                    mixrat[i] = -888.88;
                    dewPt[i] = -888.88;
                }

            }// for i through temperature sample count

            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Grains OChannel");
            // The new channel is named after the hash code of the temperature logger object.
            OChannel grainsChannel = new OChannel(temperatureChannel.getOLogger().hashCode()+"");
            grainsChannel.addSensorData(mixrat, mixrat.length);
            double[] chanstats;
            // Statistics indices 0 to 3 are minimum, maximum, average and standard deviation, in
            // that order; any -888.88 markers are included in the array passed in.
            chanstats = OSwingUtilities.getStatistics(mixrat);
            grainsChannel.setChannelMin(chanstats[0]);
            grainsChannel.setChannelMax(chanstats[1]);
            grainsChannel.setAverage(chanstats[2]);
            grainsChannel.setStdDev(chanstats[3]);
            grainsChannel.setObjMeasurement(new OMGrains());
            grainsChannel.setLongDescription(grainsChannel.getMeasurementObj().getLongProp());
            grainsChannel.setShortDescription(grainsChannel.getMeasurementObj().getProp());
            grainsChannel.setChannelTypeIdentifier(13);
            grainsChannel.setReal(false);
            grainsChannel.setEnabled(true);

            // Calendar is cloned, so the new channel's start time is not shared with the
            // temperature channel; the intervals, time array and logger objects are passed as they
            // are.
            grainsChannel.setFirstSampleTime((Calendar)temperatureChannel.getFirstSampleTime().clone());
            grainsChannel.setSampleCount(temperatureChannel.getSampleCount());
            grainsChannel.setOLogger(temperatureChannel.getOLogger());
            grainsChannel.setPhysicalChannelNumber(temperatureChannel.getPhysicalChannelNumber());
            grainsChannel.setLoggerParameters(temperatureChannel.getLoggerParameters());
            grainsChannel.setIntervals(temperatureChannel.getIntervals());
            grainsChannel.setTimeArray(temperatureChannel.getTimeArray());
            ArrayList startTimes;//Start times for time train data files
            // ArrayList.clone is shallow: the list is new, but its start-time elements are shared
            // with the source channel.
            if( (startTimes = temperatureChannel.getStartTimes()) != null )
                 grainsChannel.setStartTimes((ArrayList)startTimes.clone());
            // adding user notes

            strUserNotes = dlgGPP.getUserNotes();
            // The label and notes are added only when the dialog returns non-null notes; an empty
            // string still adds both entries.
            if(strUserNotes != null)
            {
                // add the label for notes
                alUserNotes.add(processorsBundle.getString("user.notes"));
                // add notes
                alUserNotes.add(strUserNotes);
            }

            // The same strCustom array is given to the dew point channel as well.
            String[] strCustom = new String[alUserNotes.size()];
            for(int i=0; i<alUserNotes.size(); i++)
            {
                strCustom[i] = ( String ) alUserNotes.get(i);
            }
            grainsChannel.setCustomInfo(strCustom);

            // The measurement names set here come from the channel name typed in the dialog.
            grainsChannel.getMeasurementObj().setProp(dlgGPP.getChannelName());
            grainsChannel.getMeasurementObj().setLongProp(dlgGPP.getChannelName());


            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Dew Point OChannel");
            // This channel is always created but is filled in and added only when the checkbox is
            // selected; both checks read the checkbox's live state.
            OChannel correctedDewPointChannel = new OChannel(temperatureChannel.getOLogger().hashCode()+"");
            if(dlgGPP.dewPointCheckBox.isSelected())
            {
                correctedDewPointChannel.addSensorData(dewPt, dewPt.length);
                chanstats = OSwingUtilities.getStatistics(dewPt);
                correctedDewPointChannel.setChannelMin(chanstats[0]);
                correctedDewPointChannel.setChannelMax(chanstats[1]);
                correctedDewPointChannel.setAverage(chanstats[2]);
                correctedDewPointChannel.setStdDev(chanstats[3]);
                correctedDewPointChannel.setObjMeasurement(new OMDewPoint_Ohmic());
                correctedDewPointChannel.setChannelTypeIdentifier(6);
                correctedDewPointChannel.setReal(false);
                correctedDewPointChannel.setEnabled(true);

                // Timing and logger settings come from the source dew point channel rather than
                // the temperature channel, while the values come from dewPt, which has one entry
                // per temperature sample.
                correctedDewPointChannel.setFirstSampleTime((Calendar)dewPointChannel.getFirstSampleTime().clone());
                correctedDewPointChannel.setSampleCount(dewPointChannel.getSampleCount());
                correctedDewPointChannel.setOLogger(dewPointChannel.getOLogger());
                correctedDewPointChannel.setPhysicalChannelNumber(dewPointChannel.getPhysicalChannelNumber());
                correctedDewPointChannel.setLoggerParameters(dewPointChannel.getLoggerParameters());
                correctedDewPointChannel.setIntervals(dewPointChannel.getIntervals());
                correctedDewPointChannel.setTimeArray(dewPointChannel.getTimeArray());
                if(startTimes != null) correctedDewPointChannel.setStartTimes((ArrayList)startTimes.clone());
                correctedDewPointChannel.setCustomInfo(strCustom);


                correctedDewPointChannel.getMeasurementObj().setProp(processorsBundle.getString("dewpt.using.alt"));
                correctedDewPointChannel.getMeasurementObj().setLongProp(processorsBundle.getString("dew.point.using.altitude"));
                correctedDewPointChannel.setLongDescription(correctedDewPointChannel.getMeasurementObj().getLongProp());
                correctedDewPointChannel.setShortDescription(correctedDewPointChannel.getMeasurementObj().getProp());

            }


            getAppleseedFrame().getOnsetSystem().writeLoggingMessage( "DataSet contains: " + dataSet.getChannels().size() + " channels" );
            // addChannelObject returns the new channel total, which is used only in the log line
            // below.
            int iNewChannelCount = dataSet.addChannelObject(grainsChannel);

            if(dlgGPP.dewPointCheckBox.isSelected())
            {
                iNewChannelCount = dataSet.addChannelObject(correctedDewPointChannel);
            }

            getAppleseedFrame().getOnsetSystem().writeLoggingMessage( "DataSet now contains: " + iNewChannelCount + " channels" );



        }// ok clicked

        // Reports whether OK was clicked; true means the data set now has one or two more
        // channels.
        return dlgGPP.i_bOKClicked;
    }

    public String[] getChannelDependencies()
    {
        throw new UnsupportedOperationException("Method getChannelDependencies() not yet implemented.");
    }

    /**
     * The processor passes itself and its long description to the dialog; process reads the
     * dialog's state as soon as setVisible returns.
     */
    public ODialog showDisplay(AppleseedFrame aSystem,OPlotDialog dlgParent,String strPath)
    {
        ODialog dlg = new GPPDialog(this, aSystem, m_strLongDesc, dlgParent, true);
        dlg.setVisible(true);
        return dlg;
    }


    /**
     * Returns the same query name as getQUERY_NAME.
     */
    public String getUpdateQueryName()
    {
        return QUERY_NAME;
    }


}

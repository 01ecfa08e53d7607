// The host's part, which HOBOware does when the user runs the GPP assistant on a plot:
// reads a CSV (temperature °C, RH %, dew point °C a row; -888.88 a missing value) into a data set,
// runs OProcessorGPP on it, then prints what it returned and the data set's channels.
// Run after `mvn package`: java -cp target/classes example/RunGPP.java example/sample.csv

import Appleseed.AppleseedFrame;
import Appleseed.OPlotDialog;
import Appleseed.OSwingUtilities;
import OLServices.ODataSet;
import OLServices.channel.OChannel;
import OLServices.measurement.OMeasurement;
import OLServices.measurement.OMTemperature;
import OLServices.measurement.dewpoint.OMDewPoint_Ohmic;
import Processors.OProcessorGPP;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class RunGPP
{
    public static void main(String[] args) throws Exception
    {
        AppleseedFrame frame = new AppleseedFrame();
        // The path in args[0] is required, and the whole file is read at once; row 0 is the
        // header, and every later row is one sample.
        List<String> rows = Files.readAllLines(Path.of(args[0]));
        String[] header = rows.get(0).split(",");
        // measurements, types and header are indexed by column, so column 0 is temperature, 1 is
        // RH and 2 is dew point; only the first two take a header name here.
        OMeasurement[] measurements = {new OMTemperature("Temp", header[0]), new OMeasurement("RH", header[1]), new OMDewPoint_Ohmic()};
        int[] types = {1, 2, 6};
        ODataSet dataSet = new ODataSet();
        for (int col = 0; col < 3; col++)
        {
            // The header row is skipped, so a file of 4 lines gives 3 values per channel.
            double[] values = new double[rows.size() - 1];
            for (int row = 1; row < rows.size(); row++)
                values[row - 1] = Double.parseDouble(rows.get(row).split(",")[col].trim());
            OChannel chan = new OChannel(measurements[col].getProp());
            chan.addSensorData(values, values.length);
            // The statistics are used by position: index 0 is min, 1 is max, 2 is mean and 3 is
            // standard deviation.
            double[] stats = OSwingUtilities.getStatistics(values);
            chan.setChannelMin(stats[0]);
            chan.setChannelMax(stats[1]);
            chan.setAverage(stats[2]);
            chan.setStdDev(stats[3]);
            chan.setObjMeasurement(measurements[col]);
            chan.setLongDescription(header[col]);
            chan.setChannelTypeIdentifier(types[col]);
            // Every channel gets the current time as its first sample time.
            chan.setFirstSampleTime(Calendar.getInstance());
            chan.setOLogger(args[0]);
            dataSet.addChannelObject(chan);
        }

        OProcessorGPP processor = new OProcessorGPP();
        processor.initObject(frame, false);
        // The printout below reads the same dataSet after this call, so it shows the channels as
        // they stand once processing ends.
        boolean bCreated = processor.process(new OPlotDialog(dataSet), args[0]);
        // A progress dialog is disposed only when the frame holds one.
        if (frame.m_ProgressDialog != null)
            frame.m_ProgressDialog.dispose();

        System.out.println(bCreated);
        for (OChannel chan : dataSet.getChannels())
        {
            System.out.println(chan.getLongDescription() + " (" + chan.getMeasurementObj().getProp() + "), type " + chan.getChannelTypeIdentifier()
                + ": min " + chan.getChannelMin() + ", max " + chan.getChannelMax() + ", mean " + chan.getAverage() + ", std dev " + chan.getStdDev());
            // Custom info is printed only when set, one entry per indented line.
            if (chan.getCustomInfo() != null)
                System.out.println("  " + String.join("\n  ", chan.getCustomInfo()));
            System.out.println("  " + Arrays.toString(chan.getSensorData().getDataArray()));
        }
        // The explicit exit ends the process instead of waiting for any threads that are still
        // running.
        System.exit(0);
    }
}

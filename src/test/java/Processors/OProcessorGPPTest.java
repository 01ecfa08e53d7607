/*
 * Tests the GPP data assistant end to end on a data set of three series (temperature, relative
 * humidity and dew point, types 1, 2 and 6, three samples each, the third missing). Each test
 * method gets fresh fields under JUnit Jupiter's default per-method lifecycle, so every test
 * starts from those three series and appended series land from index 3 on. The run helper blocks
 * the test thread in process() while a helper thread finds the shown dialog, acts on it on the
 * event thread and rethrows any failure there as an AssertionError. The enter, find, button and
 * unitsCombo helpers locate controls by type, text or first item rather than by field.
 */
package Processors;

import static org.junit.jupiter.api.Assertions.*;

import Appleseed.AppleseedFrame;
import Appleseed.OPlotDialog;
import Appleseed.UIMessageLibrary;

import OLServices.ODataSet;
import OLServices.channel.OChannel;
import OLServices.measurement.OMeasurement;
import OLServices.measurement.OMTemperature;
import OLServices.measurement.dewpoint.OMDewPoint_Ohmic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

// Drives OProcessorGPP as HOBOware does: initObject, then process(plot, path), which opens the modal
// GPPDialog; a second thread acts as the user on the dialog.
class OProcessorGPPTest {

  /**
   * Same value as OChannel.MISSING; comparing against it checks that a missing input sample stays
   * missing in the output.
   */
  private static final double MISSING = -888.88;

  private final AppleseedFrame frame = new AppleseedFrame();
  private final ODataSet dataSet = new ODataSet();
  private final OProcessorGPP processor = new OProcessorGPP();

  OProcessorGPPTest() {
    // 20 °C at 50 % RH, 30 °C at 60 % RH, and a missing sample
    addChannel(new OMTemperature("Temp", "Temp, °C"), 1, 20, 30, MISSING);
    addChannel(new OMeasurement("RH", "RH, %"), 2, 50, 60, 55);
    addChannel(new OMDewPoint_Ohmic(), 6, 9.3, 21.4, MISSING);
    // Gives the processor the frame that owns the dialog when no plot is passed, as the last test
    // checks.
    processor.initObject(frame, false);
  }

  /**
   * The type is the channel type identifier the processor selects its inputs by; passing
   * values.length appends every value.
   */
  private void addChannel(OMeasurement measurement, int type, double... values) {
    OChannel chan = new OChannel(measurement.getProp());
    chan.addSensorData(values, values.length);
    chan.setObjMeasurement(measurement);
    chan.setLongDescription(measurement.getLongProp());
    chan.setChannelTypeIdentifier(type);
    chan.setFirstSampleTime(Calendar.getInstance());
    chan.setOLogger("logger");
    dataSet.addChannelObject(chan);
  }

  @Test
  void registersWithTheHost() {
    // Dependencies come back in the order temperature, relative humidity, dew point, each required
    // and each needing to be enabled.
    assertEquals(Arrays.asList(1, 2, 6), processor.getChannelDepList());
    assertEquals(Arrays.asList(true, true, true), processor.getChannelDepMustBeEnabled());
    assertEquals(Arrays.asList(true, true, true), processor.getChannelDepRequired());
    assertTrue(processor.getDescription().contains(OProcessorGPP.PROC_VERSION));
    assertEquals("gpp", processor.getQUERY_NAME());
    assertEquals("gpp", processor.getUpdateQueryName());
    assertEquals(48, processor.getIcon().getIconWidth());
    assertEquals(48, processor.getIcon().getIconHeight());
  }

  @Test
  void createAddsTheGrainsSeries() throws Exception {
    assertTrue(run(d -> {
      enter(d, "0", 0, false, "Basement GPP", "");
      // The default button creates the series; process() then returns true.
      d.getRootPane().getDefaultButton().doClick();
    }));

    // Three input series plus the new grains series, so grains sits at index 3 with type 13.
    assertEquals(4, dataSet.getChannels().size());
    OChannel grains = dataSet.getChannels().get(3);
    assertEquals(13, grains.getChannelTypeIdentifier());
    double[] values = grains.getSensorData().getDataArray();
    // psychrometric table, sea level: 7.3 g/kg at 20 °C and 50 % RH, 16.0 g/kg at 30 °C and 60 % RH
    assertEquals(7.26, values[0], 0.1);
    assertEquals(16.0, values[1], 0.1);
    assertEquals(MISSING, values[2]);
    // Statistics leave out the missing third sample: with two values the mean is their midpoint
    // and the population deviation is half their gap, e.g. 7.26 and 16.0 give 11.63 and 4.37.
    assertEquals(values[0], grains.getChannelMin());
    assertEquals(values[1], grains.getChannelMax());
    assertEquals((values[0] + values[1]) / 2, grains.getAverage(), 1e-9);
    assertEquals((values[1] - values[0]) / 2, grains.getStdDev(), 1e-9);
    assertEquals("Basement GPP", grains.getMeasurementObj().getProp());
    // empty notes add no notes lines
    assertArrayEquals(new String[] {OProcessorGPP.processorsBundle.getString("grains.parameters"), "Altitude: 0.000 feet"},
        grains.getCustomInfo());
  }

  /**
   * Adds a second temperature and RH pair at indexes 3 and 4, so the grains series lands at index
   * 5.
   */
  @Test
  void belowFreezingTheGrainsComeFromSaturationOverIce() throws Exception {
    // a second series pair: 0 °C at 50 % RH, whose dew point is -9.2 °C
    addChannel(new OMTemperature("Temp", "Temp, °C"), 1, 0, 20, MISSING);
    addChannel(new OMeasurement("RH", "RH, %"), 2, 50, 50, 55);
    assertTrue(run(d -> {
      enter(d, "0", 0, false, "Grains", "");
      // Setting the first two combo boxes to their second entry picks the added pair; its 20 °C
      // and 50 % sample repeats the sea-level 7.26 of the first pair.
      find(d, JComboBox.class).get(0).setSelectedIndex(1);
      find(d, JComboBox.class).get(1).setSelectedIndex(1);
      d.getRootPane().getDefaultButton().doClick();
    }));
    double[] values = dataSet.getChannels().get(5).getSensorData().getDataArray();
    // psychrometric table: 0.2795 kPa over ice at -9.2 °C gives 1.72 g/kg (over water it would be 1.88)
    assertEquals(1.72, values[0], 0.05);
    assertEquals(7.26, values[1], 0.1);
  }

  @Test
  void createAddsTheAltitudeCorrectedDewPointWhenTicked() throws Exception {
    assertTrue(run(d -> {
      enter(d, "0", 0, true, "Grains", "");
      d.getRootPane().getDefaultButton().doClick();
    }));

    // Grains goes in at index 3 and the ticked dew point series follows at index 4.
    assertEquals(5, dataSet.getChannels().size());
    OChannel dewPoint = dataSet.getChannels().get(4);
    assertEquals(6, dewPoint.getChannelTypeIdentifier());
    double[] values = dewPoint.getSensorData().getDataArray();
    // psychrometric table: dew point 9.3 °C at 20 °C and 50 % RH, 21.4 °C at 30 °C and 60 % RH
    assertEquals(9.3, values[0], 0.2);
    assertEquals(21.4, values[1], 0.2);
    assertEquals(MISSING, values[2]);
    assertEquals(OProcessorGPP.processorsBundle.getString("dew.point.using.altitude"), dewPoint.getLongDescription());
  }

  @Test
  void cancelLeavesTheDataSetUnchanged() throws Exception {
    // The copy is needed because getChannels returns the live list, which the processor would
    // append to.
    List<OChannel> before = new ArrayList<>(dataSet.getChannels());
    // Arrays let the lambdas, which need effectively final locals, hand values back to the test
    // thread.
    String[] title = new String[1];
    assertFalse(run(d -> {
      title[0] = d.getTitle();
      button(d, OProcessorGPP.processorsBundle.getString("cancel")).doClick();
    }));
    assertEquals(OProcessorGPP.processorsBundle.getString("gppa"), title[0]);
    assertEquals(before, dataSet.getChannels());
  }

  @Test
  void helpHandsTheHelpPageToTheHost() throws Exception {
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    PrintStream err = System.err;
    // The help button reaches the host's help call, which in the test setup writes to standard
    // error; capturing it lets the test check the page path and help id.
    System.setErr(new PrintStream(log, true));
    try {
      run(d -> {
        button(d, UIMessageLibrary.getMessage(828)).doClick();
        // The dialog stays open after help, so cancel is needed for process() to return.
        button(d, OProcessorGPP.processorsBundle.getString("cancel")).doClick();
      });
    }
    finally {
      // Restored in finally so standard error comes back even when run throws.
      System.setErr(err);
    }
    // The help page path is built with the platform separator.
    String sep = File.separator;
    assertTrue(log.toString().contains("Data Assistants" + sep + "da-gpp.htm"), log.toString());
    assertTrue(log.toString().contains("DA_gpp"), log.toString());
  }

  @Test
  void settingsComeBackTheNextTime() throws Exception {
    // The first run stores the settings on the same processor instance; the second run only reads
    // what the dialog shows and cancels.
    run(d -> {
      enter(d, "1,234", 1, false, "Grains", "north wall");
      d.getRootPane().getDefaultButton().doClick();
    });
    Object[] shown = new Object[4];
    run(d -> {
      shown[0] = find(d, JFormattedTextField.class).get(0).getText();
      shown[1] = unitsCombo(d).getSelectedIndex();
      shown[2] = d.dewPointCheckBox.isSelected();
      shown[3] = find(d, JTextArea.class).get(0).getText();
      button(d, OProcessorGPP.processorsBundle.getString("cancel")).doClick();
    });
    // The altitude comes back as typed, including the grouping comma, with units index 1 (metres),
    // the box unticked and the notes.
    assertArrayEquals(new Object[] {"1,234", 1, false, "north wall"}, shown);
  }

  @Test
  void theSameAltitudeInFeetAndInMetresGivesTheSameSeries() throws Exception {
    // 1000 m is 3280.84 ft, so 3281 is the nearest whole foot; the test expects the two series to
    // agree within 1e-9.
    run(d -> {
      enter(d, "1,000", 1, false, "Grains", "");
      d.getRootPane().getDefaultButton().doClick();
    });
    run(d -> {
      enter(d, "3,281", 0, false, "Grains", "");
      d.getRootPane().getDefaultButton().doClick();
    });
    OChannel metres = dataSet.getChannels().get(3);
    OChannel feet = dataSet.getChannels().get(4);
    assertArrayEquals(metres.getSensorData().getDataArray(), feet.getSensorData().getDataArray(), 1e-9);
    assertEquals("Altitude: 1000.000 meters", metres.getCustomInfo()[1]);
    assertEquals("Altitude: 3281.000 feet", feet.getCustomInfo()[1]);
    // altitude changes the series
    assertNotEquals(7.26, metres.getSensorData().getDataArray()[0], 0.1);
  }

  @Test
  void notesComeBackAsHtmlWithLineBreaks() throws Exception {
    run(d -> {
      enter(d, "0", 0, false, "Grains", "Basement\nThe logger hangs on the north wall, behind the boiler");
      d.getRootPane().getDefaultButton().doClick();
    });
    String[] info = dataSet.getChannels().get(3).getCustomInfo();
    // Header, altitude line, notes header and the notes themselves.
    assertEquals(4, info.length);
    assertEquals(OProcessorGPP.processorsBundle.getString("user.notes"), info[2]);
    // The typed newline becomes a break tag and the long second line is broken after "behind ", so
    // this string pins both the conversion and the wrap position.
    assertEquals("<HTML>Basement<br>The logger hangs on the north wall, behind <br>the boiler</HTML>", info[3]);
  }

  @Test
  void withoutADataSetProcessThrowsAndTheDialogStillBuilds() {
    // A plot without a data set makes process() throw before any dialog is shown.
    NullPointerException e = assertThrows(NullPointerException.class, () -> processor.process(new OPlotDialog(null), ""));
    assertTrue(e.getMessage().contains("no dataset available"));
    // the dialog without a plot belongs to the processor's frame
    GPPDialog dialog = new GPPDialog(processor);
    assertSame(frame, dialog.getOwner());
    dialog.dispose();
  }

  // runs process() while user acts on the dialog, on the event thread, once it shows
  private boolean run(Consumer<GPPDialog> user) throws Exception {
    Throwable[] failure = new Throwable[1];
    Thread thread = new Thread(() -> {
      GPPDialog dialog = null;
      try {
        for (int i = 0; i < 200 && (dialog = showingDialog()) == null; i++) {
          Thread.sleep(50);
        }
        GPPDialog d = dialog;
        SwingUtilities.invokeAndWait(() -> user.accept(d));
      }
      catch (Throwable t) {
        failure[0] = t;
        if (dialog != null) dialog.dispose();
      }
    });
    thread.start();
    boolean result = processor.process(new OPlotDialog(dataSet), "");
    thread.join();
    // A progress dialog left on the frame is closed so it doesn't outlive the test.
    if (frame.m_ProgressDialog != null) frame.m_ProgressDialog.dispose();
    if (failure[0] != null) throw new AssertionError(failure[0]);
    return result;
  }

  private static GPPDialog showingDialog() {
    // getWindows also lists disposed dialogs from earlier runs; isShowing keeps only the current
    // one.
    for (Window window : Window.getWindows()) {
      if (window instanceof GPPDialog && window.isShowing()) return (GPPDialog) window;
    }
    return null;
  }

  /**
   * Every plain text field gets the name, so this relies on the name field being the only
   * JTextField that isn't a JFormattedTextField.
   */
  private static void enter(GPPDialog d, String altitude, int units, boolean dewPoint, String name, String notes) {
    find(d, JFormattedTextField.class).get(0).setText(altitude);
    unitsCombo(d).setSelectedIndex(units);
    d.dewPointCheckBox.setSelected(dewPoint);
    for (JTextField field : find(d, JTextField.class)) {
      if (!(field instanceof JFormattedTextField)) field.setText(name);
    }
    find(d, JTextArea.class).get(0).setText(notes);
  }

  /**
   * The dialog has further combo boxes for the input series; the units box is the one whose first
   * item is the US altitude label.
   */
  private static JComboBox unitsCombo(GPPDialog d) {
    for (JComboBox combo : find(d, JComboBox.class)) {
      if (OProcessorGPP.ALTITUDE_STR_US.equals(combo.getItemAt(0))) return combo;
    }
    throw new AssertionError("no units box");
  }

  private static AbstractButton button(GPPDialog d, String text) {
    for (AbstractButton button : find(d, AbstractButton.class)) {
      if (text.equals(button.getText())) return button;
    }
    throw new AssertionError("no button " + text);
  }

  /**
   * Depth-first in component order, so index 0 is the first match in layout order; a matching
   * container is also searched.
   */
  private static <T> List<T> find(Container container, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component c : container.getComponents()) {
      if (type.isInstance(c)) found.add(type.cast(c));
      if (c instanceof Container) found.addAll(find((Container) c, type));
    }
    return found;
  }
}

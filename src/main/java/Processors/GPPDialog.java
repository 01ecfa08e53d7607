/*
 * Builds and runs a dialog that lets the user choose a temperature, a relative humidity and a dew
 * point series from the parent plot's data set, and enter an altitude with its units, a name for
 * the new series and free-text notes. initComponents fills the three combos from channel lists it
 * stores on the processor, lays out the form, wires the three button listeners and finally loads
 * saved values through applyPrefs. When Create is pressed, confirm copies the chosen channels back
 * onto the processor, moves the entered values into the public i_ fields, saves preferences and
 * closes the dialog. Cancel only clears i_bOKClicked, so callers can tell the two exits apart by
 * that flag.
 */
package Processors;

import Appleseed.AppleseedFrame;
import Appleseed.DocumentSizeFilter;
import Appleseed.ODialog;
import Appleseed.OPlotDialog;
import Appleseed.OSwingUtilities;
import Appleseed.UIMessageLibrary;
import Appleseed.view.Brand;

import OLServices.ODataSet;
import OLServices.OnsetSystem;
import OLServices.channel.OChannel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

/**
 * Field values are read only in confirm; the public i_ fields and getters expose the result once
 * the dialog has been closed.
 */
public class GPPDialog extends ODialog {

  private OProcessorGPP processor;
  private AppleseedFrame frame;
  private ODataSet dataSet;

  private JButton createButton = new JButton(OProcessorGPP.processorsBundle.getString("create.new.series"));
  private JButton cancelButton = new JButton(OProcessorGPP.processorsBundle.getString("cancel"));
  private JButton helpButton = new JButton(OProcessorGPP.processorsBundle.getString("help"));
  JCheckBox dewPointCheckBox = new JCheckBox(OProcessorGPP.processorsBundle.getString("add.altitude.corrected.dew.point"));
  private JComboBox unitsComboBox = new JComboBox();
  private JComboBox temperatureCombo = new JComboBox();
  private JComboBox dewPointCombo = new JComboBox();
  private JComboBox humidityCombo = new JComboBox();
  private JLabel nameLabel = new JLabel();
  private JTextField nameField = new JTextField(OProcessorGPP.processorsBundle.getString("grains"));
  private JFormattedTextField altitudeField;
  /**
   * Shows whole numbers with grouping, so 1234.6 is displayed as "1,235"; parse also accepts
   * grouped input such as "1,234".
   */
  private DecimalFormat format = new DecimalFormat("##,##0");
  private JTextArea notesArea;
  private JScrollPane notesScrollPane;
  private JPanel seriesPanel = new JPanel();
  private JPanel altitudePanel = new JPanel();
  private JPanel optionsPanel = new JPanel();
  private JPanel buttonPanel = new JPanel();

  /**
   * Output fields: they keep their initial values until confirm runs, and a failed altitude parse
   * leaves i_dAltitude unchanged.
   */
  public double i_dAltitude = 0;
  /**
   * True when the first units entry, the US altitude string, is selected.
   */
  public boolean i_bAltitudeUnits = true;
  public boolean i_bOverlapOnly = true;
  /**
   * Set true only by confirm and false by CancelAction; it is the flag callers check to see
   * whether the user accepted.
   */
  public boolean i_bOKClicked = false;
  public String i_strChannelName = null;
  public String i_strUserNotes = null;
  public OChannel i_ochanBaroChan = null;

  private SimpleDateFormat dateFormat;
  private TimeZone timeZone = TimeZone.getDefault();

  /**
   * Outer margins of the content grid, in pixels; gap is the spacing between neighbouring cells.
   */
  private int leftInset = 14;
  private int rightInset = 14;
  private int topInset = 14;
  private int bottomInset = 14;
  private int gap = 3;


  public GPPDialog(OProcessorGPP processor) {
    // Delegates with no parent plot, so dataSet is null and the "no dataset" message is logged;
    // the title is empty and the dialog is not modal.
    this(processor, processor.getAppleseedFrame(), "", null, false);
  }

  public GPPDialog(OProcessorGPP processor, AppleseedFrame frame, String title, OPlotDialog parent, boolean modal) {

    // The superclass constructor has to run first, so the log line follows it.
    super(frame, parent, modal);
    this.processor = processor;
    frame.getOnsetSystem().writeLoggingMessage("done with super");

    this.frame = frame;
    setTitle(title);
    ButtonGroup buttonGroup = new ButtonGroup();
    // Channels are taken from the parent plot's data set; without a parent there is nothing to
    // pick from.
    dataSet = (parent != null) ? parent.getDataSet() : null;
    if (dataSet == null) {
      processor.getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorGPP.GPPDialog - no dataset available");
    }
    dateFormat = OSwingUtilities.getDateFormat(2);

    // A failure while building, packing or centring is logged rather than thrown, so the dialog
    // object is still returned.
    try {
      initComponents();
      pack();
      OSwingUtilities.centerWindow(this);
    }
    catch (Exception e) {
      OSwingUtilities.printStackTrace(e, frame.getOnsetSystem());
    }

  }


  /**
   * Order matters: the combos must be filled before their widths are equalised, the series panel
   * must be laid out before its height sizes the icon, and applyPrefs runs last so saved values
   * replace the defaults set earlier.
   */
  private void initComponents() {

    // True means US units; this picks the starting units entry, though applyPrefs later sets the
    // units from its own saved key.
    boolean bPreferenceUnitsIsUS = frame.getUnitsPreference();

    TitledBorder border;
    border = OSwingUtilities.createTitledBorder(OProcessorGPP.processorsBundle.getString("select.data.series"), Color.gray);
    seriesPanel.setBorder(border);
    seriesPanel.setLayout(new GridBagLayout());

    altitudePanel.setAlignmentX((float) 0.0);
    altitudePanel.setAlignmentY((float) 0.5);
    altitudePanel.setOpaque(true);
    altitudePanel.setRequestFocusEnabled(true);
    altitudePanel.setBackground(UIManager.getColor("Panel.background"));
    altitudePanel.setLayout(new GridBagLayout());

    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));

    optionsPanel.setAlignmentX((float) 0.0);
    optionsPanel.setAlignmentY((float) 0.5);
    optionsPanel.setOpaque(true);
    optionsPanel.setLayout(new GridBagLayout());
    optionsPanel.setBackground(UIManager.getColor("Panel.background"));

    // On Macintosh the Help button shows only the three icon states with no text or border;
    // elsewhere it shows a text label.
    if (OnsetSystem.isMacintosh()) {
      helpButton.setText("");
      helpButton.setIcon(OProcessorGPP.HELP_PNG);
      helpButton.setRolloverIcon(OProcessorGPP.HELP_HOVER_PNG);
      helpButton.setPressedIcon(OProcessorGPP.HELP_PRESSED_PNG);
      helpButton.setBorderPainted(false);
    }
    else {
      helpButton.setText(UIMessageLibrary.getMessage(828));
    }

    cancelButton.setHorizontalAlignment(SwingConstants.RIGHT);
    createButton.setHorizontalAlignment(SwingConstants.RIGHT);

    nameLabel.setText(OProcessorGPP.processorsBundle.getString("resultant.series.name.label"));
    nameField.setOpaque(true);
    // The name is limited to 20 characters and the notes to 256 by document filters, so over-long
    // typing or pasting is stopped at entry.
    AbstractDocument doc = (AbstractDocument)nameField.getDocument();
    doc.setDocumentFilter(new DocumentSizeFilter(20));

    altitudeField = new JFormattedTextField(format);
    // This starting 0 is replaced by the saved altitude in applyPrefs.
    altitudeField.setValue(new Float(0));
    altitudeField.setColumns(6);
    // When focus leaves, valid text is committed and invalid text reverts to the last valid value.
    altitudeField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
    altitudeField.setToolTipText(OProcessorGPP.processorsBundle.getString("positive.values.altitude.above.sea.level.tt"));

    notesArea = new JTextArea(5, 30);
    notesScrollPane = new JScrollPane(notesArea);
    notesScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    notesArea.setLineWrap(true);
    notesArea.setFont(notesArea.getFont().deriveFont(notesArea.getFont().getSize() - 1f));
    notesArea.setToolTipText(OProcessorGPP.processorsBundle.getString("text.entered.here.displays.in.details"));
    AbstractDocument notesdoc = (AbstractDocument)notesArea.getDocument();
    notesdoc.setDocumentFilter(new DocumentSizeFilter(256));

    unitsComboBox.addItem(OProcessorGPP.ALTITUDE_STR_US);
    unitsComboBox.addItem(OProcessorGPP.ALTITUDE_STR_SI);
    // Index 0 is the US altitude string and index 1 the SI one; the same mapping is used when
    // reading the selection back.
    if (!bPreferenceUnitsIsUS) {
      unitsComboBox.setSelectedIndex(1);
    }

    // channel type codes: 1 = temperature, 2 = relative humidity, 6 = dew point
    processor.temperatureChannels =
        processor.extractAvailableChannelsFiltered(dataSet,
        new int[] {1}, false);
    // The lists are stored on the processor because confirm later maps the combo selections back
    // into them.
    processor.humidityChannels =
        processor.extractAvailableChannelsFiltered(dataSet,
        new int[] {2}, false);
    processor.dewPointChannels =
        processor.extractAvailableChannelsFiltered(dataSet,
        new int[] {6}, false);

    // Filter channels are left out of the combo; each entry starts with the channel's 1-based
    // position in the data set, so index 0 shows as "1) ".
    for (int i = 0; i < processor.temperatureChannels.size(); i++) {
      OChannel chan = (OChannel)processor.temperatureChannels.get(i);
      if (!chan.isFilter()) {

        int chanIndex = processor.getChanIndex(chan, dataSet.getChannels());
        String desc = (chanIndex + 1) + ") " + chan.getLongDescription();

        String label = chan.getLabel();
        String chanName = chan.getChannelName();
        // The label falls back to the channel name when it is null, or when it is empty and a name
        // exists; for example an empty label with name "T1" appends ", T1".
        if (label == null || (label.equals("") && chanName != null))
          label = chanName;
        if (label != null && !label.equals("")) {
          desc += ", " + label;
        }

        temperatureCombo.addItem(desc);
      }
    }

    // Same as the temperature loop, but the label is appended only when it is non-empty, with no
    // fallback to the channel name.
    for (int i = 0; i < processor.humidityChannels.size(); i++) {
      OChannel chan = (OChannel)processor.humidityChannels.get(i);
      if (!chan.isFilter()) {

        int chanIndex = processor.getChanIndex(chan, dataSet.getChannels());
        String desc = (chanIndex + 1) + ") " + chan.getLongDescription();

        String label = chan.getLabel();
        if (label != null && !label.equals("")) {
          desc += ", " + label;
        }

        humidityCombo.addItem(desc);
      }
    }

    // Built the same way as the humidity entries.
    for (int i = 0; i < processor.dewPointChannels.size(); i++) {
      OChannel chan = (OChannel)processor.dewPointChannels.get(i);
      if (!chan.isFilter()) {

        int chanIndex = processor.getChanIndex(chan, dataSet.getChannels());
        String desc = (chanIndex + 1) + ") " + chan.getLongDescription();

        String label = chan.getLabel();
        if (label != null && !label.equals("")) {
          desc += ", " + label;
        }

        dewPointCombo.addItem(desc);
      }
    }

    // The widest combo's preferred width, with the temperature combo's height, is applied to all
    // three so they line up in one column.
    double maxWidth = temperatureCombo.getPreferredSize().width;
    if (humidityCombo.getPreferredSize().width > maxWidth) {
      maxWidth = humidityCombo.getPreferredSize().width;
    }
    if (dewPointCombo.getPreferredSize().width > maxWidth) {
      maxWidth = dewPointCombo.getPreferredSize().width;
    }
    Dimension pDim = new Dimension((int) maxWidth, temperatureCombo.getPreferredSize().height);
    temperatureCombo.setPreferredSize(pDim);
    humidityCombo.setPreferredSize(pDim);
    dewPointCombo.setPreferredSize(pDim);

    // Enter in the dialog triggers Create.
    getRootPane().setDefaultButton(createButton);

    //minor size tweak for weird screen sizes
    Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
    // On screens narrower than 900 pixels the top margin drops from 14 to 7.
    int topInset2 = topInset;
    if (scrnSize.width < 900) topInset2 -= 7;

    int row = 0;

    // Each series row has a right-aligned label in column 0 and its combo in column 1.
    seriesPanel.add(new JLabel(OProcessorGPP.processorsBundle.getString("temperature.series")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
    seriesPanel.add(temperatureCombo, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
    row++;

    seriesPanel.add(new JLabel(OProcessorGPP.processorsBundle.getString("relative.humidity.series")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
    seriesPanel.add(humidityCombo, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
    row++;

    seriesPanel.add(new JLabel(OProcessorGPP.processorsBundle.getString("dew.point.series")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
    seriesPanel.add(dewPointCombo, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));

    altitudePanel.add(altitudeField, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(gap, gap, gap, gap), 0, 0));
    altitudePanel.add(unitsComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
         , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));

    buttonPanel.add(cancelButton, null);
    buttonPanel.add(createButton, null);

    // The icon is scaled to a square as tall as the series panel, so it matches that block beside
    // it.
    int iconheight = (int) seriesPanel.getPreferredSize().getHeight();
    ImageIcon gppImage = new ImageIcon(Toolkit.getDefaultToolkit().getImage(OProcessorGPP.class.getResource("images/GPP.png")).getScaledInstance(iconheight, iconheight, java.awt.Image.SCALE_SMOOTH));
    JLabel gppLabel = new JLabel(gppImage);

    row = 0;
    getContentPane().add(seriesPanel, new GridBagConstraints(0, row, 3, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset2, leftInset, gap, gap), 0, 0));
    // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the cell runs to the end of its
    // row; the same holds for the later cells with width 0.
    getContentPane().add(gppLabel, new GridBagConstraints(3, row, 0, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(topInset2, gap, gap, rightInset), 0, 0));

    row = 1;
    getContentPane().add(new JLabel(OProcessorGPP.processorsBundle.getString("altitude.above.sea.level")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(gap, leftInset, gap, gap), 0, 0));
    getContentPane().add(altitudeField, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
    getContentPane().add(unitsComboBox, new GridBagConstraints(2, row, 0, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
    row++;
    getContentPane().add(dewPointCheckBox, new GridBagConstraints(0, row, 0, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, leftInset, gap, gap), 0, 0));

    row++;
    getContentPane().add(new JSeparator(), new GridBagConstraints(0, row, 0, 1, 0.0, 0.0, 
    		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(topInset, leftInset, bottomInset, rightInset), 0, 0));
    row++;
    getContentPane().add(nameLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, leftInset, gap, gap), 0, 0));
    // The extra 75 pixels of right inset keep the stretched name field and notes area narrower
    // than the full row.
    getContentPane().add(nameField, new GridBagConstraints(1, row, 0, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(gap, gap, gap, rightInset + 75), 0, 0));
    row++;
    getContentPane().add(new JLabel(OProcessorGPP.processorsBundle.getString("user.notes1")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap, leftInset, gap, gap), 0, 0));
    getContentPane().add(notesScrollPane, new GridBagConstraints(1, row, 0, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(gap, gap, gap, rightInset + 75), 0, 0));
    row++;
    getContentPane().add(helpButton, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, leftInset, bottomInset, rightInset), 0, 0));
    getContentPane().add(buttonPanel, new GridBagConstraints(1, row, 0, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, leftInset, bottomInset, rightInset), 0, 0));

    // Each listener holds this dialog; Cancel and Create both end by disposing it.
    cancelButton.addActionListener(new CancelAction(this));
    helpButton.addActionListener(new HelpAction(this));
    createButton.addActionListener(new OkAction(this));

    // get prefs for this instantiation
    applyPrefs();
    processor.getAppleseedFrame().getOnsetSystem().writeLoggingMessage("done with initComponents");

  }


  /**
   * Restores the last saved altitude, units, dew point choice and notes; keys that were never
   * saved fall back to 0, US units, checked and empty text.
   */
  public void applyPrefs() {
    Preferences prefs = frame.getPreferences();
    // altitude field
    altitudeField.setText(format.format(prefs.getDouble("gpp_altitude", 0)));
    // altitude units
    if (prefs.getBoolean("gpp_altitude_units", true)) {
      unitsComboBox.setSelectedIndex(0);
    }
    else {
      unitsComboBox.setSelectedIndex(1);
    }

    dewPointCheckBox.setSelected(prefs.getBoolean("gpp_add_dewpoint", true));

    notesArea.setText(prefs.get("gpp_user_notes", ""));
  }

  /**
   * Writes back the same keys applyPrefs reads, so the next dialog opens with these entries.
   */
  public void storePrefs() {
    Preferences prefs = frame.getPreferences();

    // altitude field
    try {
       // If the text cannot be parsed, only the altitude key is skipped; units, dew point and
       // notes are still stored.
       prefs.putDouble("gpp_altitude",format.parse(altitudeField.getText()).doubleValue() );

    } catch (ParseException e){
      frame.m_OSystem.writeLoggingMessage("ParseException "+e.getMessage()+" in storePrefs");
    }

    // altitude units
    prefs.putBoolean("gpp_altitude_units", unitsComboBox.getSelectedIndex() == 0);

    prefs.putBoolean("gpp_add_dewpoint", dewPointCheckBox.isSelected());

    prefs.put("gpp_user_notes", notesArea.getText());

  }


  public double getAltitude() {
    return i_dAltitude;
  }

  public boolean getAltitudeUSUnits() {
    return i_bAltitudeUnits;
  }

  public String getChannelName() {
    return i_strChannelName;
  }

  /**
   * Returns null when the notes are empty; otherwise wraps them in HTML with each newline turned
   * into a line break, for example "ab\ncd" becomes "<HTML>ab<br>cd</HTML>".
   */
  public String getUserNotes() {
    String s = null;

    if (!i_strUserNotes.equals("")) {
      s = "<HTML>";
      // Counts characters since the last break and is reset on a newline or an inserted break.
      int length = 0;
      for (int i = 0; i < i_strUserNotes.length(); i++) {
        if (i_strUserNotes.charAt(i) == '\n') {
          s += "<br>";
          length = 0;
        }
        else {
          s += i_strUserNotes.charAt(i);
          length++;
        }
        // Once a line reaches 40 characters, a break follows the next whitespace character unless
        // it is the last one; for example 45 letters then a space give a break right after that
        // space.
        if ((length >= 40) && (i < i_strUserNotes.length() - 1) &&
            Character.isWhitespace(i_strUserNotes.charAt(i))) {
          s += "<br>";
          length = 0;
        }
        // A line with no whitespace is cut after 60 characters, so 70 letters in a row become 60,
        // a break, then 10.
        if (length >= 60) {
          s += "<br>";
          length = 0;
        }
      }
      s += "</HTML>";
    }

    return s;
  }


  public String getHelpWebPage() {
    // The path uses the platform separator, so it contains backslashes on Windows and forward
    // slashes elsewhere.
    String cPathSeparator = System.getProperty("file.separator");
    return Brand.PRODUCT_NAME_FOLDER + cPathSeparator + "Data Assistants" + cPathSeparator + "da-gpp.htm";
  }

  public String getCshIdentifier() {
    return "DA_gpp";
  }

  /**
   * Shows a progress dialog stored on the frame, resolves the combo selections into channels on
   * the processor, copies the entries into the i_ fields, saves preferences, sets the confirmed
   * flag and closes the dialog.
   */
  final void confirm() {
    frame.m_ProgressDialog =
        OSwingUtilities.showGenericProgressDialog(frame, false, OProcessorGPP.processorsBundle.getString("grains.per.pound"),
                                                  OProcessorGPP.processorsBundle.getString("calculating.gpp.please.wait"));

    // A selected index is used directly as a position in the matching channel list on the
    // processor.
    processor.temperatureChannel = (OChannel) processor.temperatureChannels.get(temperatureCombo.getSelectedIndex());
    processor.humidityChannel = (OChannel) processor.humidityChannels.get(humidityCombo.getSelectedIndex());
	processor.dewPointChannel = (OChannel) processor.dewPointChannels.get(dewPointCombo.getSelectedIndex());
    // Dates are formatted in the time zone of the temperature channel's first sample rather than
    // the default zone set at construction.
    timeZone = processor.temperatureChannel.getFirstSampleTime().getTimeZone();
    dateFormat.setTimeZone(timeZone);


    try{
      // On a parse failure the error is logged and i_dAltitude keeps its earlier value, which is 0
      // for a new dialog.
      i_dAltitude = format.parse(altitudeField.getText()).doubleValue();
    } catch (ParseException e){
      frame.m_OSystem.writeLoggingMessage("ParseException "+e.getMessage()+" with static baro");
    }

    i_bAltitudeUnits = unitsComboBox.getSelectedIndex() == 0;

    i_strChannelName = nameField.getText();
    i_strUserNotes = notesArea.getText();
    // Preferences are saved only on Create, never on Cancel.
    storePrefs();

    // The flag is set before dispose, so it is already true when the dialog closes.
    i_bOKClicked = true;
    dispose();
  }

}

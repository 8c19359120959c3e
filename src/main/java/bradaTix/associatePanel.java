/*
 * Shows one editable table row per entry of a shared list of mapObj_2 entries, so each data
 * service can get an audio program id, schedule settings and a LOT flag. fillTable turns each
 * entry into an associateRecord that holds both the shown text and the typed value for every
 * column. Combo box editors and mouse handlers write choices into associateTableModel. The commit
 * button then runs writeMapQFromTable, which copies rows back onto the list entries by
 * case-insensitive data service name, and asks the parent application to write its XML. init must
 * run before filling or committing, because it links parentApp and mapQ.
 */
package bradaTix;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import alvoTra.alvoTra_2;

import mapObj.mapObj_2;

import org.apache.log4j.Logger;

import utilities.GBC;

/**
 * A Swing panel holding a commit button above a scrolled table. The table model and the combo
 * boxes are created once in the constructor, and they are filled from mapQ only when fillTable
 * runs.
 */
public class associatePanel extends JPanel
{
      /**
       * Messages are logged under the bradaTix_2 logger category, not one named after this panel.
       */
      static Logger logger = Logger.getLogger(bradaTix_2.class);

  public static final long serialVersionUID = 42L;
  Integer itemp = new Integer(0);
  Float ftemp = new Float(0.0);
  Double dtemp = new Double(0.0);

  Font font = new Font("serif",Font.BOLD,12);
  Font subHead = new Font("Time-Romain",Font.BOLD | Font.ITALIC,14);
  JFrame frameParent = null;
  JButton committButton = null;
  bradaTix_2 parentApp = null;
  JTable table = null;
  /**
   * The single model behind the table; the mouse handlers, fillTable and writeMapQFromTable all
   * read or change this same instance.
   */
  associateTableModel assTable = null;
  /**
   * Set from the panel size in init and used as the table's preferred viewport size.
   */
  int panelH = 0, panelW = 0;
  public ListSelectionListener tableListener = null;
  JComboBox progIdComboBox = null;
  JComboBox policyComboBox = null;
  JComboBox priorityComboBox = null;
  JComboBox dynamicRateComboBox = null;
  JComboBox rateComboBox = null;
  JComboBox ratePercentComboBox = null;
  JComboBox completeTimeComboBox = null;
  JComboBox lotEnableComboBox = null;
  /**
   * Shown for entries whose program id is -1. setValueAt matches it with compareToIgnoreCase, so
   * its trailing spaces are part of the text that must match.
   */
  String noProgramIdName = new String("None          ");
  /**
   * The array index equals the program id: fillTable reads programIdNames[progId], and setValueAt
   * maps entry k back to id k, so ids must stay within 0 to 7.
   */
  String programIdNames[] =	{new String("Program ID = 0"), new String("Program ID = 1"),
  							new String("Program ID = 2"), new String("Program ID = 3"),
  							new String("Program ID = 4"), new String("Program ID = 5"),
  							new String("Program ID = 6"), new String("Program ID = 7")};
  /**
   * One tooltip per model column, in the order of getColumnName, so it needs as many entries as
   * NUM_COLUMNS (9).
   */
  protected String[] columnToolTips =
  	{ new String("Data Service Name"), new String("Audio Association Program ID"),
  	  new String("Schedule Policy"), new String("Schedule Priority"), new String("Schedule Dynamic Rate"),
  	  new String("Schedule Rate"), new String("Schedule Rate Percent"), new String("Schedule Complete Time"),
  	  new String("LOT Enable")};
	// link to mapQ
	public LinkedList<mapObj_2> mapQ = null;

/**
 * Builds the model, the commit button, the table with header tooltips, the mouse handlers and one
 * combo box editor and renderer for each of columns 1 to 8. The combo fields are assigned after
 * the mouse listener is attached; the handlers read them only when an event fires.
 */
@SuppressWarnings("unchecked")
  public associatePanel()
  {
  	// The GridLayout passed to the parent is replaced on the next line, so GridBagLayout with GBC
  	// constraints governs the final layout.
  	super(new GridLayout(1,0));
  	this.setLayout(new GridBagLayout());
	// implementation storage
	assTable = new associateTableModel();
	// committ changes button
	committButton = new JButton("Committ Association");
	// Grid cell (0,0), spanning three columns and anchored west; the table's scroll pane goes in
	// lower at row 2.
	super.add(committButton, new GBC(0, 0,3,1).setAnchor(GBC.WEST).setWeight(100, 100));
	// Runs on the event thread when the button is pressed.
	committButton.addActionListener(	new ActionListener()
										{
											public void actionPerformed(ActionEvent e)
											{
												logger.info("committing the changes to the association xml file");
												// parentApp stays null until init runs, so a press
												// before init only logs and changes nothing.
												if(parentApp!=null) {
													// The list must be updated from the table first, so
													// that createMpClientXML sees the edited values.
													writeMapQFromTable();
													parentApp.createMpClientXML();
												} 
												else
													logger.info("parentApp is null");
											}
										});
	// table for associate records
    table = new JTable(assTable){
      public static final long serialVersionUID = 42L;
   	  //Implement table header tool tips.
	  protected JTableHeader createDefaultTableHeader() {
          // Replaces the default header so each column header shows its own tooltip from
          // columnToolTips.
          return new JTableHeader(columnModel) {
            public static final long serialVersionUID = 42L;
      	    public String getToolTipText(MouseEvent e) {
                java.awt.Point p = e.getPoint();
                int index = columnModel.getColumnIndexAtX(p.x);
                // Maps the view index to the model index, so after a user drags columns into a new
                // order the header still shows the tooltip that belongs to that column's data.
                int realIndex=
                          columnModel.getColumn(index).getModelIndex();
                  return columnToolTips[realIndex];
			}
    	  };        
		}
	};

	// hook up the listener
	table.addMouseListener(new MouseAdapter() {
	// Copies the current selection of the selected column's combo box into the model for the
	// selected row. Column 0, the data service name, has no branch and so is never written here.
	public void mouseReleased(MouseEvent e) 
	{
		// getSelectedRow returns -1 when no row is selected, and every branch first checks for
		// that.
		if((table.getSelectedRow()!=-1)&&(table.getSelectedColumn() == 1))
		{
			int col = 1;
			int row = table.getSelectedRow();
			// The combo items are all Strings, and setValueAt casts its argument to String, so
			// this cast matches what the model expects.
			String value = (String)progIdComboBox.getSelectedItem();
			assTable.setValueAt(value, row, col);
			logger.debug("mouseReleased "+row+" value "+value);
		}
		else if((table.getSelectedRow()!=-1)&&(table.getSelectedColumn() == 2))
		{
			int col = 2;
			int row = table.getSelectedRow();
			String value = (String)policyComboBox.getSelectedItem();
			assTable.setValueAt(value, row, col);
			logger.debug("mouseReleased "+row+" value "+value);
		}
		else if((table.getSelectedRow()!=-1)&&(table.getSelectedColumn() == 3))
		{
			int col = 3;
			int row = table.getSelectedRow();
			String value = (String)priorityComboBox.getSelectedItem();
			assTable.setValueAt(value, row, col);
			logger.debug("mouseReleased "+row+" value "+value);
		}
		else if((table.getSelectedRow()!=-1)&&(table.getSelectedColumn() == 4))
		{
			int col =4;
			int row = table.getSelectedRow();
			String value = (String)dynamicRateComboBox.getSelectedItem();
			assTable.setValueAt(value, row, col);
			logger.debug("mouseReleased "+row+" value "+value);
		}
		else if((table.getSelectedRow()!=-1)&&(table.getSelectedColumn() == 5))
		{
			int col = 5;
			int row = table.getSelectedRow();
			String value = (String)rateComboBox.getSelectedItem();
			assTable.setValueAt(value, row, col);
			logger.debug("mouseReleased "+row+" value "+value);
		}
		else if((table.getSelectedRow()!=-1)&&(table.getSelectedColumn() == 6))
		{
			int col = 6;
			int row = table.getSelectedRow();
			String value = (String)ratePercentComboBox.getSelectedItem();
			assTable.setValueAt(value, row, col);
			logger.debug("mouseReleased "+row+" value "+value);
		}
		else if((table.getSelectedRow()!=-1)&&(table.getSelectedColumn() == 7))
		{
			int col = 7;
			int row = table.getSelectedRow();
			String value = (String)completeTimeComboBox.getSelectedItem();
			assTable.setValueAt(value, row, col);
			logger.debug("mouseReleased "+row+" value "+value);
		}
		else if((table.getSelectedRow()!=-1)&&(table.getSelectedColumn() == 8))
		{
			int col = 8;
			int row = table.getSelectedRow();
			String value = (String)lotEnableComboBox.getSelectedItem();
			assTable.setValueAt(value, row, col);
			logger.debug("mouseReleased "+row+" value "+value);
		}
	}
	// Does the same copy as mouseReleased on the press, so the model gets the combo's value at
	// both ends of a click. The debug text in its later branches still says "mouseReleased".
	public void mousePressed(MouseEvent e) 
	{
		if((table.getSelectedRow()!=-1)&&(table.getSelectedColumn() == 1))
		{
			int col = 1;
			int row = table.getSelectedRow();
			String value = (String)progIdComboBox.getSelectedItem();
			assTable.setValueAt(value, row, col);
			logger.debug("mousePressed "+row+" value "+value);
		}
		else if((table.getSelectedRow()!=-1)&&(table.getSelectedColumn() == 2))
		{
			int col = 2;
			int row = table.getSelectedRow();
			String value = (String)policyComboBox.getSelectedItem();
			assTable.setValueAt(value, row, col);
			logger.debug("mouseReleased "+row+" value "+value);
		}
		else if((table.getSelectedRow()!=-1)&&(table.getSelectedColumn() == 3))
		{
			int col = 3;
			int row = table.getSelectedRow();
			String value = (String)priorityComboBox.getSelectedItem();
			assTable.setValueAt(value, row, col);
			logger.debug("mouseReleased "+row+" value "+value);
		}
		else if((table.getSelectedRow()!=-1)&&(table.getSelectedColumn() == 4))
		{
			int col =4;
			int row = table.getSelectedRow();
			String value = (String)dynamicRateComboBox.getSelectedItem();
			assTable.setValueAt(value, row, col);
			logger.debug("mouseReleased "+row+" value "+value);
		}
		else if((table.getSelectedRow()!=-1)&&(table.getSelectedColumn() == 5))
		{
			int col = 5;
			int row = table.getSelectedRow();
			String value = (String)rateComboBox.getSelectedItem();
			assTable.setValueAt(value, row, col);
			logger.debug("mouseReleased "+row+" value "+value);
		}
		else if((table.getSelectedRow()!=-1)&&(table.getSelectedColumn() == 6))
		{
			int col = 6;
			int row = table.getSelectedRow();
			String value = (String)ratePercentComboBox.getSelectedItem();
			assTable.setValueAt(value, row, col);
			logger.debug("mouseReleased "+row+" value "+value);
		}
		else if((table.getSelectedRow()!=-1)&&(table.getSelectedColumn() == 7))
		{
			int col = 7;
			int row = table.getSelectedRow();
			String value = (String)completeTimeComboBox.getSelectedItem();
			assTable.setValueAt(value, row, col);
			logger.debug("mouseReleased "+row+" value "+value);
		}
		else if((table.getSelectedRow()!=-1)&&(table.getSelectedColumn() == 8))
		{
			int col = 8;
			int row = table.getSelectedRow();
			String value = (String)lotEnableComboBox.getSelectedItem();
			assTable.setValueAt(value, row, col);
			logger.debug("mouseReleased "+row+" value "+value);
		}
	 }
	});

	// introduce ComboBox in table for program id
	progIdComboBox = new JComboBox();
	// The first item stands for "no program"; the next eight follow programIdNames order, so item
	// k+1 is program id k.
	progIdComboBox.addItem(noProgramIdName);
	progIdComboBox.addItem(programIdNames[0]);
	progIdComboBox.addItem(programIdNames[1]);
	progIdComboBox.addItem(programIdNames[2]);
	progIdComboBox.addItem(programIdNames[3]);
	progIdComboBox.addItem(programIdNames[4]);
	progIdComboBox.addItem(programIdNames[5]);
	progIdComboBox.addItem(programIdNames[6]);
	progIdComboBox.addItem(programIdNames[7]);
	// DefaultCellEditor shows the combo box when a column 1 cell is edited and hands the chosen
	// String to the model's setValueAt.
	table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(progIdComboBox));
	// add tooltip
    DefaultTableCellRenderer progIdRenderer = new DefaultTableCellRenderer();
    // A separate renderer per column lets each column carry its own cell tooltip while still
    // drawing the text in the default way.
    progIdRenderer.setToolTipText("Click to select Audio Association");
    table.getColumnModel().getColumn(1).setCellRenderer(progIdRenderer);

	// introduce ComboBox in table for schedule policy
	policyComboBox = new JComboBox();
	// These labels match the strings fillTable builds from the alvoTra_2 policy constants and the
	// ones setValueAt parses back.
	policyComboBox.addItem("NOT SET");
	policyComboBox.addItem("RR");
	policyComboBox.addItem("FIFO");
	policyComboBox.addItem("SPG");
	table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(policyComboBox));
	// add tooltip
    DefaultTableCellRenderer policyRenderer = new DefaultTableCellRenderer();
    policyRenderer.setToolTipText("Click to select Schedule Policy(NOT SET,RR(Round Robin), FIFO, SPG(Sponge))");
    table.getColumnModel().getColumn(2).setCellRenderer(policyRenderer);

	// introduce combobox for priority
	priorityComboBox = new JComboBox();
	priorityComboBox.addItem("NOT SET");
	priorityComboBox.addItem("LOW");
	priorityComboBox.addItem("MED");
	priorityComboBox.addItem("HIGH");
	table.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(priorityComboBox));
	// add tooltip
    DefaultTableCellRenderer priorityRenderer = new DefaultTableCellRenderer();
    priorityRenderer.setToolTipText("Click to select Schedule Priority(NOT SET,LOW,MED,HIGH)");
    table.getColumnModel().getColumn(3).setCellRenderer(priorityRenderer);

	// introduce combobox for dynamic rate
	dynamicRateComboBox = new JComboBox();
	// setValueAt turns "ON" into true and "OFF" into false; any other text leaves the record
	// unchanged.
	dynamicRateComboBox.addItem("ON");
	dynamicRateComboBox.addItem("OFF");
	table.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(dynamicRateComboBox));
	// add tooltip
    DefaultTableCellRenderer dynamicRateRenderer = new DefaultTableCellRenderer();
    dynamicRateRenderer.setToolTipText("Click to select Schedule Dynamic Rate(ON or OFF) applies to OTHER SEND");
    table.getColumnModel().getColumn(4).setCellRenderer(dynamicRateRenderer);

	// introduce combobox for Rate
	rateComboBox = new JComboBox();
	// Each entry is a decimal integer string, so the Integer parse in setValueAt succeeds for all
	// of them; "-1" is listed first.
	rateComboBox.addItem("-1");
	rateComboBox.addItem("50");
	rateComboBox.addItem("100");
	rateComboBox.addItem("200");
	rateComboBox.addItem("400");
	rateComboBox.addItem("800");
	rateComboBox.addItem("1000");
	rateComboBox.addItem("2000");
	rateComboBox.addItem("5000");
	table.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(rateComboBox));
	// add tooltip
    DefaultTableCellRenderer rateRenderer = new DefaultTableCellRenderer();
    rateRenderer.setToolTipText("Click to select Schedule Rate(bits per second applies to REPEAT SEND)");
    table.getColumnModel().getColumn(5).setCellRenderer(rateRenderer);

	// introduce combobox for Rate Percentage
	ratePercentComboBox = new JComboBox();
	// Entries go from -1 and then 0 to 100 in steps of 10; setValueAt parses the chosen string
	// into the record's percent value.
	ratePercentComboBox.addItem("-1");
	ratePercentComboBox.addItem("0");
	ratePercentComboBox.addItem("10");
	ratePercentComboBox.addItem("20");
	ratePercentComboBox.addItem("30");
	ratePercentComboBox.addItem("40");
	ratePercentComboBox.addItem("50");
	ratePercentComboBox.addItem("60");
	ratePercentComboBox.addItem("70");
	ratePercentComboBox.addItem("80");
	ratePercentComboBox.addItem("90");
	ratePercentComboBox.addItem("100");
	table.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(ratePercentComboBox));
	// add tooltip
    DefaultTableCellRenderer ratePercentRenderer = new DefaultTableCellRenderer();
    ratePercentRenderer.setToolTipText("Click to select Schedule Rate Percentage(0 -- 100) applies to ASYNC SEND");
    table.getColumnModel().getColumn(6).setCellRenderer(ratePercentRenderer);

	// introduce combobox for complete time
	completeTimeComboBox = new JComboBox();
	// Uses the same list of numbers as the rate column, and setValueAt parses it the same way.
	completeTimeComboBox.addItem("-1");
	completeTimeComboBox.addItem("50");
	completeTimeComboBox.addItem("100");
	completeTimeComboBox.addItem("200");
	completeTimeComboBox.addItem("400");
	completeTimeComboBox.addItem("800");
	completeTimeComboBox.addItem("1000");
	completeTimeComboBox.addItem("2000");
	completeTimeComboBox.addItem("5000");
	table.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(completeTimeComboBox));
	// add tooltip
    DefaultTableCellRenderer completeTimeRenderer = new DefaultTableCellRenderer();
    completeTimeRenderer.setToolTipText("Click to select Schedule Complete Time( in seconds )");
    table.getColumnModel().getColumn(7).setCellRenderer(completeTimeRenderer);

	// introduce combobox for lot enable
	lotEnableComboBox = new JComboBox();
	// setValueAt maps "TRUE" and "FALSE" to the record's boolean; fillTable produces these same
	// two strings.
	lotEnableComboBox.addItem("TRUE");
	lotEnableComboBox.addItem("FALSE");
	table.getColumnModel().getColumn(8).setCellEditor(new DefaultCellEditor(lotEnableComboBox));
	// add tooltip
    DefaultTableCellRenderer lotEnableRenderer = new DefaultTableCellRenderer();
    lotEnableRenderer.setToolTipText("Click to select Lot Enable Rate(TRUE or FALSE)");
    table.getColumnModel().getColumn(8).setCellRenderer(lotEnableRenderer);


	// add the scroll pane to fill this panel with the results
	this.add(new JScrollPane(table),new GBC(0, 2,10,20).setAnchor(GBC.CENTER).setWeight(100, 100));
  }



  /**
   * Sizes the table and sets single-cell selection, links parentApp and the shared mapQ, and wraps
   * the given panel in a dark scroll pane. It fills the table before returning. Callers pass this
   * panel itself as panel, since fillTable runs on this instance.
   */
  public JScrollPane init(associatePanel panel, bradaTix_2 app)
  {
	// Multiplying by 1.0f keeps the value unchanged, so panelH equals the current height; before
	// layout both sizes can be 0.
	panelH = (int) ((float)panel.getHeight()*1.0f);
	panelW = (int) ((float)panel.getWidth()*1.0f);
    table.setFillsViewportHeight(true);
    // A 0x0 preferred size is set when init runs before the panel has been laid out.
    table.setPreferredScrollableViewportSize(new Dimension(panelW,panelH));
	table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	table.setCellSelectionEnabled(true);
	// Also sets single selection on the row selection model itself, together with cell selection
	// mode on the line above it.
	table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  	parentApp = app;
	// mapQ refers to the same list held by parentApp.jPanel, so edits written by
	// writeMapQFromTable change that panel's entries directly.
	mapQ = parentApp.jPanel.mapQ;

    /*  Create a JScrollPane, make the content panel fill its port */
    JPanel contentPanel = new JPanel();
    // The scroll pane wraps contentPanel, not the table; the table already sits in its own scroll
    // pane inside this panel.
    JScrollPane sarp = new JScrollPane(contentPanel);
    /*  Set the color */
    contentPanel.setBackground(Color.darkGray);
    /*  GridBagConstraints object */
    GridBagConstraints gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.insets = new Insets(0, 0, 0, 0);
	gbc.gridwidth = GridBagConstraints.REMAINDER;
    /*  Add the main panel */
    panel.setBorder( BorderFactory.createEtchedBorder(getBackground().brighter(), getBackground().darker()) );
    // REMAINDER makes the panel the last item in its row. contentPanel keeps its default layout,
    // so whether the GridBagConstraints takes effect depends on that layout.
    contentPanel.add(panel,gbc);
    /* Set a font for all objects on sarp */   
    contentPanel.setFont(font);
    /*  Re-layout the sarp */
    contentPanel.revalidate();
    /*  Make the sarp opaque */
    contentPanel.setOpaque(false);
	// fill the table up
	this.fillTable();

    // The caller is expected to place the returned scroll pane in its window.
    return sarp;
  }

  // fillTable
  @SuppressWarnings("unchecked")
  public void fillTable() {
  	// -1 marks an entry with no associated program and picks noProgramIdName below.
  	int progId = -1;
  	// mapQ stays null until init runs, so calling this earlier only logs an error.
  	if(mapQ==null)
  	{
  		logger.error("mapQ is null, breaking");
  		return;
  	} 
  	else 
  	{
		// The table is rebuilt from scratch each time, so repeated calls replace the rows and
		// never append to them.
		assTable.clear();
		associateRecord record = null;
		for(int i = 0; i < mapQ.size(); i++)
		{
			mapObj_2 m = mapQ.get(i);
			// A null entry stops the fill at once; rows added for earlier entries stay in the
			// table.
			if(m==null)
			{
				logger.error("map is null, breaking");
				return;
			}
			// Ids other than -1 index programIdNames, so they must lie between 0 and 7.
			progId = m.getProgId();
			int policy = m.getSchedule().getSchedulePolicy();
			String policyString = null;
			// A policy that matches none of the four constants leaves policyString null; the value
			// itself is still stored in the record.
			if(policy == alvoTra_2.SCHEDULE_POLICY_NOT_SET) {
				policyString = new String("NOT SET");
			} else if(policy == alvoTra_2.SCHEDULE_POLICY_RR) {
				policyString = new String("RR");
			} else if(policy == alvoTra_2.SCHEDULE_POLICY_FIFO) {
				policyString = new String("FIFO");
			} else if(policy == alvoTra_2.SCHEDULE_POLICY_SPG) {
				policyString = new String("SPG");
			}
			int priority = m.getSchedule().getSchedulePriority();
			String priorityString = null;
			if(priority == alvoTra_2.SCHEDULE_PRIORITY_NOT_SET) {
				priorityString = new String("NOT SET");
			} else if(priority == alvoTra_2.SCHEDULE_PRIORITY_LOW) {
				priorityString = new String("LOW");
			} else if(priority == alvoTra_2.SCHEDULE_PRIORITY_MED) {
				priorityString = new String("MED");
			} else if(priority == alvoTra_2.SCHEDULE_PRIORITY_HIGH) {
				priorityString = new String("HIGH");
			}
			// Dynamic rate and LOT enable are booleans, shown as ON/OFF and TRUE/FALSE to match
			// their combo box items.
			boolean dynamicRate = m.getSchedule().getScheduleDynamicRate();
			String dynamicRateString = null;
			if(dynamicRate == true) {
				dynamicRateString = new String("ON");
			} else {
				dynamicRateString = new String("OFF");
			}
			int rate = m.getSchedule().getScheduleRate();
			// Numbers are shown as plain decimal text, e.g. a rate of 400 becomes "400", which
			// matches the item of the same text in rateComboBox.
			String rateString = new String((new Integer(rate)).toString());
			int percent = m.getSchedule().getScheduleRatePercent();
			String percentString = new String((new Integer(percent)).toString());
			int completeTime = m.getSchedule().getScheduleCompleteTime();
			String completeTimeString = new String((new Integer(completeTime)).toString());
			boolean lotEnable = m.getLotEnable();
			String lotEnableString = null;
			if(m.getLotEnable()==true) {
				lotEnableString = new String("TRUE");
			} else {
				lotEnableString = new String("FALSE");
			}
			// Each record gets both the display string and the raw value for every column, so the
			// table and writeMapQFromTable can each read the form they need.
			if(progId == -1) {
				record = new associateRecord(m.getDataServiceName(),noProgramIdName,-1,lotEnableString, lotEnable, policyString, policy, priorityString, priority, dynamicRateString, dynamicRate, rateString, rate, percentString, percent, completeTimeString, completeTime);
			} else {
				record = new associateRecord(m.getDataServiceName(),programIdNames[progId],progId,lotEnableString, lotEnable, policyString, policy, priorityString, priority, dynamicRateString, dynamicRate, rateString, rate, percentString, percent, completeTimeString, completeTime);
			}
			// Records are appended in list order, so row i shows mapQ entry i.
			assTable.addRecord(record);		
		}
  	}
  }

  // write mapQ from table
  @SuppressWarnings("unchecked")
  public void writeMapQFromTable() {
  	
  	// Works entry by entry: for each list entry it finds the first table row whose data service
  	// name matches ignoring case, then copies that row's typed values onto the entry. Entries with
  	// no matching row are left as they are.
  	if(mapQ==null)
  	{
  		logger.error("mapQ is null, breaking");
  		return;
  	}
  	associateRecord record  = null;
	mapObj_2 m = null;
	// A null entry ends the whole write at once, so entries after it are not updated.
	for(int i = 0; i < mapQ.size(); i++)
	{
		m = mapQ.get(i);
		if(m==null)
		{
			logger.error("map is null, breaking");
			return;
		}
		String currentDataService = m.getDataServiceName();
		int numRows = assTable.getRowCount();
		int row = -1;
		// Searches all rows for each entry, so the cost grows with entries times rows. If two rows
		// share a name, only the first one is used.
		for(int j = 0; j < numRows; j++) {
			record = assTable.getAssRecord(j);
			String dService = record.getDataServiceName();
			// Comparison ignores case, so "News" and "NEWS" match.
			int c = currentDataService.compareToIgnoreCase(dService);	
			if(c==0) {
				row=j;
				break;
			}
		}
		// record still points at the matching row because the loop breaks as soon as it finds one.
		if(row!=-1) {
			// Any exception from a setter is logged at info level, and the remaining setters for
			// that entry are skipped.
			try {
				m.setProgId(record.getProgId());
				m.getSchedule().setSchedulePolicy(record.getSchedulePolicy());
				m.getSchedule().setSchedulePriority(record.getSchedulePriority());
				m.getSchedule().setScheduleDynamicRate(record.getScheduleDynamicRate());
				m.getSchedule().setScheduleRate(record.getScheduleRate());
				m.getSchedule().setScheduleRatePercent(record.getScheduleRatePercent());
				m.getSchedule().setScheduleCompleteTime(record.getScheduleCompleteTime());
				m.setLotEnable(record.getLotEnable());
			} catch (Exception e) {
				logger.info("exception "+e);
			}
		}		
	}	
  }

  /*  Revalidate all panels */
  public void validateAll()
  {
    // Climbs to the top-level container and validates from there, so layout is redone for the
    // whole window and not just this panel. getParent must be non-null when this is called.
    Container dtptest = getParent(); 
    while(dtptest.getParent() != null)
      dtptest = dtptest.getParent();
    dtptest.validate();
  }

  /**
   * Invoked by Swing to paint this component
   */
  public void update(Graphics g)
  {
    // Paints directly without clearing the background first, then validates the frame and this
    // panel; frameParent must be set before this runs.
    paint(g);
	frameParent.validate();
	this.validate();
  }

  /**
   * Defers all drawing to JPanel.
   */
  public void paint(Graphics g)
  {
    super.paint(g);
  }


  /*
   * Inner Class to store table records
   */
  class associateRecord
  {
	/**
	 * Holds one table row. Each column keeps two fields, the display string and the typed value,
	 * and setValueAt and fillTable set both together.
	 */
	public static final long serialVersionUID = 42L;

	/**
	 * dataServiceName has no setter; it is the key writeMapQFromTable uses to find a row's list
	 * entry.
	 */
	private String programIDName, dataServiceName;
  	private int progId;
  	private String lotEnableName;
	private boolean lotEnable;
  	private String schedulePolicyName;
	private int schedulePolicy;
  	private String schedulePriorityName;
	private int schedulePriority;
  	private String scheduleDynamicRateName;
	private boolean scheduleDynamicRate;
  	private String scheduleRateName;
	private int scheduleRate;
  	private String scheduleRatePercentName;
	private int scheduleRatePercent;
  	private String scheduleCompleteTimeName;
	private int scheduleCompleteTime;

  	/**
  	 * Takes a name/value pair for each setting, with the data service name first.
  	 */
  	public associateRecord(String dataServiceName, 
						String programIDName, 
						int progId,
  						String lotEnableName,
						boolean lotEnable,
  						String schedulePolicyName,
						int schedulePolicy,
  						String schedulePriorityName,
						int schedulePriority,
  						String scheduleDynamicRateName,
						boolean scheduleDynamicRate,
  						String scheduleRateName,
						int scheduleRate,
  						String scheduleRatePercentName,
						int scheduleRatePercent,
  						String scheduleCompleteTimeName,
						int scheduleCompleteTime)
  	{
  		this.programIDName = programIDName;
  		this.dataServiceName = dataServiceName;
  		this.progId = progId;
  		this.lotEnableName = lotEnableName;
  		this.lotEnable = lotEnable;
  		this.schedulePolicyName = schedulePolicyName;
  		this.schedulePolicy = schedulePolicy;
  		this.schedulePriorityName = schedulePriorityName;
  		this.schedulePriority = schedulePriority;
  		this.scheduleDynamicRateName = scheduleDynamicRateName;
  		this.scheduleDynamicRate = scheduleDynamicRate;
  		this.scheduleRateName = scheduleRateName;
  		this.scheduleRate = scheduleRate;
  		this.scheduleRatePercentName = scheduleRatePercentName;
  		this.scheduleRatePercent = scheduleRatePercent;
  		this.scheduleCompleteTimeName = scheduleCompleteTimeName;
  		this.scheduleCompleteTime = scheduleCompleteTime;
  	}
  	      
	public String getScheduleCompleteTimeName() {
		return this.scheduleCompleteTimeName;
	}	
	
	public int getScheduleCompleteTime() {
		return this.scheduleCompleteTime;
	}
	
	public void setScheduleCompleteTimeName(String scheduleCompleteTimeName) {
		this.scheduleCompleteTimeName = scheduleCompleteTimeName;
	}
		
	public void setScheduleCompleteTime(int scheduleCompleteTime) {
		this.scheduleCompleteTime = scheduleCompleteTime;
	}	
	
	public String getScheduleRatePercentName() {
		return this.scheduleRatePercentName;
	}	
	
	public int getScheduleRatePercent() {
		return this.scheduleRatePercent;
	}
	
	public void setScheduleRatePercentName(String scheduleRatePercentName) {
		this.scheduleRatePercentName = scheduleRatePercentName;
	}
		
	public void setScheduleRatePercent(int scheduleRatePercent) {
		this.scheduleRatePercent = scheduleRatePercent;
	}	

	public String getScheduleRateName() {
		return this.scheduleRateName;
	}	

	public int getScheduleRate() {
		return this.scheduleRate;
	}

	public void setScheduleRateName(String scheduleRateName) {
		this.scheduleRateName = scheduleRateName;
	}
		
	public void setScheduleRate(int scheduleRate) {
		this.scheduleRate = scheduleRate;
	}

	public String getScheduleDynamicRateName() {
		return this.scheduleDynamicRateName;
	}	

	public boolean getScheduleDynamicRate() {
		return this.scheduleDynamicRate;
	}

	public void setScheduleDynamicRateName(String scheduleDynamicRateName) {
		this.scheduleDynamicRateName = scheduleDynamicRateName;
	}
		
	public void setScheduleDynamicRate(boolean scheduleDynamicRate) {
		this.scheduleDynamicRate = scheduleDynamicRate;
	}	
	
	public String getSchedulePolicyName() {
		return this.schedulePolicyName;
	}	

	public int getSchedulePolicy() {
		return this.schedulePolicy;
	}

	public void setSchedulePolicyName(String schedulePolicyName) {
		this.schedulePolicyName = schedulePolicyName;
	}
		
	public void setSchedulePolicy(int schedulePolicy) {
		this.schedulePolicy = schedulePolicy;
	}
	
	public String getSchedulePriorityName() {
		return this.schedulePriorityName;
	}	

	public int getSchedulePriority() {
		return this.schedulePriority;
	}

	public void setSchedulePriorityName(String schedulePriorityName) {
		this.schedulePriorityName = schedulePriorityName;
	}
		
	public void setSchedulePriority(int schedulePriority) {
		this.schedulePriority = schedulePriority;
	}

	public String getLotEnableName() {
		return this.lotEnableName;
	}	
	
	public boolean getLotEnable() {
		return this.lotEnable;
	}
	
	public void setLotEnableName(String lotEnableName) {
		this.lotEnableName = lotEnableName;
	}
		
	public void setLotEnable(boolean lotEnable) {
		this.lotEnable = lotEnable;
	}

	public String getProgramIDName() {
		return this.programIDName;
	}	

	/**
	 * Used both for column 0 and as the match key when the table is written back to the list.
	 */
	public String getDataServiceName()
	{
		return this.dataServiceName;
	}

	public void setProgramIDName(String programIDName)
	{
		this.programIDName = programIDName;
	}

	public int getProgId()
	{
		return this.progId;
	}	

	/**
	 * Called with -1 to 7 by setValueAt; -1 stands for no program.
	 */
	public void setProgId(int progId)
	{
		this.progId = progId;
	}


  } //end associateRecord

  /*
   * Table Model that stores the association records
   */
  class associateTableModel extends AbstractTableModel
  {
		/**
		 * Stores rows in a Vector. numRows is the count shown to the table, which is at least 1
		 * even when no records exist.
		 */
		public static final long serialVersionUID = 42L;

  		// constants for the class
		static final int NUM_COLUMNS 			= 9;
  		/**
  		 * After clear, one row stays on show so the table is not drawn empty.
  		 */
  		static final int START_NUM_ROWS 		= 1;
  		/**
  		 * nextEmptyRow equals the number of stored records; numRows is the row count reported to
  		 * the table.
  		 */
  		protected int nextEmptyRow = 0, numRows = 0;
		/**
		 * Header texts, looked up by column index in getColumnName.
		 */
		public static final String programIDName 		= "Audio Associated Program ID";
		public static final String dataServiceName 		= "Data Service Name";
		public static final String schedulePolicy	 	= "Schedule Policy";
		public static final String schedulePriority 	= "Schedule Priority";
		public static final String scheduleDynamicRate 	= "Schedule Dynamic Rate";
		public static final String scheduleRate 		= "Schedule Rate";
		public static final String scheduleRatePercent 	= "Schedule Rate Percent";
		public static final String scheduleCompleteTime	= "Schedule Complete Time";		
		public static final String lotEnable 			= "Lot Enable";

		// storage
  		// Data Size (to be displayed) is determined solely by contents of the vectors
  		protected Vector<associateRecord> data = null;


  		/**
  		 * Starts with no records; numRows is 0, and getRowCount still reports 1.
  		 */
  		public associateTableModel()
  		{
			// call the parent constructor
			super();
			// set up the tables field 
			data = new Vector<associateRecord>();
  		}

      /**
       * Column order 0 to 8 here must match getValueAt, setValueAt, columnToolTips and the combo
       * box columns set up in the constructor.
       */
      public String getColumnName(int column)
      {
        switch( column){
		  case 0:
			return dataServiceName;
          case 1:
            return programIDName;
          case 2:
            return schedulePolicy;
          case 3:
            return schedulePriority;
		  case 4:
		    return scheduleDynamicRate;    
		  case 5:
		    return scheduleRate;
		  case 6:
		    return scheduleRatePercent;
		  case 7:
		    return scheduleCompleteTime;
		  case 8:
		    return lotEnable;    
        }
        // Any index outside 0 to 8 gets an empty header.
        return "";
      }

      public synchronized int getColumnCount()
      {
        return NUM_COLUMNS;
      }

	/**
	 * Reports one row when there are none, e.g. right after construction or clear, so the table
	 * shows one blank row.
	 */
	public synchronized int getRowCount()
	{
		// if you set the value to 0 then nothing is displayed
		if(numRows<1) return 1;
		return numRows;
	}

      /**
       * Returns a fresh String copy of the stored text for each column. A missing row, such as the
       * placeholder row when data is empty, throws inside the try and yields "".
       */
      public synchronized Object getValueAt(int row, int column)
      {
		String ret = "";
		   try{
		     // elementAt throws for a row at or past the Vector's size; the empty catch below
		     // turns this into an empty cell.
		     associateRecord record = data.elementAt(row);
		     switch( column ){
			 case 0:
		   		ret = new String(record.getDataServiceName());
				break;
		       case 1:
		           return new String(record.getProgramIDName());
		       case 2:
		           return new String(record.getSchedulePolicyName());
		       case 3:
		           return new String(record.getSchedulePriorityName());
		       case 4:
		           return new String(record.getScheduleDynamicRateName());
		       case 5:
		           return new String(record.getScheduleRateName());
		       case 6:
		           return new String(record.getScheduleRatePercentName());
		       case 7:
		           return new String(record.getScheduleCompleteTimeName());	
		       case 8:
			       return new String(record.getLotEnableName());   
		     }
		   }
		   catch (Exception e){}
		    	// Reached for column 0 and for any failed lookup; the other known columns return
		    	// from inside the switch.
		    	return ret;
      }

	/**
	 * Gives the stored record, or null for a row past the data, such as the placeholder row 0 when
	 * there are no records.
	 */
	public synchronized associateRecord getAssRecord(int row) {
		if(row < data.size()) {
			associateRecord record = data.elementAt(row);
			return record;
		}
		return null;
	}

	/**
	 * Replaces the first row whose data service name matches ignoring case and where at least one
	 * of the other eight display names also matches, then tells the table that row changed.
	 */
	public synchronized void substituteRecord(associateRecord item) {
		associateRecord check = null;
		for(int i = 0; i < this.getRowCount(); i++)
		{
			check = data.elementAt(i);
			// The data service name must match, and only one of the remaining display names has to
			// be equal for the row to count as a match.
			if((item.getDataServiceName().compareToIgnoreCase(check.getDataServiceName()) == 0) && ((item.getProgramIDName().compareToIgnoreCase(check.getProgramIDName()) == 0)
      		||(item.getSchedulePolicyName().compareToIgnoreCase(check.getSchedulePolicyName()) == 0)
      		||(item.getSchedulePriorityName().compareToIgnoreCase(check.getSchedulePriorityName()) == 0)
      		||(item.getScheduleDynamicRateName().compareToIgnoreCase(check.getScheduleDynamicRateName()) == 0)
      		||(item.getScheduleRateName().compareToIgnoreCase(check.getScheduleRateName()) == 0)
      		||(item.getScheduleRatePercentName().compareToIgnoreCase(check.getScheduleRatePercentName()) == 0)
      		||(item.getScheduleCompleteTimeName().compareToIgnoreCase(check.getScheduleCompleteTimeName()) == 0)
      		||(item.getLotEnableName().compareToIgnoreCase(check.getLotEnableName()) == 0)))			
			{
				// Remove then add at the same index keeps the row's place in the table.
				this.data.remove(i);
				this.data.add(i,item);						
		    	this.fireTableRowsUpdated(i,i);
				break;
			}
		}
	}
	
      /**
       * Appends a record and raises numRows only once the stored records reach it. After clear
       * (numRows 1, nextEmptyRow 0) the first add leaves numRows at 1 and fills the placeholder
       * row; the second add raises it to 2.
       */
      public synchronized void addRecord(associateRecord newRecord )
      {
		int firstRow;
		
		// check if we need to increase the number of rows to be displayed
		if(numRows<=this.nextEmptyRow){
				// we need to increase how many rows are displayed
				numRows++;
		}

		// The index of the new record, given to the table as the inserted row.
		firstRow = nextEmptyRow;
		data.addElement(newRecord);
		nextEmptyRow++;
		
			// this call tells the table that 1 row has been added
			this.fireTableRowsInserted(firstRow,firstRow);
      }

		/**
		 * Drops all records and drops back to the single placeholder row. The table is told that
		 * rows 1 to old count minus 1 are gone and that row 0 changed.
		 */
		public synchronized void clear(){
			// remember how many rows were displayed before the reset
			int oldRowNum = numRows;
			// reset to the starting row count
			numRows = START_NUM_ROWS;
			data.removeAllElements();
	
			nextEmptyRow = 0;
	
			// Notify Table
			// this call tells the table that rows have been deleted
			if (oldRowNum > START_NUM_ROWS){
				// E.g. with 5 rows shown, rows 1 to 4 are reported as deleted, leaving row 0.
				this.fireTableRowsDeleted(START_NUM_ROWS, oldRowNum-1);
			}
			
				// this force at least the clearing of the first row to be seen in the table
				this.fireTableRowsUpdated(0,0);
		}

      /**
       * getValueAt returns a String on every path, so each column's class is String, and this
       * holds even with no data.
       */
      public Class getColumnClass(int columnIndex)
	{
		return getValueAt(0, columnIndex).getClass();
	}

      /**
       * Column 0 holds the key for writing back to the list, so only columns 1 to 8 can be edited.
       */
      public boolean isCellEditable(int row, int column)
      {
		// All columns other than Data Service are editable
	   if(column>0)
		   return true;
	   else
		   return false;
      }

	/**
	 * Called by the cell editors and mouse handlers with a String. It updates both the display
	 * name and the typed value of the row's record, then tells the table the cell changed.
	 */
	public void setValueAt(Object newValueObj, int row, int column)
	{
		// A non-String value would throw a ClassCastException here.
		String newValue = (String)newValueObj;
		associateRecord record  = null;
	        switch(column)
		{
		case 1:
		    record = data.elementAt(row);
		    // Matching ignores case; a value that matches none of the nine names leaves the record
		    // unchanged.
		    if(newValue.compareToIgnoreCase(noProgramIdName)==0) {
			    record.setProgramIDName(noProgramIdName);
	   			record.setProgId(-1);
		    } else if(newValue.compareToIgnoreCase(programIdNames[0])==0) {
			    record.setProgramIDName(programIdNames[0]);
	   			record.setProgId(0);
		    } else if(newValue.compareToIgnoreCase(programIdNames[1])==0) {
			    record.setProgramIDName(programIdNames[1]);
	   			record.setProgId(1);
		    } else if(newValue.compareToIgnoreCase(programIdNames[2])==0) {
			    record.setProgramIDName(programIdNames[2]);
	   			record.setProgId(2);
		    } else if(newValue.compareToIgnoreCase(programIdNames[3])==0) {
			    record.setProgramIDName(programIdNames[3]);
	   			record.setProgId(3);
		    } else if(newValue.compareToIgnoreCase(programIdNames[4])==0) {
			    record.setProgramIDName(programIdNames[4]);
	   			record.setProgId(4);
		    } else if(newValue.compareToIgnoreCase(programIdNames[5])==0) {
			    record.setProgramIDName(programIdNames[5]);
	   			record.setProgId(5);
		    } else if(newValue.compareToIgnoreCase(programIdNames[6])==0) {
			    record.setProgramIDName(programIdNames[6]);
	   			record.setProgId(6);
		    } else if(newValue.compareToIgnoreCase(programIdNames[7])==0) {
			    record.setProgramIDName(programIdNames[7]);
	   			record.setProgId(7);
		    }
		    break;
		case 2:
		    record = data.elementAt(row);
		    if(newValue.compareToIgnoreCase("FIFO")==0) {
			    record.setSchedulePolicyName("FIFO");
	   			record.setSchedulePolicy(alvoTra_2.SCHEDULE_POLICY_FIFO);
		    } else if(newValue.compareToIgnoreCase("RR")==0) {
			    record.setSchedulePolicyName("RR");
	   			record.setSchedulePolicy(alvoTra_2.SCHEDULE_POLICY_RR);
		    } else if(newValue.compareToIgnoreCase("SPG")==0) {
			    record.setSchedulePolicyName("SPG");
	   			record.setSchedulePolicy(alvoTra_2.SCHEDULE_POLICY_SPG);
		    } else {
			    // Unlike the program id case, any text not recognised as a policy becomes NOT SET.
			    record.setSchedulePolicyName("NOT SET");
	   			record.setSchedulePolicy(alvoTra_2.SCHEDULE_POLICY_NOT_SET);
		    }
		    break;
		case 3:
		    record = data.elementAt(row);
		    if(newValue.compareToIgnoreCase("LOW")==0) {
			    record.setSchedulePriorityName("LOW");
	   			record.setSchedulePriority(alvoTra_2.SCHEDULE_PRIORITY_LOW);
		    } else if(newValue.compareToIgnoreCase("MED")==0) {
			    record.setSchedulePriorityName("MED");
	   			record.setSchedulePriority(alvoTra_2.SCHEDULE_PRIORITY_MED);
		    } else if(newValue.compareToIgnoreCase("HIGH")==0) {
			    record.setSchedulePriorityName("HIGH");
	   			record.setSchedulePriority(alvoTra_2.SCHEDULE_PRIORITY_HIGH);
		    } else {
			    record.setSchedulePriorityName("NOT SET");
	   			record.setSchedulePriority(alvoTra_2.SCHEDULE_PRIORITY_NOT_SET);
		    }
		    break;
		case 4:
		    record = data.elementAt(row);
		    // Only ON and OFF are accepted; other text leaves both fields unchanged.
		    if(newValue.compareToIgnoreCase("ON")==0) {
			    record.setScheduleDynamicRateName("ON");
	   			record.setScheduleDynamicRate(true);
		    } else if(newValue.compareToIgnoreCase("OFF")==0) {
			    record.setScheduleDynamicRateName("OFF");
	   			record.setScheduleDynamicRate(false);
		    }
		    break;
		case 5:
		    record = data.elementAt(row);
		    // Parsed before the name is set, so text that is not an integer throws
		    // NumberFormatException and leaves the record unchanged.
		    record.setScheduleRate((new Integer(newValue)).intValue());
		    record.setScheduleRateName(newValue);
		    break;
		case 6:
		    record = data.elementAt(row);
		    record.setScheduleRatePercent((new Integer(newValue)).intValue());
		    record.setScheduleRatePercentName(newValue);
		    break;
		case 7:
		    record = data.elementAt(row);
		    record.setScheduleCompleteTime((new Integer(newValue)).intValue());
		    record.setScheduleCompleteTimeName(newValue);
		    break;
		case 8:
		    record = data.elementAt(row);
		    // Matching ignores case, but the stored name is always written in upper case.
		    if(newValue.compareToIgnoreCase("TRUE")==0) {
			    record.setLotEnableName("TRUE");
	   			record.setLotEnable(true);
		    } else if(newValue.compareToIgnoreCase("FALSE")==0) {
			    record.setLotEnableName("FALSE");
	   			record.setLotEnable(false);
		    }
		    break;
		default: 
		    break;
		}
		// Fired for every column, including ones where nothing changed, so the table redraws that
		// cell.
		fireTableCellUpdated(row, column);
	}
  } // end associate table Model

}

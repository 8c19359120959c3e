/*
 * Edits which audio program ID each data service is tied to and saves the result. A two-column
 * table lists one row per map object in app.jPanel.mapQ, with the program column edited through a
 * combo box of "None" plus eight program IDs. init binds the panel to that list and to the app,
 * and must run before the commit button is used, since mapQ and parentApp start null. Committing
 * writes each row's choice back as a numeric progId, rebuilds the logo panel's table and hands the
 * list to the association XML writer.
 */
package obroRa;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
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

import mapObj.mapObj_2;

import org.apache.log4j.Logger;

import utilities.GBC;

@SuppressWarnings( { "serial"} ) 
public 
class associatePanel extends JPanel 
{
	 static Logger logger = Logger.getLogger(obroRa_2.class);

	public static final long serialVersionUID = 42L;

	Integer itemp = new Integer(0);
	Float ftemp = new Float(0.0f);
	Double dtemp = new Double(0.0);

	Font font = new Font("serif", Font.BOLD, 12);
	Font subHead = new Font("Time-Romain", Font.ITALIC, 14);

	JFrame frameParent = null;

	JButton committButton = null;

	JTable table = null;

	int panelH = 0;
	int panelW = 0;

	public  ListSelectionListener tableListener = null;

	JComboBox comboBox = null;
	associateTableModel assTable = null;
	// Not in programIdNames, so indexOf in the commit handler maps this label to -1, the progId
	// that fillTable reads as none.
	String noProgramIdName = new String("None          ");
	// Array position is the program ID: the label at index 3 stands for progId 3, both when
	// fillTable reads ids and when the commit handler writes them back.
	String[] programIdNames = { "Program ID = 0", 
				   "Program ID = 1", 
				   "Program ID = 2", 
				   "Program ID = 3", 
				   "Program ID = 4", 
				   "Program ID = 5", 
				   "Program ID = 6", 
				   "Program ID = 7" };

	// Indexed by model column, matching the two columns of associateTableModel.
	protected String[] columnToolTips = { "Data Service Name",
			"Audio Association Program ID" };
	
	public LinkedList<mapObj_2> mapQ = null;
	obroRa_2 parentApp = null;
		
	// ///////////////////////////////////////////////////////////////////
	// ---------- associatePanel constructor --------------------
	public associatePanel() {

		super(new GridLayout(1, 0));

		setLayout(new GridBagLayout());

		assTable = new associateTableModel();

		committButton = new JButton(
				"Committ Association");

		add(committButton, new GBC(0, 0, 3, 1).setAnchor(GBC.WEST)
				.setWeight(100, 100));

		committButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent anew) {

				// Rows are matched to mapQ by position, which relies on fillTable having added one
				// record per map object in list order. indexOf turns a label such as "Program ID =
				// 5" into 5, and the "None" label into -1.
				logger
						.info("need to committ the changes to the association xml file");

				// apply the chosen program ids, refresh the station logo table and write the association
				for ( int k = 0; k < mapQ.size(); k++ )
					mapQ.get( k ).setProgId( java.util.Arrays.asList( programIdNames ).indexOf( assTable.data.elementAt( k ).getProgramIDName() ) );
				// The logo panel's table is rebuilt only after the new ids are set, so it shows
				// the committed values.
				parentApp.jPanel.initTable();
				// Hands the full mapQ list and the app's association file name to the XML writer.
				bradaTix.bradaTix_2.createMpClientXML( mapQ, parentApp.fpAssFileName );

			} // end actionPerformed method

		}); // end committButton annon inner class

		 table = new JTable( assTable ) {

			// Header override so that hovering over a column header shows that column's entry from
			// columnToolTips.
			protected JTableHeader createDefaultTableHeader() {
				return new JTableHeader(columnModel) {

					public static final long serialVersionUID = 42L;

					@Override
					public String getToolTipText(MouseEvent e) {

						Point p = e.getPoint();
						int index = columnModel.getColumnIndexAtX(p.x);
						// Converting the view index to the model index keeps tooltips matched
						// after the user drags columns into a new order.
						int realIndex = columnModel.getColumn(index)
								.getModelIndex();

						return columnToolTips[realIndex];
					} // end getToolTipText method
				}; // end JTableHeader SUBCLASS
			} // end createDefaultTableHeader method

			public static final long serialVersionUID = 42L;

			}; // end JTable SUBCLASS

		// Both press and release copy the combo box's current choice into the selected column-1
		// cell, so the model follows the editor before editing stops. comboBox is assigned below,
		// but these handlers read the field only when an event arrives, after construction.
		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent ev) {

				if ( ( table.getSelectedRow() != -1 ) && ( table.getSelectedColumn() == 1 ) )
				{
					int selectedRow = table.getSelectedRow();
					
					String chosen = (String) comboBox.getSelectedItem();
					
					// setValueAt ignores rows past the stored records, such as the blank
					// placeholder row of an empty table.
					assTable.setValueAt( chosen, selectedRow, 1 );
				
				} // end if

			} // end mouseReleased method
			
			@Override
			public void mousePressed(MouseEvent ev) {

				if ( ( table.getSelectedRow() != -1 ) && ( table.getSelectedColumn() == 1 ) )
				{
					int selectedRow = table.getSelectedRow();
					
					String chosen = (String) comboBox.getSelectedItem();
					
					assTable.setValueAt( chosen, selectedRow, 1 );
				
				} // end if

			} // end mousePressed method
			
		}); // end MouseAdapter SUBCLASS

		comboBox = new JComboBox();
		
		// Item order is "None" first, then program IDs 0 to 7.
		comboBox.addItem(noProgramIdName);
		
		comboBox.addItem( programIdNames[0] );
		comboBox.addItem( programIdNames[1] );
		comboBox.addItem( programIdNames[2] );
		comboBox.addItem( programIdNames[3] );
		comboBox.addItem( programIdNames[4] );
		comboBox.addItem( programIdNames[5] );
		comboBox.addItem( programIdNames[6] );
		comboBox.addItem( programIdNames[7] );
		

		// Only column 1 gets the combo editor; isCellEditable keeps column 0 read-only anyway.
		table.getColumnModel().getColumn(1).setCellEditor(
				new DefaultCellEditor( comboBox ));

		// /////////////////////////////////////////////////////
		// set the tooltip for the audio association column
		// ////////////////////////////////////////////////////

		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();

		renderer.setToolTipText("Click to select Audio Association");

		table.getColumnModel().getColumn(1).setCellRenderer(renderer);

		// add the table to the parent panel
		add(new JScrollPane(table), new GBC(0, 2, 10, 20)
				.setAnchor(GBC.CENTER).setWeight(100, 100));

	} // end associatePanel constructor

	// ///////////////////////////////////////////////////////////////////

	// ---------- init method ---------------------
	public JScrollPane init(associatePanel parentPanel, obroRa_2 app) {

		// Sized from the panel's current size, which StarterAssociateFrame sets before calling
		// init: a 1152 by 432 panel gives a 691 by 259 viewport.
		panelH = (int) (parentPanel.getHeight() * 0.6f);
		panelW = (int) (parentPanel.getWidth() * 0.6f);

		table.setFillsViewportHeight(true);

		table.setPreferredScrollableViewportSize(new Dimension(panelW, panelH));

		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		// Single selection with cell selection on lets the mouse handlers treat getSelectedRow and
		// getSelectedColumn as one cell.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.setCellSelectionEnabled(true);

		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		
		// Shares the logo panel's list object itself, so a commit changes the same map objects
		// that panel shows.
		mapQ = app.jPanel.mapQ;
		parentApp = app;

		JPanel pnJPanel = new JPanel();

		// The panel goes inside a plain holder panel and the scroll pane wraps that holder; the
		// scroll pane is what callers add to their frames.
		JScrollPane scrollyPanel = new JScrollPane(pnJPanel);

		pnJPanel.setBackground(Color.darkGray);

		// create a grid bag constraint for the layout
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.CENTER;

		gbc.insets = new Insets(0, 0, 0, 0);

		gbc.gridwidth = GridBagConstraints.REMAINDER;

		// set parent panels border to classic etched border
		parentPanel.setBorder(BorderFactory.createEtchedBorder(this
				.getBackground().brighter(), this.getBackground().darker()));

		// add the parent panel to the scrolly panel
		pnJPanel.add(parentPanel, gbc);

		pnJPanel.setFont(font);

		pnJPanel.revalidate();

		pnJPanel.setOpaque(false);

		// Filled last, once mapQ is bound; calling fillTable earlier only logs that mapQ is null.
		fillTable();

		return scrollyPanel;

	} // end init method

	// //////////////////////////////////////////////////////////////

	public void fillTable()
	{
		associateRecord rec = null;
    	
    	mapObj_2 map = null;
		
		 	// With no list bound, the table is left as it was.
		 	if ( mapQ == null )
		 	{
		 		logger.error("mapQ is null, breaking");
		 		
		 		return;
		 	}
		 		
		 	// Clearing first keeps rows from piling up when fillTable is called again.
		 	assTable.clear();
		 	
    		for ( int k = 0; k < mapQ.size(); k++ )
    		{
    			map = mapQ.get( k );
    			
    			// A null entry stops filling, so rows after it stay out of the table while earlier
    			// rows remain.
    			if ( map == null )
    			{
    				logger.error("map is null, breaking");
    				
    				return;
    				
    			} // end if
    			
    			// progId must be -1 for none or 0 to 7; any other value falls outside
    			// programIdNames.
    			int idx = map.getProgId();
    			
    			if ( idx == -1 )
    				rec = new associateRecord( map.getDataServiceName(), noProgramIdName );
    			else
    				rec = new associateRecord( map.getDataServiceName(), programIdNames[ idx ] );
    			
    			assTable.addRecord( rec );
    			
    		} // end for 
			
	} // end fillTable method
	
	// /////////////////////////////////////////////////////////////

	// --------- validateAll method --------------------
	public void validateAll() {

		// Climbs to the topmost container and validates from there, so the whole window lays out
		// again. The panel must already sit inside a container, since getParent must not return
		// null here.
		Container parent = getParent();

		while (parent.getParent() != null)
			parent = parent.getParent();

		parent.validate();

	} // end validateAll method

	// //////////////////////////////////////////////////////////////////
	// --------------------- update method --------------
	public void update(Graphics g) 
	{
		paint(g);

		frameParent.validate();

		this.validate();

	} // end update method

	// //////////////////////////////////////////////////////////////////

	// -------------- paint method -------------------
	public void paint(Graphics g) 
	{
		super.paint(g);

	} // end paint method

	// /////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////
	// /////// INNER CLASS WORKER STARTS HERE
	// ///////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////

	class associateRecord {
		public static final long serialVersionUID = 42L;
		/**
		 * Holds the row's program label; setValueAt replaces it with one of the canonical labels,
		 * while the data service name stays fixed from construction.
		 */
		private String programIDName;
		private String dataServiceName;

		// ---------- associateRecord constructor --------------------
		public associateRecord(String dataServiceName, String programIDName) {

			this.programIDName = programIDName;
			this.dataServiceName = dataServiceName;
		}

		// /////////////////////////////////////////////////////////////////////

		// ---------- getProgramIDName method ---------------------
		public String getProgramIDName() {

			return programIDName;
		}

		// /////////////////////////////////////////////////////////////////////

		// --------- getDataServiceName method --------------------
		public String getDataServiceName() {

			return dataServiceName;
		}

		public void setProgramIDName(String programIDName) {
			this.programIDName = programIDName;
		}

		// //////////////////////////////////////////////////////////////////

	} // end associateRecord class

	// ///////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////

	class associateTableModel extends AbstractTableModel {
		// ---------- model variables --------------------
		public static final long serialVersionUID = 42L;
		static final int NUM_COLUMNS = 2;
		/**
		 * START_NUM_ROWS is the floor getRowCount reports, so an empty table still shows one blank
		 * row.
		 */
		static final int START_NUM_ROWS = 1;
		/**
		 * nextEmptyRow is the index the next record gets, which equals data.size(); numRows is the
		 * row count reported once at least one record exists.
		 */
		protected int nextEmptyRow = 0;
		protected int numRows = 0;

		public static final String programIDName = "Audio Associated Program ID";
		public static final String dataServiceName = "Data Service Name";

		protected Vector<associateRecord> data = null;

		// ---------- associateTableModel Constructor ----------
		public associateTableModel() {
			data = new Vector<associateRecord>();
		}

		// ////////////////////////////////////////////////////////

		// ---------- getColumnName method --------------
		public String getColumnName(int column) {

			switch (column) {

			case 0:
				return dataServiceName;

			case 1:
				return programIDName;

			default:
				return "";

			} // end switch column

		} // end getColumnName method

		// ////////////////////////////////////////////////////

		// ---------- getColumnCount method ---------------
		public synchronized int getColumnCount() {

			return NUM_COLUMNS;

		} // end getColumnCount method

		// ////////////////////////////////////////////////////

		// --------- getRowCount method ------------------
		public synchronized int getRowCount() {

			// Example: with no records getRowCount reports 1, and getValueAt fills that row with
			// empty strings.
			if (numRows < 1)

				return START_NUM_ROWS;

			else

				return numRows;

		} // end getRowCount method

		// //////////////////////////////////////////////////

		// ---------- getValueAt method ----------------
		public synchronized Object getValueAt(int row, int column) {

			associateRecord tRec = null;

			// A row without a record makes elementAt throw; the catch turns that into an empty
			// cell.
			try {

				/** populate the row record * */
				tRec = data.elementAt(row);

				switch (column) {

				case 0:
					return new String(tRec.getDataServiceName());

				case 1:
					return new String(tRec.getProgramIDName());

				default:
					return "";

				} // end switch column

			} // end try block
			catch (Exception e) {
			}

			return "";

		} // end getValueAt method

		// //////////////////////////////////////////////////////

		// --------- substituteRecord method ----------------
		public synchronized void substituteRecord(associateRecord rec) {

			// Replaces the first row whose program label matches rec's, ignoring case, and leaves
			// the table unchanged when none matches.
			associateRecord tempRec = null;

			int rowCount = this.getRowCount();

			for (int k = 0; k < rowCount; k++) {

				tempRec = data.elementAt(k);

				if (rec.getProgramIDName().compareToIgnoreCase(
						tempRec.getProgramIDName()) == 0) {

					data.remove(k);

					data.add(k, rec);

					this.fireTableRowsUpdated(k, k);

					break;

				} // end if

			} // end for

		} // end substituteRecord method

		// //////////////////////////////////////////////////////////

		// --------- addRecord method ------------------
		public synchronized void addRecord(associateRecord rec) {

			// Example: after clear numRows is 1 and nextEmptyRow 0, so the first record takes the
			// placeholder row without growing numRows; the second raises numRows to 2.
			int lastRowIdx = nextEmptyRow;

			if (numRows <= nextEmptyRow)

				numRows++;

			data.addElement(rec);

			nextEmptyRow += 1;

			this.fireTableRowsInserted(lastRowIdx, lastRowIdx);

		} // end addRecord method

		// ////////////////////////////////////////////////////

		// ---------- clear method ----------------------
		public synchronized void clear() {

			// Example: with 3 rows shown, rows 1 and 2 are reported deleted and row 0 is reported
			// updated, leaving the blank placeholder.
			int oldSize = numRows;

			/**
			 * Since we always have to have at least one row...
			 **/
			numRows = 1;

			data.removeAllElements();

			nextEmptyRow = 0;

			if (oldSize > 1)

				this.fireTableRowsDeleted(1, oldSize - 1);

			this.fireTableRowsUpdated(0, 0);

		} // end clear method

		// ///////////////////////////////////////////////////

		// ---------- class getColumnClass method --------------
		public Class getColumnClass(int column) {

			// Every path of getValueAt returns a String, even for an empty table, so both columns
			// report String.
			return getValueAt(0, column).getClass();

		} // end getColumnClass method

		// ////////////////////////////////////////////////////////////

		// --------- isCellEditable method ----------------
		public boolean isCellEditable(int row, int col) {

			// Only column 1, the program ID, can be edited.
			return ((col > 0) ? true : false);

		} // end isCellEditable method

		// ////////////////////////////////////////////////////////////

		// --------------- setValueAt method -------------------
		public void setValueAt(Object comboValObj, int row, int col) {
			String comboVal = (String) comboValObj;
			
			// Edits aimed at the placeholder row of an empty table are dropped here.
			if (row >= data.size()) return;

			associateRecord tRec = data.elementAt( row );
			
			// Matching ignores case but stores the canonical label from the arrays, so the
			// exact-match indexOf in the commit handler still finds it; a value matching none
			// leaves the record unchanged.
			if (comboVal.compareToIgnoreCase(noProgramIdName) == 0) { 
				
				tRec.setProgramIDName( noProgramIdName );
				
			} // end if noProgramIdName
			else if ( comboVal.compareToIgnoreCase( programIdNames[ 0 ] ) == 0 )
			{
				tRec.setProgramIDName( programIdNames[ 0 ] );
				
			} // end else if programIdNames[ 0 ]
			else if ( comboVal.compareToIgnoreCase( programIdNames[ 1 ] ) == 0 )
			{
				tRec.setProgramIDName( programIdNames[ 1 ] );
				
			} // end else if programIdNames[ 1 ]
			else if ( comboVal.compareToIgnoreCase( programIdNames[ 2 ] ) == 0 )
			{
				tRec.setProgramIDName( programIdNames[ 2 ] );
				
			} // end else if programIdNames[ 2 ]
			else if ( comboVal.compareToIgnoreCase( programIdNames[ 3 ] ) == 0 )
			{
				tRec.setProgramIDName( programIdNames[ 3 ] );
				
			} // end else if programIdNames[ 3 ]
			else if ( comboVal.compareToIgnoreCase( programIdNames[ 4 ] ) == 0 )
			{
				tRec.setProgramIDName( programIdNames[ 4 ] );
				
			} // end else if programIdNames[ 4 ]
			else if ( comboVal.compareToIgnoreCase( programIdNames[ 5 ] ) == 0 )
			{
				tRec.setProgramIDName( programIdNames[ 5 ] );
				
			} // end else if programIdNames[ 5 ] 
			else if ( comboVal.compareToIgnoreCase( programIdNames[ 6 ] ) == 0 )
			{
				tRec.setProgramIDName( programIdNames[ 6 ] );
				
			} // end else if programIdNames[ 6 ]
			else if ( comboVal.compareToIgnoreCase( programIdNames[ 7 ] ) == 0 )
			{
				tRec.setProgramIDName( programIdNames[ 7 ] );
				
			} // end else if programIdNames[ 7 ]

			// Fired for column 1 even when no label matched, so the view redraws the cell either
			// way.
			this.fireTableCellUpdated(row, 1);

		} // end setValueAt method

		// ////////////////////////////////////////////////////////

	} // end associateTableModel class


	// /////////////////////////////////////////////////////////////

} // end associatePanel class

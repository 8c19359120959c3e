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
	String cN = new String("None          ");
	String[] c = { "Program ID = 0", 
				   "Program ID = 1", 
				   "Program ID = 2", 
				   "Program ID = 3", 
				   "Program ID = 4", 
				   "Program ID = 5", 
				   "Program ID = 6", 
				   "Program ID = 7" };

	protected String[] columnToolTips = { "Data Service Name",
			"Audio Association Program ID" };
	
	public LinkedList<mapObj_2> mapQ = null;
	obroRa_2 parentApp = null;
		
	// ///////////////////////////////////////////////////////////////////
	// ---------- associatePanel(0) constructor --------------------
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

				logger
						.info("need to committ the changes to the association xml file");

				// apply the chosen program ids, refresh the station logo table and write the association
				for ( int k = 0; k < mapQ.size(); k++ )
					mapQ.get( k ).setProgId( java.util.Arrays.asList( c ).indexOf( assTable.data.elementAt( k ).getProgramIDName() ) );
				parentApp.jPanel.initTable();
				bradaTix.bradaTix_2.createMpClientXML( mapQ, parentApp.fpAssFileName );

			} // end actionPerformed(1) method

		}); // end committButton(2) annon inner class

		 table = new JTable( assTable ) {

			protected JTableHeader createDefaultTableHeader() {
				return new JTableHeader(columnModel) {

					public static final long serialVersionUID = 42L;

					@Override
					public String getToolTipText(MouseEvent e) {

						Point p = e.getPoint();
						int index = columnModel.getColumnIndexAtX(p.x);
						int realIndex = columnModel.getColumn(index)
								.getModelIndex();

						return columnToolTips[realIndex];
					} // end getToolTipText(1) method
				}; // end JTableHeader SUBCLASS
			} // end createDefaultTableHeader(2) method

			public static final long serialVersionUID = 42L;

			public String getToolTipText(MouseEvent e) {

				java.awt.Point p = e.getPoint();
				int rowIndex = rowAtPoint(p);
				int colIndex = columnAtPoint(p);
				int realColumnIndex = convertColumnIndexToModel(colIndex);

				return super.getToolTipText(e);

			} // end getToolTipText(3) method

			}; // end JTable SUBCLASS

		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent ev) {

				if ( ( table.getSelectedRow() != -1 ) && ( table.getSelectedColumn() == 1 ) )
				{
					int selectedRow = table.getSelectedRow();
					
					String chosen = (String) comboBox.getSelectedItem();
					
					assTable.setValueAt( chosen, selectedRow, 1 );
				
				} // end if

			} // end mouseReleased(1) method
			
			@Override
			public void mousePressed(MouseEvent ev) {

				if ( ( table.getSelectedRow() != -1 ) && ( table.getSelectedColumn() == 1 ) )
				{
					int selectedRow = table.getSelectedRow();
					
					String chosen = (String) comboBox.getSelectedItem();
					
					assTable.setValueAt( chosen, selectedRow, 1 );
				
				} // end if

			} // end mousePressed(2) method
			
		}); // end MouseAdapter SUBCLASS

		comboBox = new JComboBox();
		
		comboBox.addItem(cN);
		
		comboBox.addItem( c[0] );
		comboBox.addItem( c[1] );
		comboBox.addItem( c[2] );
		comboBox.addItem( c[3] );
		comboBox.addItem( c[4] );
		comboBox.addItem( c[5] );
		comboBox.addItem( c[6] );
		comboBox.addItem( c[7] );
		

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

	} // end associatePanel(5) constructor

	// ///////////////////////////////////////////////////////////////////

	// ---------- init(6) method ---------------------
	public JScrollPane init(associatePanel parentPanel, obroRa_2 app) {

		panelH = (int) (parentPanel.getHeight() * 0.6f);
		panelW = (int) (parentPanel.getWidth() * 0.6f);

		table.setFillsViewportHeight(true);

		table.setPreferredScrollableViewportSize(new Dimension(panelW, panelH));

		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.setCellSelectionEnabled(true);

		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		
		mapQ = app.jPanel.mapQ;
		parentApp = app;

		JPanel pnJPanel = new JPanel();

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

		fillTable();

		return scrollyPanel;

	} // end init(6) method

	// //////////////////////////////////////////////////////////////

	public void fillTable()
	{
		associateRecord rec = null;
    	
    	mapObj_2 map = null;
		
		 	if ( mapQ == null )
		 	{
		 		logger.error("mapQ is null, breaking");
		 		
		 		return;
		 	}
		 		
		 	assTable.clear();
		 	
    		for ( int k = 0; k < mapQ.size(); k++ )
    		{
    			map = mapQ.get( k );
    			
    			if ( map == null )
    			{
    				logger.error("map is null, breaking");
    				
    				return;
    				
    			} // end if
    			
    			int idx = map.getProgId();
    			
    			if ( idx == -1 )
    				rec = new associateRecord( map.getDataServiceName(), cN );
    			else
    				rec = new associateRecord( map.getDataServiceName(), c[ idx ] );
    			
    			assTable.addRecord( rec );
    			
    		} // end for 
			
	} // end fillTable(7) method
	
	// /////////////////////////////////////////////////////////////

	// --------- validateAll(8) method --------------------
	public void validateAll() {

		Container parent = getParent();

		while (parent.getParent() != null)
			parent = parent.getParent();

		parent.validate();

	} // end validateAll(8) method

	// //////////////////////////////////////////////////////////////////
	// --------------------- update(9) method --------------
	public void update(Graphics g) 
	{
		paint(g);

		frameParent.validate();

		this.validate();

	} // end update(9) method

	// //////////////////////////////////////////////////////////////////

	// -------------- paint(10) method -------------------
	public void paint(Graphics g) 
	{
		super.paint(g);

	} // end paint(10) method

	// /////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////
	// /////// INNER CLASS WORKER STARTS HERE
	// ///////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////

	class associateRecord {
		public static final long serialVersionUID = 42L;
		private String programIDName;
		private String dataServiceName;

		// ---------- associateRecord(1) constructor --------------------
		public associateRecord(String dataServiceName, String programIDName) {

			this.programIDName = programIDName;
			this.dataServiceName = dataServiceName;
		}

		// /////////////////////////////////////////////////////////////////////

		// ---------- getProgramIDName(2) method ---------------------
		public String getProgramIDName() {

			return programIDName;
		}

		// /////////////////////////////////////////////////////////////////////

		// --------- getDataServiceName(3) method --------------------
		public String getDataServiceName() {

			return dataServiceName;
		}

		public void setProgramIDName(String programIDName) {
			this.programIDName = programIDName;
		}

		// //////////////////////////////////////////////////////////////////

	} // end associateRecord(5) class

	// ///////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////

	class associateTableModel extends AbstractTableModel {
		// ---------- model variables --------------------
		public static final long serialVersionUID = 42L;
		static final int NUM_COLUMNS = 2;
		static final int START_NUM_ROWS = 1;
		protected int nextEmptyRow = 0;
		protected int numRows = 0;

		public static final String programIDName = "Audio Associated Program ID";
		public static final String dataServiceName = "Data Service Name";

		protected Vector<associateRecord> data = null;

		// ---------- associateTableModel(6) Constructor ----------
		public associateTableModel() {
			data = new Vector<associateRecord>();
		}

		// ////////////////////////////////////////////////////////

		// ---------- getColumnName(7) method --------------
		public String getColumnName(int column) {

			switch (column) {

			case 0:
				return dataServiceName;

			case 1:
				return programIDName;

			default:
				return "";

			} // end switch column

		} // end getColumnName(7) method

		// ////////////////////////////////////////////////////

		// ---------- getColumnCount(8) method ---------------
		public synchronized int getColumnCount() {

			return NUM_COLUMNS;

		} // end getColumnCount(8) method

		// ////////////////////////////////////////////////////

		// --------- getRowCount(9) method ------------------
		public synchronized int getRowCount() {

			if (numRows < 1)

				return START_NUM_ROWS;

			else

				return numRows;

		} // end getRowCount(9) method

		// //////////////////////////////////////////////////

		// ---------- getValueAt(10) method ----------------
		public synchronized Object getValueAt(int row, int column) {

			associateRecord tRec = null;

			try {

				/** populate the row record * */
				tRec = (associateRecord) (data.elementAt(row));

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

		} // end getValueAt(10) method

		// //////////////////////////////////////////////////////

		// --------- substituteRecord(11) method ----------------
		public synchronized void substituteRecord(associateRecord rec) {

			associateRecord tempRec = null;

			int rowCount = this.getRowCount();

			for (int k = 0; k < rowCount; k++) {

				tempRec = (associateRecord) (data.elementAt(k));

				if (rec.getProgramIDName().compareToIgnoreCase(
						tempRec.getProgramIDName()) == 0) {

					data.remove(k);

					data.add(k, rec);

					this.fireTableRowsUpdated(k, k);

					break;

				} // end if

			} // end for

		} // end substituteRecord(11) method

		// //////////////////////////////////////////////////////////

		// --------- addRecord(12) method ------------------
		public synchronized void addRecord(associateRecord rec) {

			int lastRowIdx = nextEmptyRow;

			if (numRows <= nextEmptyRow)

				numRows++;

			data.addElement(rec);

			nextEmptyRow += 1;

			this.fireTableRowsInserted(lastRowIdx, lastRowIdx);

		} // end addRecord(12) method

		// ////////////////////////////////////////////////////

		// ---------- clear(13) method ----------------------
		public synchronized void clear() {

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

		} // end clear(13) method

		// ///////////////////////////////////////////////////

		// ---------- class getColumnClass(14) method --------------
		public Class getColumnClass(int column) {

			return getValueAt(0, column).getClass();

		} // end getColumnClass(14) method

		// ////////////////////////////////////////////////////////////

		// --------- isCellEditable(15) method ----------------
		public boolean isCellEditable(int row, int col) {

			return ((col > 0) ? true : false);

		} // end isCellEditable(15) method

		// ////////////////////////////////////////////////////////////

		// --------------- setValueAt(16) method -------------------
		public void setValueAt(Object comboValObj, int row, int col) {
			String comboVal = (String) comboValObj;
			
			if (row >= data.size()) return;

			associateRecord tRec = data.elementAt( row );
			
			if (comboVal.compareToIgnoreCase(cN) == 0) { 
				
				tRec.setProgramIDName( cN );
				
			} // end if cN
			else if ( comboVal.compareToIgnoreCase( c[ 0 ] ) == 0 )
			{
				tRec.setProgramIDName( c[ 0 ] );
				
			} // end else if c[ 0 ]
			else if ( comboVal.compareToIgnoreCase( c[ 1 ] ) == 0 )
			{
				tRec.setProgramIDName( c[ 1 ] );
				
			} // end else if c[ 1 ]
			else if ( comboVal.compareToIgnoreCase( c[ 2 ] ) == 0 )
			{
				tRec.setProgramIDName( c[ 2 ] );
				
			} // end else if c[ 2 ]
			else if ( comboVal.compareToIgnoreCase( c[ 3 ] ) == 0 )
			{
				tRec.setProgramIDName( c[ 3 ] );
				
			} // end else if c[ 3 ]
			else if ( comboVal.compareToIgnoreCase( c[ 4 ] ) == 0 )
			{
				tRec.setProgramIDName( c[ 4 ] );
				
			} // end else if c[ 4 ]
			else if ( comboVal.compareToIgnoreCase( c[ 5 ] ) == 0 )
			{
				tRec.setProgramIDName( c[ 5 ] );
				
			} // end else if c[ 5 ] 
			else if ( comboVal.compareToIgnoreCase( c[ 6 ] ) == 0 )
			{
				tRec.setProgramIDName( c[ 6 ] );
				
			} // end else if c[ 6 ]
			else if ( comboVal.compareToIgnoreCase( c[ 7 ] ) == 0 )
			{
				tRec.setProgramIDName( c[ 7 ] );
				
			} // end else if c[ 7 ]

			this.fireTableCellUpdated(row, 1);

		} // end setValueAt(16) method

		// ////////////////////////////////////////////////////////

	} // end associateTableModel(11) class


	// /////////////////////////////////////////////////////////////

} // end associatePanel(12) class

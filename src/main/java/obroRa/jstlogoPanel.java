package obroRa;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import mapObj.mapObj_2;

import belviVik.belviVik_2;

import org.apache.log4j.Logger;

import garlaTix.garlaTix_2;

import utilities.GBC;

/**
 * Display panel for selecting station logo images per program and sending
 * the matching async send requests to MSAC.
 */
public class jstlogoPanel extends JPanel
{
	/**
	 * Messages are logged under the obroRa_2 category.
	 */
	static Logger logger = Logger.getLogger(obroRa_2.class);

	public static final long serialVersionUID = 42;

	// class data
	Integer itemp = new Integer(0);
	Float ftemp = new Float(0.0F);
	Double dtemp = new Double(0.0);

	Font font  = new Font("serif", Font.BOLD, 12);
	Font bigfont= new Font("Time-Romain", Font.BOLD | Font.ITALIC, 14);
	Font subHead= new Font("Time-Romain", Font.BOLD | Font.ITALIC, 12);

	JFrame frameParent = null;
	obroRa_2 parentApp = null;

	/** grid bag layout manager */
	GridBagLayout gbl;
	/** grid bag constraints */
	GridBagConstraints gbc;
	/** handles the display of JTable */
	DisplayInfoModel displayInfo = null;
	/** separator */
	JSeparator sep0 = new JSeparator();
	/** separator */
	JSeparator sep1 = new JSeparator();
	/** separator */
	JSeparator sep2 = new JSeparator();
	/** separator */
	JSeparator sep3 = new JSeparator();
	/** separator */
	JSeparator sep4 = new JSeparator();
	/** label, "station logo image" */
	JLabel imageProLabel = new JLabel(" Station Logo Image: ");

	/** station logo table */
	JTable table = null;
	/** table height */
	int panelH = 0;
	/** table width */
	int panelW = 0;
	/** Java scrollbar width */
	int sw = 0;

	/** mime type marker for station logo services */
	public static final String TYPE_ASYNC_STR = new String("station-logo");
	/** label prefix for the station logo file name */
	public static final String STATION_LOGO_FILE_NAME_LABEL = new String("Station Logo Image File Name :: ");

	/** file chooser, to select files */
	JFileChooser fc = null;
	/** file open button */
	JButton openButton = new JButton( "Open" );
	/** commit to table button */
	JButton committButton = new JButton( "Committ" );
	/** table send button */
	JButton sendButton = new JButton( "Send" );
	/** label, "station logo image file name" */
	JLabel fileNameLabel = new JLabel( STATION_LOGO_FILE_NAME_LABEL + "            ");

	/** table scroll pane */
	JScrollPane scrollPane1 = null;

	/** progress bar */
	JProgressBar jPBar = null;
	/** async buffer progress bar */
	JProgressBar jABufBar = null;

	/** input image */
	BufferedImage inputImage = null;
	/** graphic class for the image */
	ImageDrawComp jLogo = null;

	/** general tcp data socket object */
	garlaTix_2 dataTcp = new garlaTix_2( false );
	/** map object container, for the data */
	public LinkedList<mapObj_2> mapQ = new LinkedList<mapObj_2>();
	/** BelviVik object, for the MP structures */
	belviVik_2 mpO = new belviVik_2();

	/** station username */
	String username = null;
	/** station password */
	String password = null;
	/** import tcp service name */
	String importerTcpName = null;
	/** service file path, the file path to parse the rest from */
	String fpFileName = null;
	/** tool tips for the table column headers */
	protected String[] columnToolTips = { "Program ID ( 0-MPS -- 7-SPS7 )",
	        								"Audio Service Name ( MPS -- SPS7)",
	        								"Data Service Name for Station Logo",
	        								"Image File Name for Station Logo, double click on line to select file",
	        								"Enable sending the Station Logo, click to toggle"
		};

	// relevant to program id
	/** MPS radio button */
	JRadioButton mps = new JRadioButton( "ProgID 0" );
	/** SPS_1 radio button */
	JRadioButton sps1 = new JRadioButton( "ProgID 1" );
	/** SPS_2 radio button */
	JRadioButton sps2 = new JRadioButton( "ProgID 2" );
	/** SPS_3 radio button */
	JRadioButton sps3 = new JRadioButton( "ProgID 3" );
	/** SPS_4 radio button */
	JRadioButton sps4 = new JRadioButton( "ProgID 4" );
	/** SPS_5 radio button */
	JRadioButton sps5 = new JRadioButton( "ProgID 5" );
	/** SPS_6 radio button */
	JRadioButton sps6 = new JRadioButton( "ProgID 6" );
	/** SPS_7 radio button */
	JRadioButton sps7 = new JRadioButton( "ProgID 7" );

	// UDP Port Assignments
	/** static integer representing the receive buffer size */
	private static final int JSTLOGO_RCVBUF_SZ = 65536;
	// UDP ports for msac

	/** UDP in port for MSAC --> ObroRa */
	public static int udpInPort = 0;
	/** UDP out port for ObroRa --> MSAC */
	public static int udpOutPort = 0;
	/** importer version */
	public static double importerVersion = 4.46;

	/** in socket for UDP */
	protected DatagramSocket udpInSock = null;
	/** out socket for UDP */
	protected DatagramSocket udpOutSock = null;

	/** response window for user feedback */
	public JLabel respWindow = new JLabel( " Response Window" );
	/** response area */
	public JTextArea responseArea;
	/** scrolling response pane */
	public JScrollPane scrollingResponsePane;

	/** imaging window */
	public JLabel imageWindow = new JLabel( " Station Logo Image ");

	/** table listener */
	public ListSelectionListener tableListener = null;

	/**
	 * Constructor: Provides display for the JstlogoPanel
	 * @param frameP Parent Frame
	 * @param parentAppL Parent Application Object
	 */
    public jstlogoPanel (JFrame frameP, obroRa_2 parentAppL)
    {
        // constructor
    	super( new GridLayout( 1,0 ) );

    	this.frameParent = frameP;
    	this.parentApp = parentAppL;

    	// Values are copied once at construction; later changes in parentApp do not reach these
    	// fields.
    	username = parentApp.username;
    	password = parentApp.password;
    	importerTcpName = parentApp.importerTcpName;
    	fpFileName = parentApp.fpFileName;

    	// The ports and importer version are static fields, so the values copied here are shared
    	// by every instance of this panel.
    	udpInPort = obroRa_2.udpInPort;
    	udpOutPort = obroRa_2.udpOutPort;

    	importerVersion = obroRa_2.importerVersion;
    	dataTcp.setVersion( importerVersion );

    	logger.info( "importer version at least --> " + importerVersion );

    	GridBagLayout layout = new GridBagLayout();

    	setLayout( layout );

    	// this is the display model
        displayInfo = new DisplayInfoModel();

        // first panel,
        // file chooser
        add(openButton, new GBC( 0,0, 1,1 ).setAnchor( GridBagConstraints.WEST ).setWeight( 100,100 ) );
        add(fileNameLabel, new GBC( 1,0, 8,1 ).setAnchor( GridBagConstraints.CENTER ).setWeight( 100,100 ) );

        add( sep1, new GBC( 0,1, 10,1 ).setWeight( 100, 100 ) );
        add( sep2, new GBC( 0,2, 10,1 ).setAnchor( GridBagConstraints.CENTER ).setFill( GridBagConstraints.HORIZONTAL ).setWeight( 100,100 ) );

        fc = new JFileChooser( "..//data" );
        // Create a file chooser
        fc.setFileSelectionMode( JFileChooser.FILES_ONLY );

        openButton.addActionListener( new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                 int returnVal = fc.showOpenDialog( null );

                 if ( returnVal == JFileChooser.APPROVE_OPTION )
                 {
                    String dir = fc.getCurrentDirectory().getPath();
                    File file = fc.getSelectedFile();
                    String fileName = fc.getName( file );

                    // The full path is rebuilt from the chooser's current directory and the file
                    // name. syncCommandFile then splits it again to refresh the label and the
                    // chooser.
                    fpFileName = dir + File.separator + fileName;

                    logger.info( "open --> " + fpFileName );

                    syncCommandFile( fpFileName );
                 }
              }
        } );
        // MPS and SPS Radio Buttons
        add( mps, new GBC( 0,4, 1,1 ).setAnchor( GridBagConstraints.WEST ).setWeight( 100,100 ) );
        // Put the radio buttons in a ButtonGroup so that only one can be selected
        ButtonGroup group = new ButtonGroup();
        // All eight buttons start unselected, so Commit changes nothing until a program is picked.
        mps.setSelected( false );
        group.add( mps );

        add( sps1, new GBC( 1,4, 1,1 ).setAnchor( GridBagConstraints.WEST ).setWeight( 100,100 ) );
        sps1.setSelected( false );
        group.add( sps1 );

        add( sps2, new GBC( 2,4, 1,1 ).setAnchor( GridBagConstraints.WEST ).setWeight( 100,100 ) );
        sps2.setSelected( false );
        group.add( sps2 );

        add( sps3, new GBC( 3,4, 1,1 ).setAnchor( GridBagConstraints.WEST ).setWeight( 100,100 ) );
        sps3.setSelected( false );
        group.add( sps3 );

        add( sps4, new GBC( 4,4, 1,1 ).setAnchor( GridBagConstraints.WEST ).setWeight( 100,100 ) );
        sps4.setSelected( false );
        group.add( sps4 );

        add( sps5, new GBC( 5,4, 1,1 ).setAnchor( GridBagConstraints.WEST ).setWeight( 100,100 ) );
        sps5.setSelected( false );
        group.add( sps5 );

        add( sps6, new GBC( 6,4, 1,1 ).setAnchor( GridBagConstraints.WEST ).setWeight( 100,100 ) );
        sps6.setSelected( false );
        group.add( sps6 );

        add( sps7, new GBC( 7,4, 1,1 ).setAnchor( GridBagConstraints.WEST ).setWeight( 100,100 ) );
        sps7.setSelected( false );
        group.add( sps7 );

        add( committButton, new GBC( 9,4, 1,1 ).setAnchor( GridBagConstraints.WEST ).setWeight( 100,100 ) );
        // Commit assigns the last opened file to the program of the selected radio button.
        committButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                populateImageField( );
            }
      } );

        // image table
        table = new JTable( displayInfo )
        {
			public static final long serialVersionUID = 42;

            // Implement table header tool tips.
            protected JTableHeader createDefaultTableHeader()
            {
               return new JTableHeader( columnModel )
               {
                	public static final long serialVersionUID = 42;

				public String getToolTipText( MouseEvent e )
                  {
                     Point p = e.getPoint();
                     int index = columnModel.getColumnIndexAtX( p.x );
                     int realIndex =
                        columnModel.getColumn( index ).getModelIndex();
                     // Converts the view column index to the model index, so each tool tip stays
                     // with its column if the user drags columns into another order.
                     return columnToolTips[realIndex];
                  }
               };
            }
         };

        // The viewport is a quarter of the control height and 85% of its width; a control width of
        // 1000 gives 850.
        panelH = (int) ( parentApp.CTRL_HEIGHT * 0.25F );
        panelW = (int) ( parentApp.CTRL_WIDTH * 0.85F  );

        table.setFillsViewportHeight( true );
        table.setPreferredScrollableViewportSize(new Dimension( panelW, panelH ) );
        // With auto-resize off, the preferred widths set below are kept. The scroll pane scrolls
        // horizontally when they exceed the viewport.
        table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        TableColumn column = null;

        column = table.getColumnModel().getColumn( 0 );
        column.sizeWidthToFit();
        int sw0 = column.getWidth();
        column.setPreferredWidth( sw0 );

        column = table.getColumnModel().getColumn( 1 );
        column.sizeWidthToFit();
        int sw1 = column.getWidth();
        // The service name columns get 20% more than their fitted width, so 100 becomes 120.
        sw1 = (int) ( sw1 * 1.2 );
        column.setPreferredWidth( sw1 );

        column = table.getColumnModel().getColumn( 2 );
        column.sizeWidthToFit();
        int sw2 = column.getWidth();
        sw2 = (int) ( sw2 * 1.2 );
        column.setPreferredWidth( sw2 );

        // Column 4 is sized before column 3 because column 3 receives whatever width is left.
        // Example: panelW 850 minus widths of 50, 120, 120 and 60 leaves 500.
        column = table.getColumnModel().getColumn( 4 );
        column.sizeWidthToFit();
        int sw3 = column.getWidth();

        // the image file column takes the remaining width
        table.getColumnModel().getColumn( 3 ).setPreferredWidth( panelW - sw0 - sw1 - sw2 - sw3 );

        table.setCellSelectionEnabled( true );
        table.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        table.getSelectionModel().addListSelectionListener( tableListener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {

            	if ( table.getSelectedRow() != -1 )
            	{
            		refreshImage( table.getSelectedRow() );
            	}
            }
        });

        table.addMouseListener( new MouseAdapter()
        {
         public void mouseClicked( MouseEvent e ) {

            // A double click also delivers a first event with a count of 1. A double click on
            // column 4 therefore toggles Send only once, and the count-2 branch only acts on
            // column 3.
            if ( e.getClickCount() == 2 )
            {
               if ( table.getSelectedRow() != -1 )
               {
                  if ( table.getSelectedColumn() == 3 )
                  {
     	              int row = table.getSelectedRow();

     	              int returnVal = fc.showOpenDialog( null );

     	                 if ( returnVal == JFileChooser.APPROVE_OPTION )
     	                 {
     	                    String dir = fc.getCurrentDirectory().getPath();
     	                    File file = fc.getSelectedFile();
     	                    String fileName = fc.getName( file );

     	                    fpFileName = dir + File.separator + fileName;

     	                    syncCommandFile( fpFileName );

     	                    // Points the map entry with this row's program id at the chosen file,
     	                    // then refreshes that row.
     	                    populateImageFieldFromTable( table.getSelectedRow() );

     	                    table.changeSelection( row, 3, true, false );

     	                 }
               	}
               }
            }
            else
            {
               if ( table.getSelectedRow() != -1 )
               {
                  if ( table.getSelectedColumn() == 4 )
                  {
     	              int row = table.getSelectedRow();

                       // toggle the send flag on the record
                       displayInfo.setSend( row, 4 );
               	}
               }

            }
         }
       } );

        scrollPane1 = new JScrollPane( table );
        sw = (int) scrollPane1.getVerticalScrollBar().getMaximumSize().getWidth();

        add(scrollPane1, new GBC( 0, 6, 9, 9 ).setAnchor( GridBagConstraints.CENTER ).setWeight( 100, 100 ) );
        scrollPane1.setForeground(Color.black);

    	// send file button
        add(sendButton, new GBC( 9,7, 1,1 ).setAnchor( GridBagConstraints.WEST ).setWeight( 100, 100 ) );

        sendButton.addActionListener( new ActionListener() {
              public void actionPerformed(ActionEvent e)
              {
                 mapObj_2 mapL = null;
                 String responseL = null;
                 // send the command
                 for ( int i = 0; i < mapQ.size(); i++ )
                 {
                    mapL = mapQ.get( i );

                    // A null entry stops the whole send pass, so entries after it are not sent.
                    if ( mapL == null )
                    {
           	          logger.error( "map is null, breaking" );
           	          break;
                    }

                    // Only entries whose mime type contains "station-logo" take part; the other
                    // entries in mapQ are ignored here.
                    if ( mapL.getMimeType().lastIndexOf( TYPE_ASYNC_STR ) != -1 )
                    {
                       // For each station logo entry, one request goes out per table row that has
                       // the same program id, is enabled, and has an image file name other than
                       // null or "NULL" in any case.
                       for ( int i1 = 0; i1 < displayInfo.getRowCount(); i1++ )
                       {
                          if ( mapL.getProgId() == displayInfo.getProgId( i1 ) )
                          {
                             if ( displayInfo.getSend( i1 ) == true )
                             {
                                if ( mapL.getImageFileName() != null )
                                {
                                   if ( mapL.getImageFileName().compareToIgnoreCase( "NULL" ) != 0 )
                                   {
        					          responseL = sendRequestRcvResponse( mapL.getDataServiceName(), mapL.getImageFileName() );

        					          if ( responseL != null )
        					          {
        					             // Each response, or a placeholder line when none arrived,
        					             // is followed by a blank line in the response area.
        					             responseArea.append( responseL );
        					             responseArea.append("\n");
        					             responseArea.append("\n");
        					             repaint();
        					          }
        					          else
        					          {
        					             responseArea.append( "NULL MESSAGE SEE LOG FILE" );
        					             responseArea.append("\n");
        					             responseArea.append("\n");
        					             repaint();
        					          }
                                   }
                                }
                             }
                          }
                       }
                    }
                 }
              }
        } );

        add( sep3, new GBC( 0, 16, 10,1 ).setWeight( 100, 100 ) );
        add( sep4, new GBC( 0, 17, 10,1 ).setAnchor( GridBagConstraints.CENTER ).setFill( GridBagConstraints.HORIZONTAL ).setWeight( 100, 100 ) );

        // show the response window
		respWindow.setForeground( Color.black );
		add( respWindow, new GBC( 0, 19, 5, 1 ).setAnchor( GridBagConstraints.WEST ) .setWeight( 100,100 ) );

		responseArea = new JTextArea( 10,80 );
		responseArea.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) );
		responseArea.setFont( new Font( "monospaced", Font.PLAIN, 11 ) );

		scrollingResponsePane = new JScrollPane( responseArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		add( scrollingResponsePane, new GBC( 0, 20, 5, 10 ).setAnchor( GridBagConstraints.WEST ).setWeight( 100, 100 ) );
		scrollingResponsePane.requestFocusInWindow();
		responseArea.setLineWrap( true );
		responseArea.setWrapStyleWord( true );

		// show the station logo image window
		add( imageWindow, new GBC( 5, 19, 5, 1 ).setAnchor( GridBagConstraints.EAST ) .setWeight( 100,100 ) );

	    jLogo = new ImageDrawComp( 200,200 );
	    jLogo.setVisible( true );
		add( jLogo, new GBC( 5, 20, 5, 10 ).setAnchor( GridBagConstraints.EAST ) .setWeight( 100,100 ) );

    }

    /**
     * Update the model on the Table image.
     */
    public void updateTable( )
    {
        // Builds a new JTable and scroll pane on the same model and adds them at grid row 6,
        // spanning 8 columns. The listeners are attached to the new table, and tableListener now
        // refers to the new listener.
        table = new JTable( displayInfo )
        {
			public static final long serialVersionUID = 42;

            // Implement table header tool tips.
            protected JTableHeader createDefaultTableHeader()
            {
               return new JTableHeader( columnModel )
               {
                	public static final long serialVersionUID = 42;

				public String getToolTipText( MouseEvent e )
                  {
                     Point p = e.getPoint();
                     int index = columnModel.getColumnIndexAtX( p.x );
                     int realIndex =
                        columnModel.getColumn( index ).getModelIndex();
                     return columnToolTips[realIndex];
                  }
               };
            }
         };

         panelH = (int) ( parentApp.CTRL_HEIGHT * 0.25F );
         panelW = (int) ( parentApp.CTRL_WIDTH * 0.85F  );
         table.setFillsViewportHeight( true );
         table.setPreferredScrollableViewportSize(new Dimension( panelW, panelH ) );
         table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
         table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

         TableColumn column = null;

         column = table.getColumnModel().getColumn( 0 );
         column.sizeWidthToFit();
         int sw0 = column.getWidth();
         column.setPreferredWidth( sw0 );

         column = table.getColumnModel().getColumn( 1 );
         column.sizeWidthToFit();
         int sw1 = column.getWidth();
         sw1 = (int) ( sw1 * 1.2 );
         column.setPreferredWidth( sw1 );

         column = table.getColumnModel().getColumn( 2 );
         column.sizeWidthToFit();
         int sw2 = column.getWidth();
         sw2 = (int) ( sw2 * 1.2 );
         column.setPreferredWidth( sw2 );

         column = table.getColumnModel().getColumn( 4 );
         column.sizeWidthToFit();
         int sw3 = column.getWidth();

         // the image file column takes the remaining width
         table.getColumnModel().getColumn( 3 ).setPreferredWidth( panelW - sw0 - sw1 - sw2 - sw3 );

         table.setCellSelectionEnabled( true );
         table.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

         table.getSelectionModel().addListSelectionListener( tableListener = new ListSelectionListener() {
             public void valueChanged(ListSelectionEvent e) {

             	if ( table.getSelectedRow() != -1 )
             	{
             		refreshImage( table.getSelectedRow() );
             	}
             }
         });

         table.addMouseListener( new MouseAdapter()
         {
		 public void mouseClicked( MouseEvent e )
         {

            if ( e.getClickCount() == 2 )
            {
               if ( table.getSelectedRow() != -1 )
               {
                  if ( table.getSelectedColumn() == 3 )
                  {
     	              int row = table.getSelectedRow();

     	              int returnVal = fc.showOpenDialog( null );

     	                 if ( returnVal == JFileChooser.APPROVE_OPTION )
     	                 {
     	                    String dir = fc.getCurrentDirectory().getPath();
     	                    File file = fc.getSelectedFile();
     	                    String fileName = fc.getName( file );

     	                    fpFileName = dir + File.separator + fileName;

     	                    syncCommandFile( fpFileName );

     	                    populateImageFieldFromTable( table.getSelectedRow() );

     	                    table.changeSelection( row, 3, true, false );

     	                 }
               	}
               }
            }
            else
            {
               if ( table.getSelectedRow() != -1 )
               {
                  if ( table.getSelectedColumn() == 4 )
                  {
     	              int row = table.getSelectedRow();

                       // toggle the send flag on the record
                       displayInfo.setSend( row, 4 );
               	}
               }

            }
         }
       } );

        scrollPane1 = new JScrollPane( table );
        sw = (int) scrollPane1.getVerticalScrollBar().getMaximumSize().getWidth();

        add(scrollPane1, new GBC( 0,6, 8,9 ).setAnchor( GridBagConstraints.CENTER ).setWeight( 100,100 ) );
        scrollPane1.setForeground(Color.black);
    }

    /**
     * Refresh the image displayed in the image window.
     *
     * @param row   The current row selected in the table
     */
    public void refreshImage( int row )
	{
		// Only rows past the end are skipped here; the selection listener already filters out -1.
		if ( ( row > ( displayInfo.getRowCount() - 1 ) ) )
		{
			return;
		}

		String imageFileNameL = null;

		imageFileNameL = (String) displayInfo.getValueAt( row, 3 );

		// The literal "NULL", in any case, marks a program with no image. The default logo is then
		// shown, its path chosen by whether the OS name contains "win".
		if (( imageFileNameL.compareToIgnoreCase( "NULL" ) == 0) ||
            ( imageFileNameL == null ) )
		{
			try
			{
				// no image set, show the default logo
				if ( parentApp.your_os.indexOf( "win" ) >= 0 )
				{
					inputImage = ImageIO.read( new File( obroRa_2.logoStrWin ) );
				}
				else
				{
					inputImage = ImageIO.read( new File( obroRa_2.logoStr ) );
				}

				jLogo.updateImage( inputImage );
			}
			catch ( Exception e )
			{
				// When an exception is thrown, updateImage is not called and the failure is only
				// logged.
				logger.error( "error with HD Radio logo file read" );
			}
		}
		else
		{
			try
			{
				inputImage = ImageIO.read( new File( imageFileNameL ) );

				jLogo.updateImage( inputImage );
			}
			catch ( Exception e )
			{
				logger.error( "error with HD Radio logo file read" );
			}
		}
	}

    /**
     * Set the image file of the map entry matching the program id of the given table row.
     * @param row Row
     */
    public void populateImageFieldFromTable( int row )
    {
        mapObj_2 mapL = null;

        // getProgId returns -1 for a row without a record, which stops the method here.
        int progIdInt = displayInfo.getProgId( row );

        if ( progIdInt < 0 )
              {
                 logger.error( " program ID error, is set to "  + progIdInt );
                 return;
              }

           if ( mapQ == null )
           {
              logger.error( "mapQ is null, breaking" );
              return;
           }

           for ( int i = 0; i < mapQ.size(); i++ )
           {
              mapL = mapQ.get( i );

              if ( mapL == null )
              {
        	      logger.error( "map is null, breaking" );
        	      return;
              }

              if ( mapL.getMimeType().lastIndexOf( TYPE_ASYNC_STR ) != -1 )
              {
                  // Only the first station logo entry with this program id gets the file name.
                  if ( mapL.getProgId() == progIdInt )
                  {
                      // found a match !
                      mapL.setImageFileName( fpFileName );
                      updateTable( mapL );
                      break;
                  }
              }
           }
    }

    /**
     * Populate the image table via the gui radio buttons.
     */
    public void populateImageField( )
    {
    	mapObj_2 mapL = null;

    	if ( mapQ == null )
    	{
    		logger.error( "mapQ is null, breaking" );
    		return;
    	}

    	for ( int i = 0; i < mapQ.size(); i++ )
    	{
    		mapL = mapQ.get( i );

    		if ( mapL == null )
    		{
    			logger.error( "map is null, breaking" );
    			return;
    		}

    		// Matches program ids 0 to 7 against the radio button of the same number and takes the
    		// first match. Ids outside 0 to 7 never match.
    		if ( mapL.getMimeType().lastIndexOf( TYPE_ASYNC_STR ) != -1 )
    		{
    			if ( mapL.getProgId() == 0 )
    			{
    				if ( mps.isSelected() == true )
    				{
    					// found a match !
    					mapL.setImageFileName( fpFileName );
    					updateTable( mapL );
    					break;
    				}
    			}
    			else if ( mapL.getProgId() == 1 )
    			{
    				if ( sps1.isSelected() == true )
    				{
    					// found a match !
    					mapL.setImageFileName( fpFileName );
    					updateTable( mapL );
    					break;
    				}
    			}
    			else if ( mapL.getProgId() == 2 )
    			{
    				if ( sps2.isSelected() == true )
    				{
    					// found a match !
    					mapL.setImageFileName( fpFileName );
    					updateTable( mapL );
    					break;
    				}
    			}
    			else if ( mapL.getProgId() == 3 )
    			{
    				if ( sps3.isSelected() == true )
    				{
    					// found a match !
    					mapL.setImageFileName( fpFileName );
    					updateTable( mapL );
    					break;
    				}
    			}
    			else if ( mapL.getProgId() == 4 )
    			{
    				if ( sps4.isSelected() == true )
    				{
    					// found a match !
    					mapL.setImageFileName( fpFileName );
    					updateTable( mapL );
    					break;
    				}
    			}
    			else if ( mapL.getProgId() == 5 )
    			{
    				if ( sps5.isSelected() == true )
    				{
    					// found a match !
    					mapL.setImageFileName( fpFileName );
    					updateTable( mapL );
    					break;
    				}
    			}
    			else if ( mapL.getProgId() == 6 )
    			{
    				if ( sps6.isSelected() == true )
    				{
    					// found a match !
    					mapL.setImageFileName( fpFileName );
    					updateTable( mapL );
    					break;
    				}
    			}
    			else if ( mapL.getProgId() == 7 )
    			{
    				if ( sps7.isSelected() == true )
    				{
    					// found a match !
    					mapL.setImageFileName( fpFileName );
    					updateTable( mapL );
    					break;
    				}
    			}
    		}
    	}
    }

    /**
     * Update the display table
     * @param mapInp Map object whose record replaces the one with the same program id
     */
    public void updateTable( mapObj_2 mapInp )
    {
        DisplayRecord recordL = null;

        // The constructor takes the data service name first, then the audio service name.
        recordL = new DisplayRecord( mapInp.getDataServiceName(),
			        mapInp.getAudioServiceName(),
			        mapInp.getImageFileName(),
        					mapInp.getProgId() );

    	displayInfo.substituteRecord( recordL );
    }

    /**
     * Fill the display table from the station logo entries in mapQ.
     */
    public void initTable( )
    {
        mapObj_2 mapL = null;
        DisplayRecord recordL = null;

        if ( mapQ == null )
        {
           logger.error( "mapQ is null, breaking" );
           return;
        }

        // initialize the table
        displayInfo.clear();

        // A null entry ends the fill early, leaving only the rows added so far.
        for ( int i = 0; i < mapQ.size(); i++ )
        {
           mapL = mapQ.get( i );

           if ( mapL == null )
           {
        	  logger.error( "map is null, breaking" );
        	  return;
           }

           if ( mapL.getMimeType().lastIndexOf( TYPE_ASYNC_STR ) != -1 )
           {
               // Entries with program id -1 are left out of the table.
               if ( mapL.getProgId() != -1 )
               {
                  // found a match !
                  recordL = new DisplayRecord( mapL.getDataServiceName(),
                          mapL.getAudioServiceName(),
                          mapL.getImageFileName(),
						mapL.getProgId() );

                  displayInfo.addRecord( recordL );
               }
           }
        }
    }

    /**
     * @param clientXmlFile MP client XML file
     * @return populate the data map
     */
    public String populateMap( String clientXmlFile )
    {
    	String responseL = null;

    	// One flag per program id 0 to 7, passed to processGetAudioProgList.
    	boolean[] serviceUsedL = {false,false,false,false,false,false,false,false };

    	try
    	{
    		// Uses the parent application's current login fields, not the copies taken in the
    		// constructor.
    		responseL = dataTcp.tcpConnect( parentApp.importerTcpName, parentApp.username, parentApp.password );

    		if ( responseL == null )
    		{
    			logger.info( "tcpConnect failed on connect/disconnect" );
    			return null;
    		}

    		// Any connect answer other than dataTcp.tcpOnStr is returned to the caller unchanged,
    		// without a disconnect.
    		if ( responseL.compareToIgnoreCase( dataTcp.tcpOnStr ) != 0 )
    		{
    			return responseL;
    		}

    		logger.info( "MP data TCP is Connected " );

    		// MP client Login Request
    		if ( mpO.processMPDataClientLogin( dataTcp ) )
    		{
    			// Get Audio Program list
    			if ( mpO.processGetAudioProgList( dataTcp, serviceUsedL ) )
    			{
    				// The verify and associate step receives mapQ.
    				if ( mpO.processServiceVerifyAndAssoc( clientXmlFile, mapQ, dataTcp ) )
    				{
    					// good to go
    				}
    				else
    				{
    					logger.info( " MpClientXML file is NOT supported by current Importer Cfg" );
    					responseL = dataTcp.tcpDisconnect();

    					logger.info( "MP data TCP is disconnected " );
    					return null;
    				}
    			}
    			else
    			{
    				logger.error( " error in get audio list" );
    				responseL = dataTcp.tcpDisconnect();

    				logger.info( "MP data TCP is disconnected " );
    				return null;
    			}
    		}
    		else
    		{
    			logger.error( " error in MP client login " );
    			responseL = dataTcp.tcpDisconnect();

    			logger.info( "MP data TCP is disconnected " );
    			return null;
    		}

    		// On success the caller gets the disconnect response. Every failure after connecting
    		// disconnects and returns null.
    		responseL = dataTcp.tcpDisconnect();

    		return responseL;
    	}
    	catch ( Exception ex )
    	{
    		logger.error( "populateMap  --> " + ex );
    		// An exception also disconnects, and the disconnect response is discarded.
    		responseL = dataTcp.tcpDisconnect();

    		return null;
    	}
    }

    /**
     * Sync the command line paramters with the GUI menu Top part only.
     *
     * @param fpFileNameInput Relative file path to synchronize
     */
    public void syncCommandFile( String fpFileNameInput )
    {
         // StringTokenizer delimiters are single characters: "\\" splits on backslash and "//" on
         // forward slash. Example: "C:\data\logo.png" gives msg "logo.png".
         // "/home/u/data/logo.png" has no backslash, so msg is the whole path and the second split
         // yields "logo.png".
         StringTokenizer st = new StringTokenizer( fpFileNameInput, "\\" );
         String msg = null;

         while ( st.hasMoreTokens() )
         {
            msg = st.nextToken();
         }

         // look for other way of breaking up string
         StringTokenizer st1 = new StringTokenizer( msg, "//" );

         String msg1 = null;
         while ( st1.hasMoreTokens() )
         {
            msg1 = st1.nextToken();
         }

         // The directory part is everything before the file name, trailing separator included:
         // "C:\data\" for the first example above.
         String dirL = fpFileNameInput.substring( 0, fpFileNameInput.indexOf(msg1) );
         File f = new File( dirL );

         fc.setCurrentDirectory( f );

         fileNameLabel.setText( STATION_LOGO_FILE_NAME_LABEL + msg1 );

         File finalFile = new File( msg1 );
         fc.setSelectedFile( finalFile );

         // Writes the full path back to the parent application as well as to the chooser and
         // label.
         parentApp.fpFileName = fpFileNameInput;
    }

    /**
     * Sync the command line paramters with the GUI menu Top part only.
     *
     * @param fpFileNameInput Relative file path to synchronize
     */
    public void syncCommandFileFromTable( String fpFileNameInput )
    {
         // Splits the path the same way as syncCommandFile.
         StringTokenizer st = new StringTokenizer( fpFileNameInput, "\\" );
         String msg = null;

         while ( st.hasMoreTokens() )
         {
            msg = st.nextToken();
         }

         // look for other way of breaking up string
         StringTokenizer st1 = new StringTokenizer( msg, "//" );

         String msg1 = null;
         while ( st1.hasMoreTokens() )
         {
            msg1 = st1.nextToken();
         }

         String dirL = fpFileNameInput.substring( 0, fpFileNameInput.indexOf(msg1) );
         File f = new File( dirL );

         fc.setCurrentDirectory( f );

         fileNameLabel.setText( STATION_LOGO_FILE_NAME_LABEL + msg1 );

         File finalFile = new File( msg1 );
         fc.setSelectedFile( finalFile );

         parentApp.fpFileName = fpFileNameInput;

    }

    /**
     * Validate component.
     */
    public void validateAll( )
    {
       Container top_level_comp =  this.getParent();

       // Climbs to the top-level container so the whole window is laid out again, not only this
       // panel.
       while ( top_level_comp.getParent() != null )
       {
          top_level_comp = top_level_comp.getParent();
       }

       top_level_comp.validate();
    }

    /**
     * Update the graphics display
     */
    public void update( Graphics g )
    {
        super.update( g );

        // Revalidates the frame and this panel on every update.
        frameParent.validate();
        validate();
    }

    /**
     * paint the graphics display
     */
    public void paint( Graphics g )
    {
        super.paint( g );
    }

    /**
     * Create the Async Send request to send
     *
     * @param dataServiceNameInp   The service name representing the image.
     * @param imageFileNameInp     The complete image file name.
     * @return  byte array representing the created request
     */
    public byte[] createRequest( String dataServiceNameInp, String imageFileNameInp )
    {
       byte[] txPktL = null;

       try
       {
           XMLOutputFactory factoryL = XMLOutputFactory.newInstance();

           ByteArrayOutputStream baosL = new ByteArrayOutputStream();
           XMLStreamWriter xtw = factoryL.createXMLStreamWriter( baosL );

           // Builds HDRadio-Envelope containing MSAC-Request, which contains an empty Msg-Info
           // element. Msg-Info carries msgType "Async Send", dataServiceName and fileName as
           // attributes. The three end calls close the elements innermost first.
           xtw.writeStartDocument();

           xtw.writeStartElement( "HDRadio-Envelope" );

           xtw.writeStartElement( "MSAC-Request" );
           xtw.writeStartElement( "Msg-Info" );
           xtw.writeAttribute( "msgType", "Async Send" );

           xtw.writeAttribute( "dataServiceName", dataServiceNameInp );
           xtw.writeAttribute( "fileName", imageFileNameInp );

           xtw.writeEndElement();
           xtw.writeEndElement();
           xtw.writeEndElement();

           xtw.writeEndDocument();

           xtw.flush();
           xtw.close();

           txPktL = baosL.toByteArray();
           baosL.close();
       }
       catch ( Exception e )
       {
          logger.error( "Create Async Send Request error --> " + e );
       }

       // Returns null when writing the request failed.
       return txPktL;
    }

    /**
     * Send the async send request to MSAC over UDP or TCP and process the response.
     *
     * @param dataServiceNameInp   The service name representing the image.
     * @param imageFileNameInp     The complete image file name.
     *
     * @return   String  the trimmed response, or null if none was received
     */
    public String sendRequestRcvResponse( String dataServiceNameInp, String imageFileNameInp )
    {
      String response = null;

      byte[] recvBuf = null;
      DatagramPacket recvPacket = null;

      byte[] txPktL = null;

      Socket socket = null;

      InputStream is = null;
      OutputStream os = null;

      int responseWait = 0;
      boolean doneLoop = false;
      byte[] xferBuf = null;
      String responseString = null;

   	  // Create XML request to send
      txPktL = createRequest( dataServiceNameInp, imageFileNameInp );

      if ( parentApp.protocolUdp == true )
      {
    	  try
          {
    		  // Both UDP sockets are opened for each request and closed again. Requests go to
    		  // udpOutPort on loopback and replies are read from udpInPort.
    		  DatagramPacket outDatagramL = new DatagramPacket( txPktL, txPktL.length );

    		  // send the request
    		  udpOutSock = new DatagramSocket();

              outDatagramL.setPort( udpOutPort );
              outDatagramL.setAddress( InetAddress.getByName( "127.0.0.1" ) );

              logger.info( "obroRa sending pkt size " + txPktL.length + " to " + outDatagramL.getAddress() + "::" + outDatagramL.getPort() );

              udpOutSock.send( outDatagramL );
              udpOutSock.close();

        	  // The in socket is bound only after the request has gone out. receive() waits at
        	  // most 10000 ms before throwing SocketTimeoutException.
        	  udpInSock = new DatagramSocket( udpInPort );

              udpInSock.setSoTimeout( 10000 );

              udpInSock.setReuseAddress( true );
              udpInSock.setReceiveBufferSize( JSTLOGO_RCVBUF_SZ );

              recvBuf = new byte[ JSTLOGO_RCVBUF_SZ ];
              recvPacket = new DatagramPacket( recvBuf, recvBuf.length );

              // blocking call set with timer
              udpInSock.receive( recvPacket );

              logger.info( "received a pkt of size " + recvPacket.getLength() );
              udpInSock.close();
          }
          catch ( SocketTimeoutException ste )
          {
        	  // we'll treat this as a special case, so close the socket and leave
        	  recvPacket = null;
        	  logger.info( "obroRa receive timeout" );
              udpInSock.close();
          }
          catch ( Exception e )
          {
        	  logger.error( "error in sendRequestRcvResponse " + e );
          }

          if ( recvPacket != null )
          {
       	    // process the response
        	if ( recvPacket.getLength() > 0 )
        	{
        	    // The string spans the whole 65536-byte buffer, not just the received length. The
        	    // trim() on return strips the unfilled zero bytes at the end, since trim removes
        	    // every character at or below a space.
        	    response = new String( recvPacket.getData() );
        	}
          }

          // Clean out the UDP socket, port
          try
          {
            // Drain step: the in port is bound again with a 1 ms timeout and read until it times
            // out, discarding any further datagrams so a later request does not pick up an old
            // reply. This reuses recvBuf, which is why the response is copied into a String before
            // this block.
            udpInSock = new DatagramSocket( udpInPort );

          	udpInSock.setReuseAddress( true );
          	udpInSock.setReceiveBufferSize( 65536 );

          	// listen 1 mS, and then exit
          	udpInSock.setSoTimeout( 1 );
          	DatagramPacket gram = new DatagramPacket( recvBuf, recvBuf.length );

          	int pktLen = 1;

          	// The loop normally ends through the SocketTimeoutException, whose handler closes the
          	// socket; a zero-length datagram also ends it.
          	while ( pktLen > 0 )
          	{
          	   udpInSock.receive( gram );
          	   pktLen = gram.getLength();

          	   if ( pktLen > 0 )
          	   {
          		   logger.error( " Clean Out UDP Socket in port " + udpInPort + " pktLen ->" + pktLen );
          	   }
          	}

          	udpInSock.close();

          }
          catch ( SocketTimeoutException s )
          {
         	 udpInSock.close();
          }
          catch ( Exception e )
          {
            logger.error( "error cleaning up udp in " +
            		"sendRequestRcvResponse " + e );
          }

          return ( response == null ) ? null : response.trim();
      }
      else
      {
          try
          {
        	  // TCP path, taken when parentApp.protocolUdp is false: the request goes to
        	  // obroRa_2.tcpListenPort on loopback.
        	  socket = new Socket( "127.0.0.1", obroRa_2.tcpListenPort );

        	  is = socket.getInputStream();
        	  os = socket.getOutputStream();

         	  // send request via os
        	  os.write( txPktL );

        	  // Polls available() every 200 ms. responseWait passes 10 on the 11th empty poll, so
        	  // the wait is about 11 x 200 = 2200 ms before the connection is closed and null is
        	  // returned.
        	  while ( doneLoop == false )
        	  {
                  // get ready to read response
                  if ( is.available() > 0 )
                  {
                	  xferBuf = new byte[ 65536 ];

                	  // read response
           	          int rcvCount = is.read( xferBuf );

           	          responseString = new String( xferBuf, 0, rcvCount );

           	       	  is.close();
           	       	  os.close();

           	       	  // Streams and socket are closed before returning, so each request uses a
           	       	  // fresh TCP connection.
           	       	  socket.close();

           	       	  socket = null;
           	       	  is = null;
           	       	  os = null;

           	       	  logger.debug( "BREAKING TCP CONNECTION !!!!" );

           	       	  return responseString.trim();
                  }

                  if ( ++responseWait > 10 )
                  {
                	// did not find match
      	            doneLoop = true;

      	            logger.info( "DID NOT GET RESPONSE FROM MSAC" );

      	       	    is.close();
      	       	    os.close();

      	          	socket.close();

      	       	    socket = null;
      	       	    is = null;
      	       	    os = null;
                  }

				  Thread.currentThread().sleep( 200 );
        	  }
          }
          catch ( Exception e )
          {
      		logger.info( " tcp error in stlogo " + e );
          }
      }

      return null;
    }

    /**
     * Nested class, for the display table.
     */
    class DisplayRecord
    {
      /**
       * One table row holds the service names, the image file, the program id and the Send flag
       * toggled from column 4.
       */
      public static final long serialVersionUID = 42;

      private String dataServiceName;
      private String audioServiceName;
      private String imageFileName;
      private int progId;
      private boolean send;

      public DisplayRecord( String dataService, String audioService, String imageFileL, int progIdInput  )
      {
          dataServiceName = dataService;
          audioServiceName = audioService;
          imageFileName = imageFileL;
          progId = progIdInput;
          // Every new record starts with sending disabled.
          send = false;
      }

      public String getdDataServiceName( )
      {
      	return dataServiceName;
      }

      public String getAudioServiceName( )
      {
      	return audioServiceName;
      }

      public String getImageFileName( )
      {
      	return imageFileName;
      }

	  public int getProgId( )
	  {
		return progId;
	  }

      public boolean getSend( )
      {
      	return send;
      }

      public void setSend( boolean sendInp )
      {
      	send = sendInp;
      }
    }  // end of class DisplayRecord

    /**
     * The data model for the table, to dynamically update the display
     */
    class DisplayInfoModel extends AbstractTableModel
    {
        /**
         * Records are kept in data in insertion order. numRows and nextEmptyRow are tracked apart
         * from data.size() so the model can show one placeholder row when it is empty.
         */
        public static final long serialVersionUID = 42;
        /** number of columns */
        static final int NUM_COLUMNS = 5;
        /** number of starting rows */
        static final int START_NUM_ROWS = 1;

        /** next empty row */
        protected int nextEmptyRow = 0;
        /** number of rows */
        protected int numRows = 0;

        /** handles the naming for the dataServiceName */
        public static final String dataServiceName = "DataService";
        /** handles the naming for the audioServiceName */
        public static final String audioServiceName = "AudioService";
        /** handles the naming for the imageFileName */
        public static final String imageFileName = "ImageFile";
        /** handles the naming for the progIdName */
        public static final String progIdName = "ProgID";
        /** handles the naming for the enableName */
        public static final String enableName = "Enable";

        protected Vector<DisplayRecord> data = null;

       public DisplayInfoModel( )
       {
          data = new Vector<DisplayRecord>();
       }

       /**
        * Returns the name of the column at columnIndex. This is used to initialize the table's
        * column header name. Note: this name does not need to be unique; two columns in a table
        * can have the same name.
        *
        * @param col Column
        */
       public String getColumnName( int col )
       {
          switch ( col )
          {
          	case 0: return progIdName;
          	case 1: return audioServiceName;
          	case 2: return dataServiceName;
          	case 3: return imageFileName;
          	case 4: return enableName;
          }

          return "";
       }

       /**
        * Since the table is constructed as always having
        * NUM_COLUMNS number of columns, this value can hard coded here.
        */
		public synchronized int getColumnCount( )
		{
			return NUM_COLUMNS;
		}

		/**
         * Method that returns the table's number of rows. This method will handle the case where
         * numRows is 0, by returning START_NUM_ROWS instead of 0. Otherwise numRows will be returned.
         */
		public synchronized int getRowCount( )
		{
		 // An empty model still reports one row, so JTable always asks for row 0. For that
		 // placeholder row getValueAt hits its catch and returns "" for every cell.
		 if ( numRows < 1 )
		 {
		    return START_NUM_ROWS;
		 }
		 else
		 {
		    return numRows;
		 }
		}

		/**
		 * Method that returns the value for a given cell. Since a row is represented as a column index, this
		 * method is implemented by a switch statement
		 *
		 * @param row Row
		 * @param col Column
		 */
		public synchronized Object getValueAt( int row, int col )
		{
		   // Any failure, such as a row beyond the data or a null string field passed to new
		   // String, yields "" instead of an exception. A record with no image file therefore
		   // shows an empty cell.
		   try
		   {
		      DisplayRecord obj = data.elementAt( row );
		      switch ( col )
		      {
		          // Columns 0 and 4 return boxed Integer and Boolean values. getColumnClass
		          // reports these types, so the table renders Enable as a check box; the other
		          // columns are String.
		          case 0: return obj.getProgId( );
		          case 1: return new String( obj.getAudioServiceName( ) );
		          case 2: return new String( obj.getdDataServiceName( ) );
		          case 3: return new String( obj.getImageFileName( ) );
		          case 4: return obj.getSend( );
		      }
		   }
		   catch ( Exception exe )
		   {
		      return "";
		   }

		   return "";
		}

        /**
         * Returns -1 for any row without a record, including the placeholder row of an empty
         * model.
         */
        public synchronized int getProgId( int row )
        {
  		   try
		   {
		      DisplayRecord obj = data.elementAt( row );

		      return obj.getProgId( );
		   }
		   catch ( Exception exe )
		   {
		     // no progId set
			  return -1;
		   }
        }

        public synchronized void substituteRecord( DisplayRecord record )
        {
  		  // Replaces the first record with the same program id in place, keeping its row position.
  		  // The new record comes from the DisplayRecord constructor, so its Send flag is false
  		  // again. The program is not sent until column 4 is toggled back on.
  		  for ( int i = 0; i < getRowCount(); i++ )
  		  {
  			 DisplayRecord obj = data.elementAt( i );

  			 if ( record.getProgId() == obj.getProgId() )
  			 {
    			data.remove( i );
    			data.add( i, record );
    			fireTableRowsUpdated( i, i );
    			break;
  			 }
  		  }
       }

       /**
        * Method to add a record to the table, it does two things: <ul> <li>Calls the add Vector's addElement
        * method to add the record to the Vector list</li> <li>Calls fireTableRowsInserted on the row that
        * was added. This tells the observing table rendering class that the class needs to be
        * re-rendered</li> </ul>
        *
        * @param record Record
        */
		public synchronized void addRecord( DisplayRecord record )
		{
		   // numRows only grows once nextEmptyRow has caught up with it. After clear() numRows is
		   // 1 and nextEmptyRow is 0, so the first record fills the placeholder row without
		   // raising numRows; the second record raises it to 2.
		   if ( numRows <= nextEmptyRow )
		   {
		      numRows++;
		   }

		   int row = nextEmptyRow;
		   data.addElement( record );
		   nextEmptyRow++;
		   fireTableRowsInserted( row, row );
		}

		/**
         * Method to clear all records in the table model. This method will work by resetting the numRows,
         * nextEmptyRow, and the size of the data Vector. The reason this function does not just call
         * numRows=0, nextEmptyRow=0 and data.removeAllElements() is to allow the table renderer to update the
         * screen. The data is therefore collected in old_numRows variable, after which it is cleared via
         * numRows=1, nextEmptyRow=0, data.removeAllElements(). And finally the table
         * model listeners is notified by firing an update and delete along the rows in the model.
         */
        public synchronized void clear( )
        {
           int old_numRows = numRows;
           // numRows is reset to 1, not 0, to keep the placeholder row. Example: with 4 rows
           // before, rows 1 to 3 are reported deleted and row 0 updated.
           numRows = 1;
           data.removeAllElements();
           nextEmptyRow = 0;

           if ( old_numRows > 1 )
           {
              fireTableRowsDeleted( 1, old_numRows - 1 );
           }

           fireTableRowsUpdated( 0, 0 );
	    }

	    /**
	     * @param c The column index
	     */
		public Class getColumnClass( int c )
		{
		   // The class is taken from row 0. With an empty model every column reports String,
		   // because the placeholder row returns "".
		   return getValueAt( 0, c ).getClass();
		}

		/**
		 * Only column 4 toggles; any other column index is ignored.
		 */
		public void setSend( int rowInp, int colInp )
		{
			DisplayRecord obj = data.elementAt( rowInp );

			if ( colInp == 4 )
			{
				if ( obj.getSend()== true )
				{
					obj.setSend( false );
				}
				else
				{
					obj.setSend( true );
				}

            	fireTableCellUpdated( rowInp, colInp );
			}
		}

		public boolean getSend( int row )
		{
   		    DisplayRecord obj = data.elementAt( row );
   		    return obj.getSend( );
		}

    }  // class DisplayInfoModel extends AbstractTableModel
}

/*
 * Starts the station logo client. main sets up log4j from an OS-specific path and constructs the
 * application. The constructor sizes the main window from the screen, reads two XML properties
 * files into public fields, shows a StarterJstlogoFrame and starts a background thread. init
 * builds the content pane and a menu bar around a jstlogoPanel, with listeners that receive
 * thisApp. run, on that thread, waits for the association map, fills the table, starts the
 * prideVex server, loads the logo image and then idles until appRunnerState turns false. The
 * configuration fields are shared with the panels, which read and overwrite them.
 */
package obroRa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

import prideVex.prideVex_2;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import version.version_2;

//*****************************************************************************************************************************************************
//								CLASS																																					
//
// This is the main application class -- It starts the obroRa_2() object for Java Hd Logo Client
//
 //*****************************************************************************************************************************************************


public class obroRa_2 extends JApplet implements Runnable
{
    static Logger logger = Logger.getLogger(obroRa_2.class);

	// -- FILE LOT
		private static final boolean FILE_LOT_ENABLED = false;
	// -- FILE LOT
	public static final long serialVersionUID = 42L;
	
	/**
	 * Relative paths resolve against the working directory; the backslash variants below are
	 * picked when os.name contains "win".
	 */
	private static String log4jPropertiesFile = new String("../cfg/log4j.properties");
	private static String cfgPropertiesFile = new String("../cfg/jmsacCfg.properties");
	private static String mpPropertiesFile = new String("../cfg/mpClientCfg.properties");

	public static String logoStr = new String("../data/init/logo.gif");
	
	private static String log4jPropertiesFileWin = new String("..\\cfg\\log4j.properties");
	private static String cfgPropertiesFileWin = new String("..\\cfg\\jmsacCfg.properties");
	private static String mpPropertiesFileWin = new String("..\\cfg\\mpClientCfg.properties");

	public static String logoStrWin = new String("..\\data\\init\\logo.gif");

	/**
	 * Menu item kinds understood by CreateMenuItem; any other value gives a plain item.
	 */
	private static final int ITEM_PLAIN = 0;
	private static final int ITEM_CHECK = 1;
	private static final int ITEM_RADIO = 2;
	
    Font	font = new Font("serif", Font.BOLD, 12);
    Font	bigfont = new Font("Time-Romain", Font.BOLD | Font.ITALIC, 14);
    Font	subHead = new Font("Time-Romain", Font.BOLD | Font.ITALIC, 12);
    
    /**
     * Set by the constructor to the display size of the last screen device it reads.
     */
    public int dHeight = 0;
    public int dWidth = 0;
    
    private int errorCount = 0;
    
    public String importerTcpName = null;
    public String username = null;
    public String password = null;
    public String fpFileName = null;
    public String fpAssFileName = null;
    
    public String exporterUdpName = null;
    
    public boolean protocolTcp = false;
    public boolean protocolUdp = false;
    public boolean keepTcpConnected = true;
    
    public Thread appRunner = null;
    public boolean appRunnerState = false; 
    
    /**
     * Default main window size; the constructor shrinks either side to 80% of the screen when the
     * default is larger than the screen.
     */
    public int CTRL_WIDTH = 950;
    public int CTRL_HEIGHT = 550;
    public int CTRL_XLOC = 0;
    public int CTRL_YLOC = 0;
       	
    protected JMenu menuFile;
    protected JMenu menuImgPro;
    protected JMenu menuHelp;
    private JMenuBar mainMenuBar;
    
    private JMenuItem connectMenu;
    private JMenuItem associateMenu;
    
    private JMenuItem imgProMenu;

    public static final int UDP_INPUT_PORT_DEFAULT = 15000;
    public static final int UDP_OUTPUT_PORT_DEFAULT = 15001;
    public static final int LAST_LOT_ID_DEFAULT = 0;
    public static final int TCP_LISTEN_PORT_DEFAULT = 7777;
    
    public jstlogoPanel	jPanel = null;
    public connectPanel conPanel = null;
    public associatePanel asPanel = null;
     
    /**
     * Set to this in the constructor before the frame is made; init hands it to each menu
     * listener.
     */
    public obroRa_2 thisApp = null;
    
    public StarterAssociateFrame associateFrame = null;
    public StarterConnectFrame connectFrame = null;
    
    /**
     * Static, so these values are shared by every instance and are overwritten by each
     * readCFGProperties call that reaches them.
     */
    public static int udpInPort = 0;
    public static int udpOutPort = 0;
    public static int lastLotId = 0;
    public static int tcpListenPort = 0;
    
    /**
     * Default kept until readCFGProperties finds an "Importer Version" entry.
     */
    public static double importerVersion = 4.46;
    public String your_os = null;
    
	/**
	 * Runs on appRunner, which the constructor starts last; jPanel must already be assigned by
	 * init, or the first populateMap call throws NullPointerException.
	 */
	public void run() 
    {		
    	// wait until the association map can be loaded
    	while (jPanel.populateMap(fpAssFileName) == null) {
 
    		// Retries every 5 seconds for as long as populateMap returns null for fpAssFileName,
    		// so nothing below runs until it returns a map.
    		try { Thread.sleep(5000); }
         	   catch (Exception e){logger.error("error with runner --> "+appRunner.getName());}
    	}

    	// Runs only once the map has loaded; the pause that follows separates it from the server
    	// start.
    	jPanel.initTable();
        try { Thread.sleep(1000); }
    	   catch (Exception e){logger.error("error with runner --> "+appRunner.getName());}
           
        // Start the prideVex server
    	logger.info("going to attempt to start the prideVex server ...");
    	new prideVex_2();
        logger.info("prideVex server running .......");
        
       try {
			// update the control application image
			jPanel.inputImage = ImageIO.read(new File(logoStr));
			// A failed read or image update is only logged, and the thread goes on to its idle
			// loop.
			jPanel.jLogo.updateImage(jPanel.inputImage);
    	    
    	   } catch (Exception e) {
    	   logger.error("error with HD Radio logo file read");
		}
        
        // Idles in one-second steps; setting appRunnerState to false ends the loop within about a
        // second, and appRunner is then cleared.
        while (appRunnerState)
        {
         	// Wait one second
    	  try { Thread.sleep(1000); }
    	  catch (Exception e){logger.error("error with runner --> "+appRunner.getName());}
    	  
        } // while

        appRunner = null;
 	}    // run
	
	/**
	 *      
	 * CreateMenuItem(JMenu, int, String, ImageIcon, int, String, ActionListener, ButtonGroup)
	 * 
	 * Helper function to create menu items
	 *
	 */
	public JMenuItem CreateMenuItem(JMenu parent,
	                                int type,
	                                String caption,
	                                ImageIcon icon,
	                                int mn,
	                                String tip,
	                                ActionListener lst,
	                                ButtonGroup grp)
	{
	    // Only check box and radio items join grp, so only they become mutually exclusive. Icon,
	    // mnemonic and tip are optional: null, or a mnemonic of 0 or less, leaves them unset. The
	    // finished item is appended to parent and returned.
	    JMenuItem menuItem = null;

	    switch (type) {
	    case ITEM_CHECK:
	        menuItem = new JCheckBoxMenuItem();
	        if (null != grp) grp.add(menuItem);
	        break;

	    case ITEM_RADIO:
	        menuItem = new JRadioButtonMenuItem();
	        if (null != grp) grp.add(menuItem);
	        break;

	    case ITEM_PLAIN:
	    default:
	        menuItem = new JMenuItem();
	    }

	    menuItem.setText(caption);

	    if (null != icon) menuItem.setIcon(icon);

	    if (mn > 0) menuItem.setMnemonic(mn);

	    if (null != tip) menuItem.setToolTipText(tip);

	    menuItem.addActionListener(lst);

	    parent.add(menuItem);

	    return menuItem;
	}  // CreateMenuItem

	
    /**
     * init
     *
     * Create the GUI.
     */
    public void init(JFrame frame)
    {     	     
        // Get our content pane, to which we will add Swing elements
    	Container c = this.getContentPane();
    	// The scroll pane wraps a dark gray panel that holds the jstlogoPanel; the connect and
    	// associate panels are only created here and kept in fields.
    	JPanel panel = new JPanel();
    	
    	JScrollPane scrollPanel = new JScrollPane(panel);
    	jPanel = new jstlogoPanel(frame, this);
    	conPanel = new connectPanel();
    	asPanel = new associatePanel();
        
        panel.setBackground(Color.darkGray);
        
		GridBagConstraints c1 = new GridBagConstraints();
		
		c1.anchor = GridBagConstraints.CENTER;
		c1.insets = new Insets(0, 0, 0, 0);
		c1.gridwidth = GridBagConstraints.REMAINDER;
		
		// The etched border's shades come from the applet's own background.
		jPanel.setBorder(BorderFactory.createEtchedBorder(getBackground().brighter(), getBackground().darker()));
		panel.add(jPanel, c1);    

		panel.setFont(font);
		panel.revalidate();
		panel.setOpaque(false);
		
		// add to the content pane
		c.add(scrollPanel);

    	// create the menu bar
		mainMenuBar = new JMenuBar();
		mainMenuBar.setBorder(BorderFactory.createRaisedBevelBorder());
		// A JApplet content pane uses BorderLayout, so the scroll pane added without a constraint
		// fills CENTER and the menu bar sits above it at NORTH.
		getContentPane().add(mainMenuBar, BorderLayout.NORTH);
		
		// the listeners for the menu items
    	connectListener	connectAction = new connectListener(thisApp);
    	// Each listener receives thisApp, so init must run after the constructor has assigned it,
    	// or the listeners get null.
    	ButtonGroup connectGroup = new ButtonGroup();
    	
    	associateListener associateAction = new associateListener(thisApp);
        ButtonGroup associateGroup = new ButtonGroup();
        
        IMGPROListener IMGProAction = new IMGPROListener(thisApp);
        ButtonGroup IMGProGroup = new ButtonGroup();

		menuFile = new JMenu("File");
		menuFile.setMnemonic('F');
		mainMenuBar.add(menuFile);

		menuImgPro = new JMenu("Image Process");
		menuImgPro.setMnemonic('I');
		mainMenuBar.add(menuImgPro);

		menuHelp = new JMenu("Help");
		menuHelp.setMnemonic('H');
		mainMenuBar.add(menuHelp);

		
		// The menu items
		connectMenu = CreateMenuItem(menuFile, ITEM_PLAIN, "Connect", null, 'C', null, connectAction,
                connectGroup);
		
		associateMenu = CreateMenuItem(menuFile, ITEM_PLAIN, "Associate", null, 'A', null, associateAction,
                associateGroup);
		
		// creates menu items for the vector loaded to the menu
		for (int i=0; i<jPanel.jLogo.iPro.getProcessNames().size(); i++) 
    	{
			// One radio item per process name, all in IMGProGroup, so picking one clears the rest.
			// Each item shares IMGProAction and takes mnemonic i+1, and the first item starts
			// selected; imgProMenu ends up holding the last item.
			imgProMenu = CreateMenuItem(menuImgPro, ITEM_RADIO, jPanel.jLogo.iPro.getProcessNames().elementAt(i), null, i+1, null, IMGProAction,
	                IMGProGroup);

			if (i==0) imgProMenu.setSelected(true);
    	}
		
	}

    
    public static void main (String args[]) {

		//===================================================================================================
        //   Retrieve the current operating system type
        // Since Windows wants to use the '\' character as a path separator
        //  and unix/linux wants to use the '/' character as a path separator
        //  we must know what system we are running on
        //
        String osType = System.getProperty("os.name").toLowerCase();
        // A name containing "win" selects the backslash log4j path. configureAndWatch rechecks the
        // file every 1000 ms and applies changes while the program runs.
        if (osType.indexOf("win") >= 0) 
        {
        	PropertyConfigurator.configureAndWatch(log4jPropertiesFileWin, 1000);	//win xp
        } 
        else 
        {
			PropertyConfigurator.configureAndWatch(log4jPropertiesFile, 1000);	//linux mac os x
		}
		
		//
		//===================================================================================================
    	logger.info("Current Version :: os --> "+version_2.getVersion() + " :: " + osType);

    	// All startup work happens in the constructor; main keeps no reference to the instance.
    	new obroRa_2();
	    	
    } // main
    
    
  /***********************************************************************************************************************************
   * method:  constructor (obroRa_2)
   * description: creates the application     
  ***********************************************************************************************************************************/

    public obroRa_2()
    {

    	//-------------------------------------------------------------------------------------------------------------------------
    	GraphicsDevice gD[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		// a basic loop...
    	      for (int i = 0; i < gD.length; i++) {
    	         // for each graphics device, we get the current display mode
    	         DisplayMode dm = gD[i].getDisplayMode();

    	         // Each device overwrites these, so with several screens the last one's mode wins;
    	         // every device's mode is also printed to standard output.
    	         dHeight = dm.getHeight();
    	         dWidth = dm.getWidth();

    	         System.out.println("display Height -->" + dm.getHeight() + " display width -->" +dm.getWidth());
    	      }	// for
    	//-------------------------------------------------------------------------------------------------------------------------
		
    	if (CTRL_WIDTH > dWidth) CTRL_WIDTH = (int) (.80f*dWidth);
    	// Example: on a 1280 by 1024 screen the defaults 950 by 550 fit and stay; on 800 by 600
    	// the width becomes (int)(0.80f*800) = 640, and the height stays 550.
    	if (CTRL_HEIGHT > dHeight) CTRL_HEIGHT = (int) (.80f*dHeight);

    	// The window's corner sits 10% in from each edge: a 1280 by 1024 screen gives x 128 and y
    	// 102, from 102.4 cut to int.
    	CTRL_XLOC = (int) (.10f*dWidth);
    	CTRL_YLOC = (int) (.10f*dHeight);
    	
    	// Assigned before readCFGProperties and the frame, so any later read of thisApp sees this
    	// instance.
    	thisApp = this; 	
		
    	// readCFGProperties picks its file paths from this, so it must be set before that call.
    	your_os = System.getProperty("os.name").toLowerCase();

    	// get local config properties first
    	readCFGProperties();
    	
    	// Create an instance of the frame
    	StarterJstlogoFrame frame = new StarterJstlogoFrame(" Java HD Station Logo Client", CTRL_WIDTH, CTRL_HEIGHT, this);
        frame.setSize(CTRL_WIDTH, CTRL_HEIGHT);
        frame.setLocation(CTRL_XLOC, CTRL_YLOC);
        frame.setVisible(true);
        
        // The worker starts only after the configuration is read and the frame is shown;
        // appRunnerState is set before start so the idle loop in run is entered.
        appRunner = new Thread(this);
		appRunnerState = true;
		appRunner.start();
		
    }  // constructor obroRa_2
    
  /***********************************************************************************************************************************
   * method:  readCFGProperties
   * description: The file names of the properties file are preset. This method reads the files and sets up the data
   * 			   for all of the applet.
  ***********************************************************************************************************************************/
    
    public boolean readCFGProperties() 
    {
  	   // Both files use the XML properties format, not key=value lines. The method returns false
  	   // as soon as either file is missing or cannot be loaded, or the importer address is absent;
  	   // fields set before that point keep their new values.
  	   Properties cfgProperties = new Properties();
  	   FileInputStream in = null;

  	   //-- MPCLIENT MAPPING--
  	   Properties mpProperties = new Properties();
  	   FileInputStream mpIn = null;
  	 
  	   //-- MPCLIENT MAPPING--
 	   try  
 	   {
			    	if (your_os.indexOf("win") >= 0) 
			    	{
			    		in = new FileInputStream(cfgPropertiesFileWin);
			    	}
			    	else
			    	{
			    		in = new FileInputStream(cfgPropertiesFile);
			    	}
 	   	}
 	   	catch (FileNotFoundException e) 
 	   	{
 	   		logger.error("get mode Cfg Properties file failed"); 
 	   		return false;
 	   	}

 	   	try  
 	   	{
			    	cfgProperties.loadFromXML(in);

			    	in.close();		    	
 	   	}
		catch (Exception e) 
		{
			logger.error("could not open/close the mode CFG file "); 
			// Closes quietly after a failed load; in is non-null here because opening succeeded.
			try { in.close(); } catch (IOException e1) { }
		    return false;
		}
    	
    	//=======================================================================
    	String propVal;
    	
    	propVal = cfgProperties.getProperty("Importer Version");
    	if (propVal != null)
    	{
    		// Parsed as a float and widened to double, so "4.5" gives 4.5; text that is not a
    		// number throws NumberFormatException, which this method does not catch.
    		Float v = new Float(propVal);
    		importerVersion = v.floatValue();
    	}
       	
    	// === Importer TCP Socket Address/Name ===
    	try
    	{	
	       	propVal = cfgProperties.getProperty("Importer IP Address:Port");
	       	if (propVal == null) {
	      	    logger.error(" Importer IP Address:Port is missing ");
	      	    // A missing importer address ends the read here, so the UDP, lot, protocol and MP
	      	    // client settings are not loaded.
	      	    return false;
	      	}
	      	else 
	      	{
	      		importerTcpName = new String(propVal);
	      	}
	      	
	       	propVal = cfgProperties.getProperty("Exporter IP Address");
	      	// If "Exporter IP Address" is absent, new String(null) throws NullPointerException;
	      	// the catch below logs it, and exporterUdpName keeps its previous value.
	      	exporterUdpName = new String(propVal);
    	} 
    	catch (Exception err)
    	{
     	    logger.info("error reading importer/exporter " + err);
    	}
    	// ============================    	
    	
       	// === UDP Address/Name ===
    	try
    	{
        	// A value that is not a number throws NumberFormatException, which the catch below
        	// logs; any setting after it in this block then keeps its previous value.
        	propVal = cfgProperties.getProperty("UDP Input Port");
        	if (propVal != null) {
        	    udpOutPort = (new Integer(propVal)).intValue();
        	}
        	else {
            	udpOutPort = UDP_INPUT_PORT_DEFAULT;
        	}

        	propVal = cfgProperties.getProperty("UDP Output Port");
        	if (propVal != null) {
        	    udpInPort = (new Integer(propVal)).intValue();
        	}
        	else {
            	udpInPort = UDP_OUTPUT_PORT_DEFAULT;
        	}
    	} 
    	catch (Exception err)
    	{
     	    logger.info("error reading udp in/out ports " + err);
    	}
    	// ============================  
    	
    	// === Last Lot Id / Keep Alive  ===
    	propVal = cfgProperties.getProperty("Last Lot ID");
    	try
    	{
        	if (propVal != null) 
        	{
        	    lastLotId = (new Integer(propVal)).intValue();
        	}
        	else {
            	lastLotId = LAST_LOT_ID_DEFAULT;
        	}
        	 
        	propVal = cfgProperties.getProperty("Importer TCP Connection Keep Alive");
        	if (propVal != null) 
        	{
	            // Any present value other than "true", in any letter case, turns keep-alive off;
	            // an absent entry leaves the default true.
	            if  (propVal.compareToIgnoreCase("true") == 0) 
	               {
	                logger.info("tcp keep alive --> "+propVal);
	                keepTcpConnected = true;
	               }
	            else 
	               {
	                logger.info("tcp keep alive --> "+propVal);
	                keepTcpConnected = false;   
	               }	       	
        	}
    	} 
    	catch (Exception err)
    	{
     	    logger.info("error with last lot id or tcp kep alive " + err);
    	}    	
    	// ============================
    	// === TCP/UDP Port ===
    	try
    	{
	       	propVal = cfgProperties.getProperty("TCP or UDP");
	       	if (propVal != null) 
	       	{	      
	            // Only "TCP", in any letter case, selects TCP; any other value, or none, selects
	            // UDP. These flags are set to true here, never cleared.
	            if  (propVal.compareToIgnoreCase("TCP") == 0) 
	            {
	            	logger.info("Request/Response Protocol TCP");
	            	protocolTcp = true;
	            }
	            else 
	            {
	            	logger.info("Request/Response Protocol UDP");
	              	protocolUdp = true;
	            }
	       	}
	       	else 
	       	{
	        	logger.info("Request/Response Protocol UDP");
	        	protocolUdp = true;       		
	       	}
	       	
	       	propVal = cfgProperties.getProperty("TCP Listen Port");
	       	if (propVal != null) 
	       	{	      
	            // The mask keeps the low 16 bits, the range of a port: 70000 becomes 4464, and -1
	            // becomes 65535.
	            tcpListenPort = (new Integer(propVal)).intValue()&0xffff;
	       	}
	       	else 
	       	{
	            tcpListenPort = TCP_LISTEN_PORT_DEFAULT;
	       	}    
    	}
    	catch (Exception err)
    	{
     	    logger.info("error with udp or tcp " + err);
    	}
    	// ============================     	 	   
  	   
 	try
 	{
 	   // Uses the same OS choice and failure handling as the main configuration file.
 	   if (your_os.indexOf("win") >= 0) 
 	   {
 		   mpIn = new FileInputStream(mpPropertiesFileWin);
	   	}
	   	else
	   	{
	   		mpIn = new FileInputStream(mpPropertiesFile);
	   	}
 	} 
 	catch (FileNotFoundException e1) 
 	{
   		logger.error("get mode Cfg Properties file failed"); 
   		return false;
 	}

  	try 
  	{
 	   mpProperties.loadFromXML(mpIn);
 	   mpIn.close();
  	} 
   	catch (Exception e) 
   	{
   	   logger.error("could not open/close the MP CFG file "); 
   	   try { mpIn.close(); } catch (IOException e1) { }
 	   return false;
   	}
	
   	//================================================================================================================
  	try
	{
 		// -- MPCLIENT MAPPING ------------------
 		username = mpProperties.getProperty("username");
 		// getProperty returns null for absent keys, so username, password and fpAssFileName may be
 		// null here; run polls populateMap with fpAssFileName, and connectPanel.init copies
 		// username and password.
 		password = mpProperties.getProperty("password");
 		fpAssFileName = mpProperties.getProperty("filename");
	}
  	catch (Exception err)
  	{
   	    logger.info("error reading user/pword filename from mpClientMap file" + err);
  	}
  	//--------------------------------------------------------------------------------	

   	return true;
     	
}  // readCFGProperties
    

}  // class obroRa_2

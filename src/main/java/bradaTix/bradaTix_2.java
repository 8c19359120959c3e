/*
 * A Swing applet-based configuration tool: its constructor sizes a window from the screen's
 * display mode, loads two XML property files into public fields, and opens a frame. Each file path
 * is picked by the lowercased os.name: backslash paths when it contains "win", forward-slash paths
 * otherwise. Panels and menu listeners built in init work on those fields, and writeCFGProperties
 * and writeMpProperties reload each file and overwrite only the keys they own. createMpClientXML
 * turns the mapQ list into an XML document, returns its bytes and writes them to the file named by
 * fpAssFileName. your_os must be set, as the constructor does, before any read or write method
 * runs, because each one dereferences it.
 */
package bradaTix;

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
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.Properties;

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
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import alvoTra.alvoTra_2;

import mapObj.mapObj_2;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import version.version_2;

/**
 * 
 * MSAC configuration utility: reads and writes the config property files
 * and builds the client association XML.
 *
 */
public class bradaTix_2 extends JApplet {

	/**
	 * Shared by all instances and by the static createMpClientXML; main configures log4j before
	 * the constructor logs anything.
	 */
	static Logger logger = Logger.getLogger(bradaTix_2.class);
    private static final boolean 				FILE_LOT_ENABLED = false;
      
        
	   
    public static final long serialVersionUID = 42L;
    
    // Linux  Open Source
    private static String log4jPropertiesFile = new String("../cfg/log4j.properties");
    /**
     * Relative paths, so they resolve against the process working directory; these forward-slash
     * forms are used when os.name does not contain "win".
     */
    private static String cfgPropertiesFile = new String("../cfg/jmsacCfg.properties");
    private static String mpPropertiesFile  = new String("../cfg/mpClientCfg.properties");
    public  static String logoStr = new String("../data/init/logo.gif"); 
    
// Windoz Directories
    
    private static String log4jPropertiesFileWin = new String("..\\cfg\\log4j.properties");
    /**
     * Chosen instead of the forward-slash paths whenever the lowercased os.name contains "win".
     */
    private static String cfgPropertiesFileWin   = new String("..\\cfg\\jmsacCfg.properties");
    private static String mpPropertiesFileWin   = new String("..\\cfg\\mpClientCfg.properties");
    public  static String logoStrWin             = new String("..\\data\\init\\logo.gif");

    
    /**
     * Fallbacks that readCFGProperties assigns to remoteFileDir when the "Remote File Directory"
     * key is absent.
     */
    public static String REMOTE_FILE_DIR_DEFAULT     = new String("../data/remote/");
    public static String REMOTE_FILE_DIR_DEFAULT_WIN = new String("..\\data\\remote\\");
    
	/**
	 * Item type codes for CreateMenuItem; any other value falls to the default branch and yields a
	 * plain JMenuItem.
	 */
	private static final int ITEM_PLAIN   = 0;
	private static final int ITEM_CHECK   = 1;
	private static final int ITEM_RADIO   = 2;
	
	Font font = new Font("serif", Font.BOLD,12);
	Font bigfont = new Font("Time-Romain", Font.BOLD | Font.ITALIC, 14);
	Font subHead = new Font("Time-Romain", Font.BOLD | Font.ITALIC, 12);
	/**
	 * Set by the constructor from the last screen device's display mode; they stay 0 until then.
	 */
	public int dHeight = 0;
	public int dWidth  = 0;
	
	private int errorCount = 0;
	
	
	
	/**
	 * These mirror keys of the two property files: readCFGProperties fills them and
	 * writeCFGProperties and writeMpProperties write them back.
	 */
	public String  importerTcpName = null;
	public String  username = null;
	public String  password = null;
	public String  fpAssFileName = null;
	public String  exporterUdpName = null;
	/**
	 * readCFGProperties only ever sets one of these to true and does not clear the other, and
	 * writeCFGProperties decides "UDP" or "TCP" by protocolUdp alone.
	 */
	public boolean    protocolTcp = false;
	public boolean    protocolUdp = false;
	public String			remoteFileDir = null;
    /**
     * Stays true unless the keep-alive key is present with a value other than a case-insensitive
     * "true".
     */
    public boolean          keepTcpConnected = true;
    
    
    
    /**
     * Default frame size and position; the constructor shrinks the size only if it exceeds the
     * screen and sets the location to 10% of the screen.
     */
    public int CTRL_WIDTH  = 600;
    public int CTRL_HEIGHT = 300;
    public int CTRL_XLOC = 0;
    public int CTRL_YLOC = 0;
    
	protected JMenu		menuFile;
	protected JMenu		menuHelp;
    private JMenuBar        mainMenuBar;
    private JMenuItem connectMenu;
    private JMenuItem associateMenu;
    /**
     * Fallbacks used by readCFGProperties when the matching key is missing.
     */
    public static final int UDP_INPUT_PORT_DEFAULT  = 15000;
    public static final int UDP_OUTPUT_PORT_DEFAULT = 15001;
    public static final int LAST_LOT_ID_DEFAULT     = 0;
    public static final int TCP_LISTEN_PORT_DEFAULT = 7777;
    
    
    // components
    
    public jmsacCfgPanel jPanel = null;
    public connectPanel conPanel = null;
    public associatePanel asPanel = null;
    /**
     * Assigned this in the constructor, before the frame is built, so that init can hand it to the
     * menu listeners.
     */
    public bradaTix_2 thisApp = null;
    public StarterAssociateFrame associateFrame = null;
    public StarterConnectFrame   connectFrame = null;
    
    // options
    public static int udpInPort  = 0;
    public static int udpOutPort = 0;
    public static int lastLotId  = 0;
    public static int tcpListenPort = 0;

     
    // end options
    // map q
    public LinkedList<mapObj_2>mapQ = new LinkedList<mapObj_2>();
    /**
     * Lowercased os.name, null until the constructor sets it.
     */
    public String       your_os = null;
    
    /** Constructor.
     * DESCRIPTION:  constructor - bradaTix_2
     *
     */
    public  bradaTix_2(){
    	
    	// Each pass overwrites dHeight and dWidth, so the last device wins; with screens of
    	// 1920x1080 then 1280x1024 the result is 1280x1024.
    	GraphicsDevice[] gs =
                GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            	
         for (int i = 0; i < gs.length; i++) {

           DisplayMode dm = gs[i].getDisplayMode();
           dHeight = dm.getHeight();
           dWidth  = dm.getWidth();
           System.out.println("display Height -->" +
               dm.getHeight() + " display width -->" +
               dm.getWidth());
          }
       
         // adjust size
         if (CTRL_WIDTH > dWidth){
        	 CTRL_WIDTH = (int)(dWidth * 0.60f);
         }
         if (CTRL_HEIGHT > dHeight){
        	 CTRL_HEIGHT = (int)(dHeight * 0.40f);
         }
         // Offset of 10% of the screen, e.g. 192,108 on a 1920x1080 display.
         CTRL_XLOC = (int) (dWidth * 0.10f);
         CTRL_YLOC = (int) (dHeight * 0.10f);
          thisApp = this;
    	 
          // create the frame
            
              your_os=System.getProperty("os.name");
              your_os = your_os.toLowerCase();
             
              // Must run after your_os is set; its boolean result is ignored, so a failed read
              // leaves fields at their defaults or null and the frame still opens.
              readCFGProperties();
              StarterJmsacCfgFrame frame = new StarterJmsacCfgFrame(" Java HD MSAC CFG Utility",CTRL_WIDTH,CTRL_HEIGHT,
              this);
              frame.setSize(CTRL_WIDTH,CTRL_HEIGHT);
              frame.setLocation(CTRL_XLOC, CTRL_YLOC);
              frame.setVisible(true);
              
           
          
     }
    
    /**  Returns JMenuItem.
     * DESCRIPTION:   Returns JMenuItem.
     * @param parent
     * @param type
     * @param title
     * @param img
     * @param mnemonic
     * @param hint
     * @param lst
     * @param grp
     * @return
     */
	public JMenuItem CreateMenuItem(JMenu parent, int type,
			String title, ImageIcon img, int mnemonic,
			String hint, ActionListener lst, ButtonGroup grp) {
		// The type code picks the item class; grp is only used for check and radio items.
		JMenuItem item = null;
		switch (type) {
		case ITEM_CHECK:
			item = new JCheckBoxMenuItem();
			// Plain items never join grp, so the groups init passes with ITEM_PLAIN stay empty.
			if (grp != null)
				grp.add(item);
			break;
		case ITEM_RADIO:
			item = new JRadioButtonMenuItem();
			if (grp != null)
				grp.add(item);
			break;
		default:
			item = new JMenuItem();
			break;
		}

		item.setText(title);
		if (img != null)
			item.setIcon(img);
		// A mnemonic of 0 or less means none is set.
		if (mnemonic > 0)
			item.setMnemonic(mnemonic);
		if (hint != null)
			item.setToolTipText(hint);
		// The listener and parent are used without a null check, so parent must be non-null.
		item.addActionListener(lst);
		parent.add(item);
		return item;
	}

    
    
	
	/** build the panels and the menu bar
     * DESCRIPTION: build the panels and the menu bar
     *
     */
    public  void  init(JFrame frame) {
    	// The config panel sits inside a scroll pane, so it can still be reached when the frame is
    	// smaller than the panel.
    	Container contentPane = getContentPane();
		JPanel p = new JPanel();
		JScrollPane qp = new JScrollPane(p);
		jPanel = new jmsacCfgPanel(frame, this);
	    conPanel = new connectPanel();
	    asPanel = new associatePanel();
		p.setBackground(Color.darkGray);
		
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0,0,0,0);
		c.gridwidth = GridBagConstraints.REMAINDER;
		jPanel.setBorder(BorderFactory.createEtchedBorder(getBackground().brighter(),
				getBackground().darker()));
		 p.add(jPanel,c);
		 p.setFont(font);
	     p.revalidate();
		 p.setOpaque(false);

		// Added with no constraint, so it goes to the centre of the applet content pane's default
		// BorderLayout, leaving NORTH for the menu bar below.
		contentPane.add(qp);
   
		 
        
		// The menu bar is placed as an ordinary component in the NORTH region rather than through
		// setJMenuBar.
		mainMenuBar = new JMenuBar();
        mainMenuBar.setBorder(BorderFactory.createRaisedBevelBorder());
        getContentPane().add(mainMenuBar, BorderLayout.NORTH);
      
        // Both listeners receive thisApp, giving them access to this object's panels and config
        // fields.
        connectListener connectMenuListener = new connectListener(thisApp);
        ButtonGroup connectGroup = new ButtonGroup();
        
        associateListener associateMenuListener = new associateListener(thisApp);
        ButtonGroup associateGroup = new ButtonGroup();
        
				
		

		menuFile = new JMenu("File");
		menuFile.setMnemonic('F');
		mainMenuBar.add(menuFile);
		
		menuHelp = new JMenu("Help");
		menuHelp.setMnemonic('H');
		mainMenuBar.add(menuHelp);
		
		// Both items go under File; the Help menu gets no items here.
		connectMenu = CreateMenuItem(menuFile, ITEM_PLAIN, "Parameters",
				null, 'P', null, connectMenuListener, connectGroup);
		
		 associateMenu = CreateMenuItem(menuFile, ITEM_PLAIN,
	    			"Associate/Schedule", null, 'A', null, associateMenuListener, associateGroup);
	    
  
    }
    /**
     * Configures log4j for the platform, logs the version and builds the application; the window
     * comes from the constructor.
     */
    public static void main(String args[]) {
      
    	String your_os=System.getProperty("os.name");
    	your_os = your_os.toLowerCase();
    	
    	// log4j init
    	if ( your_os.indexOf("win") >= 0 )
    		PropertyConfigurator.configureAndWatch(log4jPropertiesFileWin,1000);
    	else
    		PropertyConfigurator.configureAndWatch(log4jPropertiesFile,1000);
    		
    	logger.info("Current Version :: os --> "+version_2.getVersion()+" :: "+your_os);
    	// The instance is not kept here; the frame built in the constructor receives a reference
    	// to it.
    	new bradaTix_2();
       
     
    }
    
/** Returns true for a successful read.
 * DESCRIPTION: Returns true for a successful read.
 * @return
 */
    public boolean readCFGProperties() {

		Properties jmsacProps = new Properties();

		FileInputStream prop_fis = null;
		Properties mpProps = new Properties();
		FileInputStream mp_prop_fis = null;

		// Opening the properties
		try {
			if ( your_os.indexOf("win") >= 0 )
				prop_fis = new FileInputStream( cfgPropertiesFileWin);
			else
				prop_fis = new FileInputStream( cfgPropertiesFile);	
		} catch (FileNotFoundException fnf_ie) {
			logger.error("get mode Cfg Properties file failed");

			return false;
		}

		try {

			// loadFromXML requires the Properties XML format, not the key=value text format.
			jmsacProps.loadFromXML(prop_fis);
			prop_fis.close();
		} catch (Exception pe_ie) {
			logger
					.error("could not open/close the mode CFG file ");
			// Closes again in case loadFromXML threw before the first close.
			try { prop_fis.close(); } catch (Exception e) { }

			return false;
		}
		
		// import and export names
		
		try {
			String impStr = jmsacProps
					.getProperty("Importer IP Address:Port");
			// The only required key: returning here skips every later group, including the whole
			// mp file.
			if (impStr == null) {
				logger
						.error(" Importer IP Address:Port is missing ");
				return false;
			}
			else
				importerTcpName = new String( impStr);
			
			String expStr = jmsacProps
			.getProperty("Exporter IP Address");
			// If the exporter key is missing, new String(null) throws a NullPointerException; the
			// catch below logs it, and importerTcpName is already set.
			exporterUdpName = new String(expStr);

		} catch (Exception property_ex) {
			logger.info("error reading importer/exporter "+property_ex);
		}
	
		
		// read udp ports
		
	     try {
	     String inStr = jmsacProps
	     .getProperty("UDP Input Port");
	     if (inStr != null){
	    	 // A non-numeric value such as "abc" throws NumberFormatException, leaving udpInPort
	    	 // at its previous value and skipping the output port.
	    	 udpInPort = (new Integer(inStr)).intValue();
	     }
	     else
	    	 udpInPort = UDP_INPUT_PORT_DEFAULT;
	     
	     String outStr = jmsacProps
	     .getProperty("UDP Output Port");

	     if (outStr != null){
	    	 udpOutPort = (new Integer(outStr)).intValue();
	     }
	     else
	    	 udpOutPort = UDP_OUTPUT_PORT_DEFAULT;
	 
	    	 
	     } catch (Exception property_ex) {
		logger.info("error reading udp in/out ports "+property_ex);
	     }

	     String protoStr = jmsacProps
	     .getProperty("Last Lot ID");
	     try {
	    	 // set the last lot id
	     if (protoStr != null){
	    	 lastLotId = (new Integer(protoStr)).intValue();
	     }
	     else
	    	 lastLotId = LAST_LOT_ID_DEFAULT; 
		
	     // set tcp keep alive
	     String tcpKeepAlive = jmsacProps
	     .getProperty("Importer TCP Connection Keep Alive");
	     // An absent key keeps the current value; any other text, e.g. "yes", gives false.
	     if (tcpKeepAlive != null){
	    	 if (tcpKeepAlive.compareToIgnoreCase("true") == 0){
	    		 logger.info("tcp keep alive --> "+tcpKeepAlive);
	    		 keepTcpConnected = true;
	    	 }
	    	 else{
	    		 logger.info("tcp keep alive --> "+tcpKeepAlive);
	    		 keepTcpConnected =false;
	    	 }
	     }
	     }
	     catch(Exception pe){
	    	 logger.info("error with last lot id or tcp kep alive "+ pe);
	    	 
	     }

	    	 
	     try {	
	     // set the udp/tcp req/rsp flag
	     String udpTcpStr = jmsacProps
	    	 .getProperty("TCP or UDP");
	     	 // Anything but a case-insensitive "TCP", including an absent key, selects UDP.
	     	 if (udpTcpStr != null){
	     	 if (udpTcpStr.compareToIgnoreCase("TCP") == 0){
	     		 logger.info("Request/Response Protocol TCP");
		    	 protocolTcp = true;
	     	 }
		    	 else{
		    		 logger.info("Request/Response Protocol UDP");
		    		protocolUdp = true;
		    	 }
	    	 }
	    	 else{
	    		 logger.info("Request/Response Protocol UDP");
	    		 protocolUdp = true;
	    	 }
	    	 
	    	 String  tcpListenPortStr = jmsacProps
	    	 .getProperty("TCP Listen Port");
	    	 if (tcpListenPortStr != null){
	    		 // Masked to 16 bits: 70000 becomes 70000 & 0xFFFF = 4464, and -1 becomes 65535.
	    		 tcpListenPort = (new Integer(tcpListenPortStr)).intValue() & 0xFFFF;
	    		 }
			 else{
				     tcpListenPort = TCP_LISTEN_PORT_DEFAULT; 
					}
				
	    	 }
	     catch (Exception t){
		    logger.info("error with udp or tcp "+t);
	     }
	    	
			     
		 // set remote file dir if present
		
		 String fileDir = jmsacProps
		    	 .getProperty("Remote File Directory");
		    	
		     if (fileDir != null){
		    	 remoteFileDir = new String(fileDir);
		     }
		     else{
		    		 // set to windoz default
		    		 if ( your_os.indexOf("win") >= 0 )
		    			 remoteFileDir = REMOTE_FILE_DIR_DEFAULT_WIN;
		    	     else   // opensource
		    	    	 remoteFileDir = REMOTE_FILE_DIR_DEFAULT;
		    		}
		    
		     
		     // mp properties 
		     try {
					// Read separately: failing here returns false even though every config-file
					// field above has already been assigned.
					if ( your_os.indexOf("win") >= 0 )
						mp_prop_fis = new FileInputStream( mpPropertiesFileWin);
					else
						mp_prop_fis = new FileInputStream( mpPropertiesFile);	
				} catch (FileNotFoundException fnf_ie) {
					logger.error("get mode Cfg Properties file failed");

					return false;
				}

				try {

					mpProps.loadFromXML(mp_prop_fis);
					mp_prop_fis.close();
				} catch (Exception pe_ie) {
					logger
							.error("could not open/close the MP CFG file ");
					try { mp_prop_fis.close(); } catch (Exception e) { }

					return false;
				}
				
				
			// mp prop file values
				
			try {
				 // getProperty returns null for a missing key instead of throwing, so these fields
				 // can end up null.
				 username = mpProps
				    	.getProperty("username");
				 password = mpProps.
				 getProperty("password");
				 fpAssFileName = mpProps.
				 getProperty("filename");
				 
			} catch (Exception pe) {
				logger.info("error reading user/pword filename from mpClientMap file"+pe);
			}
	     
			return true;
    }
    
    /**
     * Returns the raw mp file text; on failure it returns an error message string instead, so
     * callers cannot tell the two apart by null.
     */
    public String readMpPropertiesIntoString(){ 
    	FileInputStream fis = null;
    	byte [] srcBytes  = null;


    	String mpStr = null;
 
    	try { 
    		if ( your_os.indexOf("win") >= 0 )
    			fis = new FileInputStream( mpPropertiesFileWin);
    		  else 
    			fis = new FileInputStream( mpPropertiesFile );
		 	
		 	  // The buffer is sized from available() and filled with a single read call.
		 	  srcBytes = new byte[fis.available()];
		 	  
		 	  fis.read(srcBytes);
		 	  fis.close();
		 	 
    	} catch (FileNotFoundException fnf_ie) {
  		 logger.error("get mode Cfg Properties file failed");
  		 return "get MP Properties file failed in readMpPropertiesIntoString "+fnf_ie;
  		}
  			catch (Exception e) {
    		logger.error("general exception in readCfgPropertiesIntoString "+e);
    		return "general exception in readMpPropertiesIntoString "+e;
    		}
  
		 	   
		 	   // Decoded with the platform default charset.
		 	   mpStr = 
		 		   new String(srcBytes);
		 	  
    	
    	return mpStr;
    }
    
       /**
        * Same pattern as readMpPropertiesIntoString, but for the config file.
        */
       public String readCFGPropertiesIntoString(){
    	FileInputStream fis = null;
    	byte [] srcBytes  = null;
		
		
    	String cfgStr = null;
 
    	try { 
    		if ( your_os.indexOf("win") >= 0 )
    			fis = new FileInputStream( cfgPropertiesFileWin);
    		  else 
    			fis = new FileInputStream( cfgPropertiesFile );
		 	
		 	  srcBytes = new byte[fis.available()];
		 	  
		 	  fis.read(srcBytes);
		 	  fis.close();
		 	 
    	} catch (FileNotFoundException fnf_ie) {
  		 logger.error("get mode Cfg Properties file failed "+fnf_ie);
  		 return "get mode Cfg Properties file failed in readCfgPropertiesIntoString "+fnf_ie;
  		}
  			catch (Exception e) {
    		logger.error("general exception in readCfgPropertiesIntoString "+e);
    		return "general exception in readCfgPropertiesIntoString "+e;
    		}
  
		 	   
		 	   cfgStr = 
		 		   new String(srcBytes);
		 	  
    	
    	return cfgStr;
       }
    
    /** returns true for write tp the config file.
     * DESCRIPTION: returns true for write tp the config file.
     * @return
     */
    public boolean writeCFGProperties(){
		
		Properties jmsacProps = new Properties();


		FileInputStream prop_fis = null;
		// Opening the properties
		try {
			if ( your_os.indexOf("win") >= 0 )
				prop_fis = new FileInputStream( cfgPropertiesFileWin);
			else
				prop_fis = new FileInputStream( cfgPropertiesFile);	
		} catch (FileNotFoundException fnf_ie) {
			logger.error("get mode Cfg Properties file failed");

			return false;
		}

		try {

			jmsacProps.loadFromXML(prop_fis);
			prop_fis.close();
		} catch (Exception pe_ie) {
			logger
					.error("could not open/close the mode CFG file ");
			try { prop_fis.close(); } catch (Exception e) { }

			return false;
		}


		

				
				// importerTcpName and remoteFileDir must be non-null here, since Properties
				// rejects null values.
				jmsacProps.setProperty("Importer IP Address:Port", importerTcpName );
				jmsacProps.setProperty("UDP Input Port", (new Integer(udpInPort)).toString() );
				jmsacProps.setProperty("UDP Output Port", (new Integer(udpOutPort)).toString() );
               // udp or tcp
				if (this.protocolUdp)
					jmsacProps.setProperty("TCP or UDP", "UDP" );
				else
					jmsacProps.setProperty("TCP or UDP", "TCP" );
				
				jmsacProps.setProperty("TCP Listen Port", (new Integer(tcpListenPort)).toString() );			
				jmsacProps.setProperty("Remote File Directory", remoteFileDir);
			try {	
				FileOutputStream cfg_fos = null;
				if ( your_os.indexOf("win") >= 0 )
					cfg_fos = new FileOutputStream( cfgPropertiesFileWin,false);
				else
					cfg_fos = new FileOutputStream( cfgPropertiesFile,false);	
									
				jmsacProps.storeToXML(cfg_fos,"jmsac Config XML document");
				cfg_fos.flush();
				cfg_fos.close();
			} catch (Exception e) {
				logger.error("writing the jmsac cfg prop file error");
				return false;
			}

	   	return true;
		}
    
    /**
     * Same reload, update and rewrite pattern as writeCFGProperties for the three mp keys;
     * username, password and fpAssFileName must be non-null because Properties rejects null
     * values.
     */
    public boolean writeMpProperties (){
    	Properties mpProps = new Properties();


		FileInputStream mp_prop_fis = null;
		// Opening the properties
		try {
			if ( your_os.indexOf("win") >= 0 )
				mp_prop_fis = new FileInputStream( mpPropertiesFileWin);
			else
				mp_prop_fis = new FileInputStream( mpPropertiesFile);	
		} catch (FileNotFoundException fnf_ie) {
			logger.error("get mode mp Properties file failed");

			return false;
		}

		try {

			mpProps.loadFromXML(mp_prop_fis);
			mp_prop_fis.close();
		} catch (Exception pe_ie) {
			logger
					.error("could not open/close mp properties file ");
			try { mp_prop_fis.close(); } catch (Exception e) { }

			return false;
		}
		
		mpProps.setProperty("username", username);
		mpProps.setProperty("password", password);
		mpProps.setProperty("filename", fpAssFileName);
	try {	
		FileOutputStream cfg_fos = null;
		if ( your_os.indexOf("win") >= 0 )
			cfg_fos = new FileOutputStream( mpPropertiesFileWin,false);
		else
			cfg_fos = new FileOutputStream( mpPropertiesFile,false);	
							
		mpProps.storeToXML(cfg_fos,"MultiPort XML document");
		cfg_fos.flush();
		cfg_fos.close();
	} catch (Exception e) {
		logger.error("writing the mp prop file error");
		return false;
	}


		return true;
    	
    }
    
    
    /** Returns byte[] as xml file
     * DESCRIPTION:  Returns byte[] as xml file.
     * @return
     */
     public byte[] createMpClientXML(){
    	 // Serializes this instance's list to its own configured file name.
    	 return createMpClientXML(mapQ, fpAssFileName);
     }

     /**
      * Builds an HDRadio-Envelope, MSAC-CFG, Associate tree with one Map per list entry in memory
      * using StAX, then writes the same bytes to fpAssFileName. If a step throws before
      * toByteArray, it returns null; if only the file write throws, it returns the bytes even
      * though no file was written.
      */
     public static byte[] createMpClientXML(LinkedList<mapObj_2> mapQ, String fpAssFileName){
    	 
    	 byte[] retVal = null;
    
    	 
    	 try{ 
    		 XMLOutputFactory factory = XMLOutputFactory.newInstance();
    		 ByteArrayOutputStream bab = new ByteArrayOutputStream();
    		 // start doc
  		  XMLStreamWriter writer = factory.createXMLStreamWriter(bab);
  		  
  		 
  		  // write start document
  		  
  		  writer.writeStartDocument();
  		  // Newline characters only break lines in the output for readability.
  		  writer.writeCharacters("\n");
		 		
  		// Write start envelope
          writer.writeStartElement("HDRadio-Envelope");
          writer.writeCharacters("\n");
          
		writer.writeStartElement("MSAC-CFG");
		writer.writeCharacters("\n");
		 
		
		
		
		writer.writeStartElement("Associate");
		// iterate over the q
		int qSize = mapQ.size();
	
		// An empty list yields an empty Associate element.
		if (qSize > 0){
	   	  for (int i = 0; i<qSize;i++){
	   		  mapObj_2 api = mapQ.get(i);
	   		 writer.writeCharacters("\n"); 	
			  writer.writeStartElement("Map");
			 		 writer.writeAttribute("dataServiceName", api.getDataServiceName());
			 		 // audio service and prog id
			 		 if (api.getAudioServiceName() != null){
			 			writer.writeAttribute("audioServiceName",api.getAudioServiceName());
			 			writer.writeAttribute("programId",(new Integer(api.getProgId())).toString());
			 		 }
			 		 else
			 			// if prog id != -1
			 		 if (api.getProgId() != -1)
			 			writer.writeAttribute("programId",(new Integer(api.getProgId())).toString());
			 		// lot enable
			 		 if (api.getLotEnable())
			 			 writer.writeAttribute("lotEnable","TRUE");
			 		 else{
			 			 if ((api.getObjectType() == mapObj_2.MAP_OBJECT_TYPE_SYNC) || (api.getObjectType() == mapObj_2.MAP_OBJECT_TYPE_ASYNC)){
			 				 writer.writeAttribute("lotEnable","TRUE");
			 			 }
			 			 else
			 				writer.writeAttribute("lotEnable","FALSE");
			 		 }
			 		// write schedule elements
			 		 // policy
			 		 if (api.getSchedule().getSchedulePolicy() != alvoTra_2.SCHEDULE_POLICY_NOT_SET){
			 			 if (api.getSchedule().getSchedulePolicy() == alvoTra_2.SCHEDULE_POLICY_RR )
			 				 writer.writeAttribute("schedulePolicy","RR");
			 			 else
			 				 if (api.getSchedule().getSchedulePolicy() == alvoTra_2.SCHEDULE_POLICY_FIFO)
			 					writer.writeAttribute("schedulePolicy","FIFO");
			 				 else if (api.getSchedule().getSchedulePolicy() == alvoTra_2.SCHEDULE_POLICY_SPG)
			 					writer.writeAttribute("schedulePolicy","SPG");
			 		 }
			 		// priority
			 		 if (api.getSchedule().getSchedulePriority() != alvoTra_2.SCHEDULE_PRIORITY_NOT_SET){
			 			 if (api.getSchedule().getSchedulePriority() == alvoTra_2.SCHEDULE_PRIORITY_LOW )
			 				 writer.writeAttribute("schedulePriority","LOW");
			 			 else  if (api.getSchedule().getSchedulePriority() == alvoTra_2.SCHEDULE_PRIORITY_MED )
			 				writer.writeAttribute("schedulePriority","MED");
			 				else	 if (api.getSchedule().getSchedulePriority() == alvoTra_2.SCHEDULE_PRIORITY_HIGH )
			 					writer.writeAttribute("schedulePriority","HIGH");
			 		 }
			 		// dynamic rate
			 		 if (api.getSchedule().getScheduleDynamicRate())
			 			writer.writeAttribute("scheduleDynamicRate","ON");
			 			else
			 				writer.writeAttribute("scheduleDynamicRate","OFF");
			 		// rate
			 		 writer.writeAttribute("scheduleRate",(new Integer(api.getSchedule().getScheduleRate())).toString());
			 		 // rate percent
			 		writer.writeAttribute("scheduleRatePercent",(new Integer(api.getSchedule().getScheduleRatePercent())).toString());
			 		 // complete time
			 		writer.writeAttribute("scheduleCompleteTime",(new Integer(api.getSchedule().getScheduleCompleteTime())).toString());
			 		logger.debug("complete time --> "+api.getSchedule().getScheduleCompleteTime());
			 		 writer.writeEndElement(); // end map tag
			 		writer.writeCharacters("\n");
	   	  }
		}
		  // End elements close in the reverse order of their start elements: Associate, MSAC-CFG,
		  // then the envelope.
		  writer.writeEndElement(); // end associate
		  writer.writeCharacters("\n");
		  writer.writeEndElement(); // end msac
		  writer.writeCharacters("\n");
		  writer.writeEndElement(); // end envelope
		  writer.writeCharacters("\n");
		  writer.writeEndDocument(); // end doc
		 		  writer.flush();
		 		  writer.close();
		  
		  // get the buffer
		  retVal = bab.toByteArray();
		    
		  // close
		  bab.close();
		  
		  // create file
		  FileOutputStream mpClientMap = new FileOutputStream(fpAssFileName);
		  // write file
		  mpClientMap.write(retVal);
		  
		  // close 
		  mpClientMap.close();
		  
    	 }
    	
	catch(Exception e){
		logger.error("Create MSAC-CFG error --> "+e);
		
	}
	return retVal;
		
     }
     
 
  	 
}

/*
 * Swing panel whose "Test Connect" button runs a live check against the importer and prints the
 * related configuration texts into a scrolling response area. On each press, populateMap connects
 * over TCP with the parent application's host name and credentials. It logs in, requests the audio
 * program list and, if the association file is missing, builds the mapping from the importer. It
 * then verifies the association and disconnects. Only when that chain returns a non-null status
 * does the listener append the properties files and the association XML, all read from the parent
 * application. The panel shares its map list with the parent application, and createRequest builds
 * a separate XML async-send request frame.
 */
package bradaTix;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import mapObj.mapObj_2;

import belviVik.belviVik_2;

import org.apache.log4j.Logger;

import garlaTix.garlaTix_2;

import utilities.GBC;

public class jmsacCfgPanel extends JPanel
{

	/**
	 * Logs under the bradaTix_2 category, so this panel's messages appear alongside the parent
	 * application's.
	 */
	static Logger logger = Logger.getLogger(bradaTix_2.class);
	
	public static final long	serialVersionUID	= 42L;
	Integer itemp = new Integer(0);
	Float ftemp = new Float(0);
	Double dtemp = new Double(0);

	
	/**
	 * Applied to the response area on every button press, which replaces the monospaced font set
	 * in the constructor.
	 */
	Font regFont = new Font("Time-Romain", Font.ITALIC, 14);
	Font bigFont = new Font("Time-Romain", Font.BOLD | Font.ITALIC, 16);// big font
	Font subHead = new Font("Time-Romain", Font.ITALIC, 14);
	
	JFrame frameParent = null;
	bradaTix_2 parentApp = null;
	GridBagLayout gbl; 
	GridBagConstraints gbc;
	
	
	JSeparator sep0 = new JSeparator();
	JSeparator sep1 = new JSeparator();
	JSeparator sep2 = new JSeparator();
	JSeparator sep3 = new JSeparator();
	JSeparator sep4 = new JSeparator();
	
	JTable table = null;
	int panelH = 0;
	int panelW = 0;
	int sw = 0; // status width

	
	JButton 	connectButton = new JButton("Test Connect");
	

	/**
	 * One TCP helper per panel, reused by every populateMap call for connect, login, queries and
	 * disconnect.
	 */
	garlaTix_2 dataTcp = new garlaTix_2(false);
	/**
	 * Runs the protocol steps (login, program list, map fill, verify) over dataTcp.
	 */
	belviVik_2 mpO = new belviVik_2();

	JComboBox dataServiceNameCBox = new JComboBox();
	JComboBox audioProgramIdCBox = new JComboBox();
	JComboBox schedulePolicyCBox = new JComboBox();
	JComboBox scheduleDynamicRate = new JComboBox();
	JComboBox scheduleRate = new JComboBox();
	JComboBox schedulePriority = new JComboBox();
	JComboBox scheduleRatePercent = new JComboBox();
	JComboBox scheduleCompleteTime = new JComboBox();
	
    JRadioButton mps = new JRadioButton("ProgID 0");
    JRadioButton sps1 = new JRadioButton("ProgID 1");
    JRadioButton sps2 = new JRadioButton("ProgID 2");
    JRadioButton sps3 = new JRadioButton("ProgID 3");
    JRadioButton sps4 = new JRadioButton("ProgID 4");
    JRadioButton sps5 = new JRadioButton("ProgID 5");
    JRadioButton sps6 = new JRadioButton("ProgID 6");
    JRadioButton sps7 = new JRadioButton("ProgID 7");
    
    /**
     * Holds the same list object as parentApp.mapQ, so every clear() in populateMap also empties
     * the parent's list.
     */
    public LinkedList<mapObj_2> mapQ = null;
    public JLabel respWindow = new JLabel(" Response Window");
    public JTextArea responseArea;
    public JScrollPane scrollingResponsePane;
    
	/**
	 * The app must be non-null, since its map list is read immediately; fp is used later by
	 * update().
	 */
	public jmsacCfgPanel(JFrame fp, bradaTix_2 app)
	{
		
		// The GridLayout passed here is replaced by the GridBagLayout set below, and every
		// component is placed with GBC constraints.
		super(new GridLayout(1, 0));
		frameParent = fp;
		parentApp = app; 
		mapQ = parentApp.mapQ;
		
		GridBagLayout	gbl	= new GridBagLayout();
		
		setLayout(gbl);
		
		add(connectButton,
				new GBC(3, 1, 1, 1).setAnchor(GBC.CENTER).setWeight(100, 100));	
		connectButton.setForeground(Color.black);
		connectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
					// Selecting all and cutting empties the area before new output; cut also moves
					// the old text to the system clipboard.
					responseArea.selectAll();
					responseArea.cut();
					 
					responseArea.setFont(regFont);
					
					// populateMap signals every failure with null, and has already written its own
					// error text to the area in most failure paths.
					if(populateMap(mapQ) == null) {
						
						logger.info("populateMap failed in cfgPanel");
					}
					else {
						
						responseArea.append("################################################");
						responseArea.append("\n");
						responseArea.append("<-----jmsacCfg.properties file START--------->");
						responseArea.append("\n");
						responseArea.append("\n");
						// Rereads the properties file on the parent before formatting it, so the
						// text shows current file contents.
						responseArea.append(readCFGPropertiesIntoString());
						responseArea.append("\n");
						responseArea.append("\n");
						responseArea.append("<-----jmsacCfg.properties file END--------->");
						responseArea.append("\n");	
						responseArea.append("################################################");
						responseArea.append("\n");
						responseArea.append("\n");
						responseArea.append("################################################");
						responseArea.append("\n");
						responseArea.append("<-----mpClientCfg.properties START--------->");
						responseArea.append("\n");
						responseArea.append(getMpClientCfg());
						responseArea.append("\n");
						responseArea.append("\n");
						responseArea.append("<-----mpClientCfg.properties END--------->");
						responseArea.append("\n");	
						responseArea.append("################################################");
						responseArea.append("\n");
						responseArea.append("\n");
						responseArea.append("################################################");
						responseArea.append("\n");
						// The header names the parent's association file path, whose XML content
						// is printed between these markers.
						responseArea.append("<-----"+getFpAssFileName()+" START--------->");
						responseArea.append("\n");
						responseArea.append(createMpClientXml());
						responseArea.append("\n");
						responseArea.append("\n");
						responseArea.append("<-----"+getFpAssFileName()+" END--------->");
						responseArea.append("\n");	
						responseArea.append("################################################");
						responseArea.append("\n");
						responseArea.append("\n");
					}
				  
				   
			}
		});
		
		add(sep3,
				new GBC(0,16, 10, 1).setWeight(100, 100));
        
        // add space below info text 
		add(sep4,
				new GBC(0,17, 10, 1).setAnchor(GBC.CENTER).setFill(GBC.HORIZONTAL).setWeight(100, 100));
        
        respWindow.setForeground(Color.black);  
        add(respWindow, new GBC(0, 19, 5, 1).setAnchor(GBC.WEST).setWeight(100, 100));
        
        // Preferred size of 10 rows by 80 columns; the scroll pane handles anything larger.
        responseArea = new JTextArea(10 ,80);
        responseArea.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        responseArea.setFont(new Font("monospaced", Font.PLAIN, 11));
        scrollingResponsePane = new JScrollPane(responseArea , 
    			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
    			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);   
        add(scrollingResponsePane, new GBC(0, 20, 5, 10).setAnchor(GBC.WEST).setWeight(100, 100));
        scrollingResponsePane.requestFocusInWindow();
        // With word wrap enabled, long lines break at word boundaries, so the horizontal scrollbar
        // is seldom needed.
        responseArea.setLineWrap(true);
        responseArea.setWrapStyleWord(true);
        
     }
	
	  /**
	   * The reload must come before the string conversion, or the parent would format whatever it
	   * last loaded.
	   */
	  public String readCFGPropertiesIntoString() {
		  
	      parentApp.readCFGProperties();
	      return(parentApp.readCFGPropertiesIntoString());
	  }

	  public String getFpAssFileName() {
		  
		  return(parentApp.fpAssFileName);
	  }
	
	  
	  public String createMpClientXml() {
		  
		  // Wraps the parent's generated XML in a new String for appending to the text area.
		  return(new String(parentApp.createMpClientXML()));
    
	  }
	  
	  public String getMpClientCfg() {
		  
		  return(parentApp.readMpPropertiesIntoString());
	  }
	 
	  /**
	   * Returns the disconnect status only after a successful verify-and-associate; every other
	   * outcome, including exceptions, returns null. Along the way it writes progress and errors
	   * into responseArea.
	   */
	  public String populateMap(LinkedList<mapObj_2> mapQ) {
		  
		 String status = null; 
		 // Eight-entry flag array handed to processGetAudioProgList.
		 boolean[]	progFlags	= { false, false, false, false, false, false,
					false, false };
			
		   	try 
		   	{
		   		
		   		// Connection succeeds only when the returned status equals tcpOnStr, ignoring
		   		// case; null or any other string ends the method with null before login.
		   		status = dataTcp.tcpConnect(this.parentApp.importerTcpName, this.parentApp.username, this.parentApp.password);
		   			
					if(status == null) {
		   		
		   			logger.info("tcpConnect failed on connect/disconnect");
		   			return(null);
		   		
		   		}
		   		else if(status.compareToIgnoreCase(dataTcp.tcpOnStr) == 0)
		   		{
		   			logger.info("MP data TCP is Connected ");
		   		}
		   		else {
		   			// not connected: nothing to show the caller
		   			return(null);
		   		}
		   		
		   		  
		   		  // Clears entries left from an earlier press before the login and fill steps.
		   		  mapQ.clear();
		   		  if(mpO.processMPDataClientLogin(dataTcp)) 
		   		  {
		   			  if(mpO.processGetAudioProgList(dataTcp, progFlags)) 
		   			  {
		   				  
		   				  //if the file does not exist then fill the map from the importer
		   				 if(!(new File(this.parentApp.fpAssFileName)).exists()) 
		   				 {
		   					// Runs only when the association file does not exist. The generated
		   					// XML's return value is discarded here, and the list is cleared again,
		   					// so processServiceVerifyAndAssoc always receives an empty list.
		   					mpO.fillMapFromImporter(mapQ, dataTcp);
		   					
		   					// now create mpClient.xml 
		   					createMpClientXml();
		   					 
		   					// now clear the mapQ
		   					 mapQ.clear();
		   				 }
		   				 
		   				 // Verification reads the association file by path, using the emptied list
		   				 // together with the open connection.
		   				 if(mpO.processServiceVerifyAndAssoc(
		   						 this.parentApp.fpAssFileName, mapQ, dataTcp ))
		   				 {
		   					logger.debug("verify and associated returned true");
		   					responseArea.append("Verify and Associate returned true from Importer");
		   					responseArea.append("\n");
		   					responseArea.append("\n");	
		   					// The disconnect result becomes the method's result, so the caller's
		   					// null test depends on what tcpDisconnect returns.
		   					status = dataTcp.tcpDisconnect();	
		   					return(status);  				 
		   				 }
		   				 else 
		   				 {
		   					 logger.info(" MpClientXML file is NOT supported by current Importer Cfg");
							 status = dataTcp.tcpDisconnect();     					
		   					 logger.info("MP data TCP is disconnected ");
		   					responseArea.append(" MpClientXML file is NOT supported by current Importer Cfg");
		   					responseArea.append("\n");
		   							
		   					responseArea.append("\n");	
		   					
			   				return(null);
		   					 
		   				 }
		   				  
		   			  }
		   			  else {
		   				 logger.error(" error in get audio list");
						 status = dataTcp.tcpDisconnect();     					
	   					 logger.info("MP data TCP is disconnected ");
	   					responseArea.append(" error in the get audio list");
	   					responseArea.append("\n");
	   							
	   					responseArea.append("\n");	
	   					
		   				return(null);
		   			  }
		   		  }
		   		  else {
		   			logger.error(" error in MP client login ");
		   			status = dataTcp.tcpDisconnect();     					
					logger.info("MP data TCP is disconnected ");
					responseArea.append(" error in Multiport client login to Importer");
					responseArea.append("\n");
							
					responseArea.append("\n");	
					
	   				return(null);
		   		  } 
		   		
		   	}
		   	catch(Exception e) 
		   	{
		   		logger.error("populateMap  --> "+e);
	   			// Disconnect is still attempted after any exception; an exception thrown by
	   			// tcpDisconnect itself would leave this method uncaught.
	   			status = dataTcp.tcpDisconnect();
		   		return(null);
		   	}
		   		
	  }
	  

 
     /**
      * Walks up to the outermost ancestor and validates the whole tree; the panel must already be
      * inside a container, or getParent() returns null here.
      */
     public void validateAll()
     {
         Container c = getParent();

         while (c.getParent() != null)
         {
             c = c.getParent();
         }

         c.validate();
     }

	
    
    /**
     * After the standard update, revalidates the owning frame and then this panel; frameParent
     * must be non-null.
     */
    public void update( final Graphics g )
    {
        super.update(g);
        frameParent.validate();
        validate();
        
    }
    
    public void paint(final Graphics g)
    {
        super.paint( g );
        
    }
    
    /**
     * Builds an HDRadio-Envelope containing MSAC-Request and a Msg-Info element with msgType
     * "Async Send" plus the two given attributes. For example, service "S" and file "f.txt" yield
     * Msg-Info msgType="Async Send" dataServiceName="S" fileName="f.txt". Returns null if any
     * writer step fails.
     */
    public byte [] createRequest(String dataServiceName, String fileName)
    {
       byte [] xmlFrame = null;

       try
       {
           XMLOutputFactory xmlof = XMLOutputFactory.newInstance();
           ByteArrayOutputStream request = new ByteArrayOutputStream();
           XMLStreamWriter xmlW = xmlof.createXMLStreamWriter(request);

           xmlW.writeStartDocument();            
           xmlW.writeStartElement("HDRadio-Envelope");
           xmlW.writeStartElement("MSAC-Request");
           xmlW.writeStartElement("Msg-Info");
           xmlW.writeAttribute("msgType", "Async Send");
           xmlW.writeAttribute("dataServiceName", dataServiceName);
           xmlW.writeAttribute("fileName", fileName);
           xmlW.writeEndElement();           
           xmlW.writeEndElement();          
           xmlW.writeEndElement();           
           xmlW.writeEndDocument();
           xmlW.flush();
           xmlW.close();
           // Bytes are taken only after flush and close, so all buffered output is in the array.
           xmlFrame = request.toByteArray();
           request.close();
                     		       
        }
        catch(Exception e)
        {
           logger.error("Create Async Send Request error --> "+e);
        }
        
        return(xmlFrame);
    }

   
}

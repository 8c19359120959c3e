/*
 * Shows and edits the parent application's connection settings: importer TCP name, user name,
 * password, association/schedule file, TCP or UDP choice, three ports and a remote file directory.
 * The constructor lays out label and combo-box pairs. Each box's listener copies the chosen or
 * typed value into a String field and adds it to the box's list if no entry already matches it
 * ignoring case. init stores the parent, fills the fields and boxes from the parent's values and
 * bradaTix_2's static ports, and returns the panel wrapped in a scroll pane. Set Info calls
 * persistCfg, which writes the fields back to the parent and asks it to write both property sets.
 */
package bradaTix;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import org.apache.log4j.Logger;

import utilities.GBC;

public class connectPanel extends JPanel  { 
    /**
     * The logger is keyed to bradaTix_2's class, so this panel's messages appear under that
     * class's logger.
     */
    static Logger logger     = Logger.getLogger(bradaTix_2.class);
	public static final long serialVersionUID = 42L;
    Integer itemp     = new Integer(0);
    Float ftemp   = new Float(0.0f);
    Double dtemp  = new Double(0.0);
    
    Font font         = new Font("serif", Font.BOLD, 12);
    /**
     * subHead is the font given to every field label in the constructor.
     */
    Font subHead      = new Font("Time-Romain", Font.ITALIC, 14);
    Font startFnt     = new Font("monospaced", Font.PLAIN, 12);
    Font boldFnt      = new Font("monospaced", Font.BOLD, 12);

    JLabel impConnectTitle= new JLabel(" Importer Connection");
    
    JSeparator  sep0                = new JSeparator();
    JSeparator sep1                 = new JSeparator();
    JSeparator sep2                 = new JSeparator();
    JSeparator sep3                 = new JSeparator();
    JSeparator sep4                 = new JSeparator();
    JSeparator sep5                 = new JSeparator();
    JSeparator sep6                 = new JSeparator();
    JSeparator sep7                 = new JSeparator();
    JSeparator sep8                 = new JSeparator();
    JSeparator sep9                 = new JSeparator();
    JSeparator sep10                 = new JSeparator();
    
    JLabel dataImporterTcpLabel = new JLabel("Multiport Data Client to Importer Tcp Info");
    JLabel dataUserNameLabel    = new JLabel("Data Client UserName ");
    JLabel dataPasswordLabel    = new JLabel("Data Client Password ");
    JLabel fpAssFileNameLabel        = new JLabel("Association/Schedule File Name ");
    JLabel tcpOrUdpLabel          = new JLabel("TCP or UDP (Request/Response API");
    JLabel tcpListenPortLabel     = new JLabel("TCP Listen Port");
    JLabel udpInPortLabel          = new JLabel("UDP Input Port");
    JLabel udpOutPortLabel          = new JLabel("UDP Output Port");
    JLabel remoteFileDirLabel         = new JLabel("Remote File Directory");

    JButton setButton  = new JButton("Set Info");
    ButtonGroup modeGroup = new ButtonGroup();

    /* ComboBox */
    JComboBox dataImporterTcpCBox   = new JComboBox();
    JComboBox dataUserNameCBox   = new JComboBox();
    JComboBox dataPasswordCBox   = new JComboBox();
    JComboBox fpAssFileNameCBox = new JComboBox();
    JComboBox tcpOrUdpCBox = new JComboBox();
    JComboBox tcpListenPortCBox   = new JComboBox();
    JComboBox udpInPortCBox   = new JComboBox();
    JComboBox udpOutPortCBox   = new JComboBox();
    JComboBox remoteFileDirCBox   = new JComboBox();
    
    /**
     * Each field holds the last value selected or typed in its box. The listeners and init write
     * them and persistCfg reads them, so a field still null at Set Info makes persistCfg fail and
     * return false.
     */
    String importerTcpName=null;
    String  dataUserName=null;
    String  dataPassword=null;
    String  fpAssFileName=null;
    String  tcpOrUdp=null;
    String  tcpListenPort=null;
    String  udpInPort=null;
    String  udpOutPort=null;
    String  remoteFileDir=null;
    /**
     * Assigned only in init. persistCfg dereferences it, so pressing Set Info before init only
     * logs an error.
     */
    bradaTix_2  parentApp=null;
    
    public connectPanel() {
        // The GridLayout given to the superclass is replaced by the GridBagLayout on the next
        // line.
        super(new GridLayout(1, 0));
        setLayout(new GridBagLayout());  

        impConnectTitle.setFont(new Font("Time-Romain", Font.ITALIC, 14));
        //  Data Importer
        this.add(dataImporterTcpLabel,new GBC(0,0,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        dataImporterTcpLabel.setFont(subHead);
        dataImporterTcpLabel.setForeground(java.awt.Color.black);
        this.add(dataImporterTcpCBox,new GBC(1,0,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        dataImporterTcpCBox.setForeground(java.awt.Color.black);
        // Editable, so the user can type a value that is not yet in the list. Committing it fires
        // the listener below.
        dataImporterTcpCBox.setEditable(true);
        dataImporterTcpCBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              // The selection is stored first and then offered to addTcpName, so a typed name
              // becomes a list entry the next time the box is opened.
              importerTcpName = (String)dataImporterTcpCBox.getSelectedItem();
              addTcpName(importerTcpName);
            }
        });   
        
        //  Data UserName
        this.add(dataUserNameLabel,new GBC(0,1,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        dataUserNameLabel.setFont(subHead);
        dataUserNameLabel.setForeground(java.awt.Color.black);
        this.add(dataUserNameCBox,new GBC(1,1,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        dataUserNameCBox.setForeground(java.awt.Color.black);
        dataUserNameCBox.setEditable(true);
        dataUserNameCBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              dataUserName = (String)dataUserNameCBox.getSelectedItem();
              addUserName(dataUserName);
            }
        });   
        // SAVE ALL
        this.add(setButton,new GBC(3,1,1,1).setAnchor(GBC.CENTER).setWeight(100,100));
        setButton.setForeground(java.awt.Color.black);
        // persistCfg's boolean result is discarded here, so a failed save shows only in the log.
        setButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	persistCfg();
            }
        });
        
        //  Data passwrd
        this.add(dataPasswordLabel,new GBC(0,2,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        dataPasswordLabel.setFont(subHead);
        dataPasswordLabel.setForeground(java.awt.Color.black);
        this.add(dataPasswordCBox,new GBC(1,2,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        dataPasswordCBox.setForeground(java.awt.Color.black);
        dataPasswordCBox.setEditable(true);
        dataPasswordCBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              dataPassword = (String)dataPasswordCBox.getSelectedItem();
              addPassword(dataPassword);
            }
        });   
        
        //  fpAssFileName
        this.add(fpAssFileNameLabel,new GBC(0,3,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        fpAssFileNameLabel.setFont(subHead);
        fpAssFileNameLabel.setForeground(java.awt.Color.black);
        this.add(fpAssFileNameCBox,new GBC(1,3,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        fpAssFileNameCBox.setForeground(java.awt.Color.black);
        fpAssFileNameCBox.setEditable(true);
        fpAssFileNameCBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              fpAssFileName = (String)fpAssFileNameCBox.getSelectedItem();
              addAssFile(fpAssFileName);
            }
        });   
        
        //  tcpOrUdp
        this.add(tcpOrUdpLabel,new GBC(0,4,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        tcpOrUdpLabel.setFont(subHead);
        tcpOrUdpLabel.setForeground(java.awt.Color.black);
        this.add(tcpOrUdpCBox,new GBC(1,4,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        tcpOrUdpCBox.setForeground(java.awt.Color.black);
        // Not editable, so only the two entries that init adds can be picked. The listener records
        // the choice but calls no add method, since the list is fixed.
        tcpOrUdpCBox.setEditable(false);
        tcpOrUdpCBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              tcpOrUdp = (String)tcpOrUdpCBox.getSelectedItem();
            }
        }); 
        
        //  tcpListenPort
        this.add(tcpListenPortLabel,new GBC(0,5,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        tcpListenPortLabel.setFont(subHead);
        tcpListenPortLabel.setForeground(java.awt.Color.black);
        this.add(tcpListenPortCBox,new GBC(1,5,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        tcpListenPortCBox.setForeground(java.awt.Color.black);
        tcpListenPortCBox.setEditable(true);
        tcpListenPortCBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              tcpListenPort = (String)tcpListenPortCBox.getSelectedItem();
              addTcpListenPort(tcpListenPort);
            }
        });  
        
        //  udpInPort
        this.add(udpInPortLabel,new GBC(0,6,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        udpInPortLabel.setFont(subHead);
        udpInPortLabel.setForeground(java.awt.Color.black);
        this.add(udpInPortCBox,new GBC(1,6,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        udpInPortCBox.setForeground(java.awt.Color.black);
        udpInPortCBox.setEditable(true);
        udpInPortCBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              udpInPort = (String)udpInPortCBox.getSelectedItem();
              addUdpInPort(udpInPort);
            }
        });  
        
        //  udpOutPort
        this.add(udpOutPortLabel,new GBC(0,7,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        udpOutPortLabel.setFont(subHead);
        udpOutPortLabel.setForeground(java.awt.Color.black);
        this.add(udpOutPortCBox,new GBC(1,7,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        udpOutPortCBox.setForeground(java.awt.Color.black);
        udpOutPortCBox.setEditable(true);
        udpOutPortCBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              udpOutPort = (String)udpOutPortCBox.getSelectedItem();
              addUdpOutPort(udpOutPort);
            }
        });  
        
        //  remoteFileDir
        this.add(remoteFileDirLabel,new GBC(0,8,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        remoteFileDirLabel.setFont(subHead);
        remoteFileDirLabel.setForeground(java.awt.Color.black);
        this.add(remoteFileDirCBox,new GBC(1,8,1,1).setAnchor(GBC.WEST).setWeight(100,100));
        remoteFileDirCBox.setForeground(java.awt.Color.black);
        remoteFileDirCBox.setEditable(true);
        remoteFileDirCBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              remoteFileDir = (String)remoteFileDirCBox.getSelectedItem();
              addRemoteFileDir(remoteFileDir);
            }
        });  
      }

    /**
     * Adds rtrdir unless an entry already equals it ignoring case. With "/data" listed, "/DATA" is
     * skipped and "/data2" is appended. Every item is cast to String, and rtrdir must be non-null
     * whenever the box has items, because compareToIgnoreCase is called on it.
     */
    public void addRemoteFileDir(String rtrdir) {
        int itsize = remoteFileDirCBox.getItemCount() ;
        boolean itadd=false;
        for (int jj=0;jj < itsize;jj++){
            {
                if (rtrdir.compareToIgnoreCase((String)remoteFileDirCBox.getItemAt(jj))==0)
                {
                    itadd=true;
                }
            }
        }
        // The scan has no early exit, so itadd only tells whether some entry matched. The add
        // happens once, after the scan.
        if (itadd == false) remoteFileDirCBox.addItem(rtrdir);
    }

    /**
     * Same case-insensitive check as addRemoteFileDir, for the UDP output port box. Ports are
     * compared as text, so "05000" and "5000" both stay in the list.
     */
    public void addUdpOutPort(String udpOP) {
        int itsize = udpOutPortCBox.getItemCount() ;
        boolean itadd=false;
        for (int jj=0;jj < itsize;jj++){
  	      {
  	    	  if (udpOP.compareToIgnoreCase((String)udpOutPortCBox.getItemAt(jj))==0)
                    {
                        itadd=true;
                    }
                }
            }
          if (itadd == false) udpOutPortCBox.addItem(udpOP);
        }

    /**
     * Same duplicate check for the UDP input port box. Values arrive from its listener and from
     * init.
     */
    public void addUdpInPort(String udpOP) {
        int itsize = udpInPortCBox.getItemCount() ;
        boolean itadd=false;
        for (int jj=0;jj < itsize;jj++){
  	      {
  	    	  if (udpOP.compareToIgnoreCase((String)udpInPortCBox.getItemAt(jj))==0)
                    {
                        itadd=true;
                    }
                }
            }
          if (itadd == false) udpInPortCBox.addItem(udpOP);
        }

    /**
     * Same duplicate check for the TCP listen port box. init seeds it with the text form of
     * bradaTix_2.tcpListenPort.
     */
    public void addTcpListenPort(String tOP) {
        int itsize = tcpListenPortCBox.getItemCount() ;
        boolean itadd=false;
        for (int jj=0;jj < itsize;jj++){
  	      {
  	    	  if (tOP.compareToIgnoreCase((String)tcpListenPortCBox.getItemAt(jj))==0)
                    {
                        itadd=true;
                    }
                }
            }
          if (itadd == false) tcpListenPortCBox.addItem(tOP);
        }

    /**
     * Same duplicate check for the importer TCP name box. init calls it directly with the parent's
     * name before selecting it.
     */
    public void addTcpName(String tname) {
          	int itsize = dataImporterTcpCBox.getItemCount() ;
          	boolean itadd=false;
          	for (int jj=0;jj < itsize;jj++){
        	      {
        	    	  if (tname.compareToIgnoreCase((String)dataImporterTcpCBox.getItemAt(jj))==0)
                          {
                              itadd=true;
                          }
                      }
                  }
                if (itadd == false) dataImporterTcpCBox.addItem(tname);
              }

    /**
     * Same duplicate check for the user name box. Names differing only in letter case collapse
     * into one entry.
     */
    public void addUserName(String uname) {
        int itsize = dataUserNameCBox.getItemCount() ;
        boolean itadd=false;
        for (int jj=0;jj < itsize;jj++){
  	      {
  	    	  if (uname.compareToIgnoreCase((String)dataUserNameCBox.getItemAt(jj))==0)
                    {
                        itadd=true;
                    }
                }
            }
          if (itadd == false) dataUserNameCBox.addItem(uname);
        }

    /**
     * Same case-insensitive check for the password box. If "Secret" is listed, "SECRET" is not
     * added, so the two can't both be offered.
     */
    public void addPassword(String pword) {
        int itsize = dataPasswordCBox.getItemCount() ;
        boolean itadd=false;
        for (int jj=0;jj < itsize;jj++){
  	      {
  	    	  if (pword.compareToIgnoreCase((String)dataPasswordCBox.getItemAt(jj))==0)
                    {
                        itadd=true;
                    }
                }
            }
          if (itadd == false) dataPasswordCBox.addItem(pword);
        }

    /**
     * Same duplicate check for the association/schedule file box, which init also seeds with four
     * fixed paths.
     */
    public void addAssFile(String assfile) {
        int itsize = fpAssFileNameCBox.getItemCount() ;
  	      boolean itadd=false;
  	      for (int jj=0;jj < itsize;jj++){
  	    	      {
  	    	    	  if (assfile.compareToIgnoreCase((String)fpAssFileNameCBox.getItemAt(jj))==0)
                        {
                            itadd=true;
                        }
                    }
                }
              if (itadd == false) fpAssFileNameCBox.addItem(assfile);
            }

    /**
     * Must run before persistCfg can succeed. It wraps cPanel, not necessarily this panel, in a
     * scroll pane, but it loads the parent's values into this panel's fields and boxes. Each
     * setSelectedItem call fires that box's action event, so the listeners run again here: they
     * re-store the field and find the entry already listed.
     */
    public JScrollPane init(connectPanel cPanel, bradaTix_2 mPapp) {
        JPanel temp = new JPanel();
        JScrollPane scroller = new JScrollPane(temp);
        temp.setBackground(Color.darkGray);
        GridBagConstraints c = new GridBagConstraints();
        c.anchor    = GBC.CENTER;
        c.insets    = new Insets(0,0,0,0);
        c.gridwidth = GBC.REMAINDER;

        // The border's light and dark edges come from this panel's own background colour.
        cPanel.setBorder(BorderFactory.createEtchedBorder(
        		getBackground().brighter(), getBackground().darker()));
        temp.add(cPanel, c);
        temp.setFont(font);
        temp.revalidate();
        temp.setOpaque(false);
        this.parentApp = mPapp;
        // Copies of the parent's strings, so a parent value that is null stops init with an
        // exception.
        this.importerTcpName = new String(parentApp.importerTcpName);
        this.dataUserName = new String(parentApp.username);
        this.dataPassword = new String(parentApp.password);
        this.fpAssFileName = new String(parentApp.fpAssFileName);
        
        
        //add values to boxes - remove duplicates
        //*******************  Importer TCP Name ******************
        addTcpName(parentApp.importerTcpName);
        // The password and user name are added but not selected here, unlike the TCP name.
        addPassword(this.dataPassword);
        addUserName(this.dataUserName);
        // The event fired here re-runs the TCP name listener, which sets importerTcpName to the
        // same value.
        dataImporterTcpCBox.setSelectedItem(this.importerTcpName);

        //******************* Ass File Name ******************
        addAssFile(this.fpAssFileName);
        // These four paths are always offered. If the parent's file matches one of them ignoring
        // case, it is not listed twice.
        addAssFile("../cfg/mpClient.xml");
        addAssFile("../cfg/mpClient2.xml");
        addAssFile("../cfg/mpClient3.xml");        
        addAssFile("../cfg/mpClient4.xml");        
        fpAssFileNameCBox.setSelectedItem(this.fpAssFileName);
        
        //******************* Choose TCP or UDP for Request/Response Interface ******************
        tcpOrUdpCBox.removeAllItems();
        tcpOrUdpCBox.addItem("TCP");
        tcpOrUdpCBox.addItem("UDP");
        // tcpOrUdp is assigned only by this box's listener. The event fired by this
        // setSelectedItem is what gives it a value before Set Info is used.
        if (parentApp.protocolTcp == true) tcpOrUdpCBox.setSelectedItem("TCP");
        else tcpOrUdpCBox.setSelectedItem("UDP");
        
        //******************* Choose TCP listen Port ******************
        tcpListenPort = new String((new Integer(bradaTix_2.tcpListenPort)).toString());
        addTcpListenPort(tcpListenPort);
        tcpListenPortCBox.setSelectedItem(tcpListenPort);
        
        //******************* Choose UDP in Port ******************
        udpInPort = new String((new Integer(bradaTix_2.udpInPort)).toString());
        addUdpInPort(udpInPort);
        udpInPortCBox.setSelectedItem(udpInPort);

        //******************* Choose UDP out Port ******************
        udpOutPort = new String((new Integer(bradaTix_2.udpOutPort)).toString());
        addUdpOutPort(udpOutPort);
        udpOutPortCBox.setSelectedItem(udpOutPort);
        
        //******************* Add Remote File Directory root ******************
        remoteFileDir = new String(parentApp.remoteFileDir);
        addRemoteFileDir(remoteFileDir);
        remoteFileDirCBox.setSelectedItem(remoteFileDir);

        return scroller;
      }

    /**
     * Returns true only if every step, including both parent writes, completes without an
     * exception. Any exception is logged and gives false.
     */
    public boolean persistCfg() {
    	try {
    		// Values are assigned to the parent one by one. If a later step throws, the earlier
    		// assignments stay in place, leaving the parent partly updated and unwritten.
    		parentApp.importerTcpName=new String(importerTcpName);
        	parentApp.username=new String(dataUserName);
        	parentApp.password=new String(dataPassword);
        	parentApp.fpAssFileName=new String(fpAssFileName);
        	// Any choice other than "TCP", ignoring case, counts as UDP. The two protocol flags
        	// are always set to opposite values.
        	if (tcpOrUdp.compareToIgnoreCase("TCP")==0) {
        		parentApp.protocolTcp=true;
        		parentApp.protocolUdp=false;
        	}
        	else {
        		parentApp.protocolTcp=false;
        		parentApp.protocolUdp=true;
        	}
        	// Each port text is parsed and masked to 16 bits. "70000" becomes 70000 & 0xFFFF =
        	// 4464, while "abc" throws NumberFormatException and ends the save with false.
        	bradaTix_2.tcpListenPort = (new Integer(tcpListenPort)).intValue()&0x0FFFF;
        	bradaTix_2.udpInPort = (new Integer(udpInPort)).intValue()&0x0FFFF;
        	bradaTix_2.udpOutPort = (new Integer(udpOutPort)).intValue()&0x0FFFF;
        	parentApp.remoteFileDir=new String(remoteFileDir);
        	// The two property writes run last, so they only happen after every field has parsed
        	// and been copied.
        	parentApp.writeCFGProperties();
        	parentApp.writeMpProperties();
    		
    	}
    	catch(Exception e){
            logger.error("persistCfg error "+e);
            return false;
    	}
        return true;
    }
    
    /**
     * Climbs to the top-most ancestor, the first container whose own parent is null, and validates
     * the whole tree from there. The panel must already have a parent, since the loop starts from
     * getParent().
     */
    public void validateAll() {
        Container cc;
      for (cc = getParent(); cc.getParent() != null; cc = cc.getParent()) { }
      cc.validate();
    }
    
    /**
     * Paints over the existing content without clearing it first, then re-validates the layout.
     */
    public void update(Graphics g) {
        paint(g);
        validate();
    }

    /**
     * Only delegates to JPanel's painting.
     */
    public void paint(Graphics g) {
      super.paint(g);
   }

   public String getHost(String addr) {
        int i=addr.indexOf(":");
        logger.info("host IP --> "+ addr.substring(0,i));
        return addr.substring(0,i);
    }

    public int getPort(String addr) {
        String pStr = addr.substring(addr.indexOf(":")+1,addr.length());
        Integer ht= new Integer(pStr);
        logger.info("host Port --> "+ ht.intValue());
        // The Integer is unboxed to the int return type.
        return ht;
    }
    
   }

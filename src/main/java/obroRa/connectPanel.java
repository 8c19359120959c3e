/*
 * Builds the form for editing the importer address and the data client user name and password, and
 * copies the edited values back onto the application. The constructor lays out labels, two
 * editable combo boxes, a password field and a Set Info button on a GridBagLayout. Each editor's
 * action listener keeps a matching String field current. init must run before persistCfg, because
 * init stores the application in parentApp and seeds the editors and fields from its
 * importerTcpName, username and password. getHost and getPort split an address of the form
 * host:port.
 */
package obroRa;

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
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import org.apache.log4j.Logger;

import utilities.GBC;

//************************************************************************************************
//									CLASS
//									connectPanel
//							extends JPanel 
//						A NON-Drawing Can Panel -- info only
//			This Panel contains the importer connect information for the application
//************************************************************************************************
public class connectPanel extends JPanel 
{
    /**
     * Logs under the obroRa_2 class's logger, so its messages share that category with the main
     * application.
     */
    static Logger logger = Logger.getLogger(obroRa_2.class);

	public static final long serialVersionUID = 42L;
	
	Integer itemp = new Integer(0);
	Float ftemp = new Float(0.0f);
	Double dtemp = new Double(0.0d);
	
    Font	font = new Font("serif", Font.BOLD, 12);
    Font	subHead = new Font("Time-Romain", Font.BOLD | Font.ITALIC, 14);
    Font    startFnt = new Font("monospaced", Font.PLAIN, 12);
    Font    boldFnt = new Font("monospaced", Font.BOLD, 12);    
    
    JLabel   impConnectTitle = new JLabel(" Importer Connection");
    
    JSeparator sep0 = new JSeparator();
	JSeparator sep1 = new JSeparator();
	JSeparator sep2 = new JSeparator();
	JSeparator sep3 = new JSeparator();
	JSeparator sep4 = new JSeparator();
	JSeparator sep5 = new JSeparator();
	JSeparator sep6 = new JSeparator();
	JSeparator sep7 = new JSeparator();
	JSeparator sep8 = new JSeparator();
	JSeparator sep9 = new JSeparator();
	JSeparator sep10 = new JSeparator();
	    
    JLabel  dataImporterTcpLabel = new JLabel("Multiport Data Client to Importer Tcp Info");
    JLabel  dataUserNameLabel = new JLabel("Data Client UserName ");
    JLabel  dataPasswordLabel = new JLabel("Data Client Password ");
    
    JButton	setButton = new JButton("Set Info");      
    
    ButtonGroup modeGroup = new ButtonGroup();

    JComboBox   dataImporterTcpCBox = new JComboBox();
    JComboBox   dataUserNameBox = new JComboBox();
    JPasswordField dataPasswordBox = new JPasswordField(12);
    
    String	dataImporterTcpName = null;
    String	dataUserName = null;
    String	dataPassword = null;
	    
	obroRa_2 parentApp = null;

	public connectPanel()
	{
		  // The GridLayout passed to super is replaced on the next line; the GridBagLayout is what
		  // lays out the form.
		  super(new GridLayout(1,0));
          
		  setLayout(new GridBagLayout());
		  
	   	  impConnectTitle.setFont(new Font("Time-Romain", Font.BOLD | Font.ITALIC, 14));
	   	    
		  // Column 0 holds labels and column 1 the editors, with rows 0 to 2 for address, user
		  // name and password; the button sits alone at column 3, row 1.
		  add(dataImporterTcpLabel,new GBC(0,0,1,1).setAnchor(GridBagConstraints.WEST).setWeight(100,100));
    	    	  dataImporterTcpLabel.setFont(subHead); dataImporterTcpLabel.setForeground(Color.black);
    	  add(dataImporterTcpCBox, new GBC(1,0,1,1).setAnchor(GridBagConstraints.WEST).setWeight(100,100));
    	    	  dataImporterTcpCBox.setForeground(Color.black); dataImporterTcpCBox.setEditable(true);
    	    	  // Fires when an item is picked or, since the box is editable, when typed text is
    	    	  // committed, so dataImporterTcpName follows the shown value only after that
    	    	  // commit.
    	    	  dataImporterTcpCBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ee) {
						dataImporterTcpName = (String)dataImporterTcpCBox.getSelectedItem();
				   	    }
    	    	  });
    	  add(setButton,new GBC(3,1,1,1).setAnchor(GridBagConstraints.CENTER).setWeight(100,100));
    	    	  setButton.setForeground(Color.black);
    	    	  setButton.addActionListener(new ActionListener() {
    	    	  		public void actionPerformed(ActionEvent ee) {
    	    	  			persistCfg();
    	    	  		}
    	    	  });
	    	  	  		
    	  add(dataUserNameLabel,new GBC(0,1,1,1).setAnchor(GridBagConstraints.WEST).setWeight(100,100));
    	    	  dataUserNameLabel.setFont(subHead); dataUserNameLabel.setForeground(Color.black);
    	  add(dataUserNameBox, new GBC(1,1,1,1).setAnchor(GridBagConstraints.WEST).setWeight(100,100));
    	    	  dataUserNameBox.setForeground(Color.black); dataUserNameBox.setEditable(true);
    	    	  dataUserNameBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ee) {
						dataUserName = (String)dataUserNameBox.getSelectedItem();
				   	    }
    	    	  });
    	    	  
    	  add(dataPasswordLabel,new GBC(0,2,1,1).setAnchor(GridBagConstraints.WEST).setWeight(100,100));
    	      dataPasswordLabel.setFont(subHead); dataPasswordLabel.setForeground(Color.black);
    	  add(dataPasswordBox, new GBC(1,2,1,1).setAnchor(GridBagConstraints.WEST).setWeight(100,100));
    	      dataPasswordBox.setForeground(Color.black); dataPasswordBox.setEditable(true);
    	      // Holding the minimum at the preferred size of 12 columns stops GridBagLayout from
    	      // collapsing the field when space is tight.
    	      dataPasswordBox.setMinimumSize(dataPasswordBox.getPreferredSize());
    	      // Only Enter in the field fires this, so dataPassword can lag behind typed text;
    	      // persistCfg reads the field itself instead.
    	      dataPasswordBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ee) {
					dataPassword = new String(dataPasswordBox.getPassword());
			   	    }
      	    	  });
    	  	  		

	}


	/**
	 * Wraps titl in a dark gray holder inside a scroll pane and returns the scroll pane; the
	 * etched border takes its shades from this panel's background, not from titl's.
	 */
	public JScrollPane init(connectPanel titl, obroRa_2 appl) 
	{
        JPanel panel = new JPanel();
        JScrollPane scrollPanel = new JScrollPane(panel);
        panel.setBackground(Color.darkGray);
        
		GridBagConstraints c = new GridBagConstraints();
		
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0, 0, 0, 0);
		c.gridwidth = GridBagConstraints.REMAINDER;
		
		titl.setBorder(BorderFactory.createEtchedBorder(getBackground().brighter(), getBackground().darker()));
		
		panel.add(titl, c);    

		panel.setFont(font);
		panel.revalidate();
		panel.setOpaque(false);
		
		parentApp = appl;
		
		// Each new String copy needs a non-null source, or it throws NullPointerException;
		// readCFGProperties leaves username and password null when the MP client file lacks those
		// keys.
		dataImporterTcpName = new String(appl.importerTcpName);
		dataUserName = new String(appl.username);
		dataPassword = new String(appl.password);
		
    	// The application's values become the boxes' items, and selecting them below makes them
    	// the shown text.
    	dataImporterTcpCBox.addItem(appl.importerTcpName);
    	dataUserNameBox.addItem(appl.username);
    	dataPasswordBox.setText(appl.password);
 	     		
    	dataUserNameBox.setSelectedItem(dataUserName); 
    	dataImporterTcpCBox.setSelectedItem(dataImporterTcpName); 	    	
    	
        return scrollPanel;    

	}
		
		
	/**
	 * Requires init to have set parentApp. Address and user name come from the fields kept by the
	 * listeners, and the password comes straight from the field. Returns true on every path that
	 * completes.
	 */
	public boolean persistCfg()
	{
		// Changes to be persisted
		parentApp.importerTcpName = new String(dataImporterTcpName);
		parentApp.username = new String(dataUserName);
		parentApp.password = new String(dataPasswordBox.getPassword());
		
		return true;
	}

    
  /***********************************************************************************************************************************
    * method:  validateAll
    * description:     
    * validate the change to all labels
   ***********************************************************************************************************************************/
	public void validateAll()
	{
		// Climbs from the parent to the top-level container and validates it, so the whole window
		// lays out again; the panel must already be inside a container, or getParent() yields null
		// and the loop throws.
		Container c = this.getParent();
		while (c.getParent() != null) {
			c = c.getParent();
		}
		c.validate();    	
	}
	
	   
	  
	  /***********************************************************************************************************************************
	   * method:  update(Graphics)
	   * description:     
	   * override this for the drawing area
	  ***********************************************************************************************************************************/
	     
	     public void update(Graphics g) {
	    	   // Paints straight over the old content without clearing it first, then validates so
	    	   // that layout changes take effect.
	    	   paint(g);
	    	   validate();
	     }		
	  
	  /***********************************************************************************************************************************
	   * method:  paint
	   * description:     
	   * override this for the drawing area
	  ***********************************************************************************************************************************/
	     
	     public void paint(Graphics g) {
	    	 super.paint(g);	    		    		    		 		 
	     }
	     
	     public String getHost(String ipAndPort) 
	 	 {
			int colonIndex = ipAndPort.indexOf(":");
			logger.info("host IP --> "+ ipAndPort.substring(0, colonIndex));
			return ipAndPort.substring(0, colonIndex);
		 }
		     
		
		 public int getPort(String ipAndPort) 
		 {
			int colonIndex = ipAndPort.indexOf(":");
			String strPort = ipAndPort.substring(colonIndex+1, ipAndPort.length());
			Integer port = new Integer(strPort);
			logger.info("host Port --> "+ port.intValue());
			return port.intValue();		    	   
		 }
	     
    }    // class connectPanel

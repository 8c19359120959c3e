/*
 * Builds the window showing the main application's asPanel, sized to 80% of its dWidth by 20% of
 * its dHeight and placed at the main window's screen position. Setup runs only while frame_count
 * is 0; it then increments the count, and a window listener decrements it on close. getFrameCount
 * returns that count.
 */
package bradaTix;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;

// start multiport associate window
class StarterAssociateFrame extends JFrame {
	/**
	 * Starts at 0 for each new instance, so the setup branch runs on construction and the count is
	 * 1 while the window is open.
	 */
	int frame_count = 0;

		public int getFrameCount() 
	{
			return frame_count;
	}
	 public static final long serialVersionUID = 42L;
		Container content = null;
	    Font font = new Font("serif", Font.BOLD,
	             12);

	    public StarterAssociateFrame(String title, bradaTix_2 pAdvanced) {
	        super(title);

	        if (frame_count == 0) 
	        {
	            JFrame.setDefaultLookAndFeelDecorated(true);
	            Container content = getContentPane();
	            JComponent jcomponent = (JComponent)getContentPane();
	            
	            JRootPane root = getRootPane();
	        	root.setDoubleBuffered(false);
	        	jcomponent.setDoubleBuffered(false);
                jcomponent.setOpaque(true);
                
	            frame_count++;
	             
	           /*size canvas */
	        	int mswindowwidth = (int) (0.8f * pAdvanced.dWidth);
	        	// The float factors truncate on the int cast: a dWidth of 1000 and a dHeight of
	        	// 600 give an 800 by 120 panel.
	        	int mswindowheight = (int) (0.2f * pAdvanced.dHeight);
	        	pAdvanced.asPanel.setSize(mswindowwidth,mswindowheight);
	         	int windowmswindowlocationx = (int) pAdvanced.getLocationOnScreen().getX();
	       		int windowmswindowlocationy = (int) pAdvanced.getLocationOnScreen().getY();
	       		pAdvanced.asPanel.setLocation(windowmswindowlocationx,windowmswindowlocationy);

	            /* lays out components */
	            content.add(pAdvanced.asPanel.init(pAdvanced.asPanel,pAdvanced), "Center");
	            content.add(pAdvanced.asPanel, "Center");
	          
	            /* set the background color and visibility */
	            content.setVisible(true);
	            content.setBackground(Color.darkGray);
	            /* count down when the window is closed so it can be opened again */
	            this.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) { 
						bradaTix_2.logger.info("closing associate window ");
						frame_count--;
					}
	            });  
	        } //  if frame count == zero
	    }

	    // resize to the preferred size and validate
	    public void validate() {
		  
		   // Each validation first snaps the frame to its preferred size, so a size set earlier by
		   // setSize does not survive the next validate.
		   setSize((int)(float)getPreferredSize().width, (int)(float)getPreferredSize().height);
		   super.validate();
	   }
} // multiport associate class

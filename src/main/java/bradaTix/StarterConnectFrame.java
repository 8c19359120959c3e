/*
 * Builds the window showing the main application's conPanel. While frame_count is 0 the
 * constructor sizes the panel to 600 by 450, shrinking any side larger than the screen to 80% of
 * that screen side. It places the panel at the main window's screen position and adds it to the
 * content pane. It then increments frame_count, and a window listener logs the close and
 * decrements it; getFrameCount returns the count.
 */
package bradaTix;

import java.awt.Color;
import java.awt.Container;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;

import org.apache.log4j.Logger;

// window holding the connect/configuration panel
class StarterConnectFrame extends JFrame 
{
	int frame_count = 0;

		public int getFrameCount() 
	{
			return frame_count;
	} // getFrameCount 
	 public static final long serialVersionUID = 42L;
		Container content = null;
	    Font font = new Font("serif", Font.BOLD,
	             12);
	    /**
	     * Registered under the bradaTix_2 class name, while the constructor itself logs through
	     * bradaTix_2.logger instead.
	     */
	    static Logger logger = Logger.getLogger( bradaTix_2.class );
	    public StarterConnectFrame(String title, bradaTix_2 pc) {
	        super(title);
	        GraphicsDevice[] gda = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
	        // Both stay 0 if there are no screen devices, in which case the checks below shrink
	        // the panel to 0 by 0.
	        int vres = 0;
	        int hres = 0;
	        // the resolution of the last screen device is used
	        for (int i = 0; i < gda.length; i++)
	        {
	          DisplayMode dm = gda[i].getDisplayMode();
	          vres = dm.getHeight();
	          hres = dm.getWidth();
	        }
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
	             
	           /* size canvas, shrinking to 80% of the screen if it does not fit */
	           	int windowconfiguratorwidth = 600;
	        	int windowconfiguratorheight = 450;
	        	// Example: on a 1280 by 400 screen the width of 600 fits and is kept, while the
	        	// height of 450 exceeds 400 and becomes 320.
	        	if (windowconfiguratorwidth > hres) {
	        		windowconfiguratorwidth = (int) (0.8f * hres) ;
	        	}
	        	if (windowconfiguratorheight > vres) {
	        		windowconfiguratorheight = (int) (0.8f * vres) ;
	        	}
	        	pc.conPanel.setSize(windowconfiguratorwidth,windowconfiguratorheight);
	         	int windowconfiguratorlocationx = (int) pc.getLocationOnScreen().getX();
	       		int windowconfiguratorlocationy = (int) pc.getLocationOnScreen().getY();
	       		pc.conPanel.setLocation(windowconfiguratorlocationx,windowconfiguratorlocationy);

	            /* lays out components */
	            content.add(pc.conPanel.init(pc.conPanel,pc), "Center");
	            content.add(pc.conPanel, "Center");
	          
	            /* set the background color and visibility */
	            content.setVisible(true);
	            content.setBackground(Color.darkGray);
	            bradaTix_2.logger.info("opening the connect window");
	            /* count down when the window is closed so it can be opened again */
	            this.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) { 
						bradaTix_2.logger.info("closing connect window ");
						// Brings the count back to 0 so getFrameCount reports the window as
						// closed.
						frame_count--;
					}
	            });  
	        } //  if frame count == zero
	    }

	    /**
	     * Only defers to JFrame, so a size set by setSize is kept through validation.
	     */
	    public void validate() {
	    	
		   super.validate();
	   }
} // connect frame class

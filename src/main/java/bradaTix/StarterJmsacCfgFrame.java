/*
 * Builds the top-level frame for the main application component: it sizes that component to the
 * given width and height at the origin, calls its init with this frame, then adds it at the
 * content pane's center. Double buffering is off on the root and content panes, and closing the
 * window exits the JVM with status 0.
 */
package bradaTix;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;

import org.apache.log4j.Logger;

// main window that holds the configuration panel
class StarterJmsacCfgFrame extends JFrame {
    public static final long serialVersionUID = 42L;
	static Logger logger = Logger.getLogger( bradaTix_2.class );
    Container content = null;
	int width = 0;
	int height = 0;
  public StarterJmsacCfgFrame(String title, int width, int height,   bradaTix_2  g)
   {
     super(title);

     content = getContentPane();
     /* turn off double buffering */
     JComponent jcomponent = (JComponent)getContentPane();
     
     JRootPane root = getRootPane();
     root.setDoubleBuffered(false);
     jcomponent.setDoubleBuffered(false);

     bradaTix_2 jmsacCfg = g;
     
     // The constructor parameters shadow these fields, so this. is needed to store the size.
     this.width = width;
     this.height = height;
     
     /* size canvas */
     jmsacCfg.setSize(width,height);
     jmsacCfg.setLocation(0,0);
     jmsacCfg.init(this);
     content.add(jmsacCfg, "Center");
	          
	 content.setVisible(true);
      
     /* exit the application when the window is closed */
     addWindowListener(new WindowAdapter() {
       public void windowClosing(WindowEvent e) {
           System.exit(0);
       }
     });   
    }
     
    public void validate()  
	   {
	   super.validate();
	   }

} // frame class

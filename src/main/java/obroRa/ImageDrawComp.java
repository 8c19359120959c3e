package obroRa;

import imageProcess.imageProcess_2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Draws one image scaled to the fixed imageW x imageH size, running it through the selected
 * processing step on every paint.
 */
@SuppressWarnings("serial")
class ImageDrawComp extends JComponent {
	public static final long serialVersionUID = 42L;

	static Logger logger = Logger.getLogger(obroRa_2.class);

	private BufferedImage image = null;

	private AffineTransformOp aftOp = null;
	private AffineTransform aft = null;

	private int w, h;

	private int imageW = 0;
	private int imageH = 0;

	public String imageProcessString = null;
	public imageProcess_2 iPro = null;

	// ---------- ImageDrawComp Constructor --------------------
	public ImageDrawComp(int imageW, int imageH) {
		this.imageW = imageW;
		this.imageH = imageH;

		if (iPro == null)
			iPro = new imageProcess_2();

		// The first process name is the default, which processImage treats as leaving the image
		// unchanged.
		imageProcessString = iPro.getProcessNames().elementAt(0);
	} // end ImageDrawComp Constructor

	// //////////////////////////////////////////////////////////////////////

	// ---------ImageDrawComp Constructor --------------------
	public ImageDrawComp(String name, int imageW, int imageH) {
		this.imageW = imageW;
		this.imageH = imageH;

		if (iPro == null)
			iPro = new imageProcess_2();

		imageProcessString = iPro.getProcessNames().elementAt(0);

		BufferedImage image = null;
		try {
			image = ImageIO.read(new File(name));

			updateImage(image);
		} catch (Exception e) {
			// On any read failure the image stays null and paint draws nothing.
			logger.error("error with opening logo file to get logo image");
		}
	} // end ImageDrawComp Constructor

	// //////////////////////////////////////////////////////////////////

	// ---------------- update method ----------------
	public void update(Graphics g) {
		super.update(g);
	} // end update method

	// ----------------- setImageProcessString ---------------
	public void setImageProcessString(String ipString) {
		imageProcessString = ipString;
	} // end setImageProcessString

	// /////////////////////////////////////////////////////////////////

	// -------- processImage method --------------
	public BufferedImage processImage(BufferedImage bi) {
		// default to nothing
		String ps = null;

		// Returns bi itself when there is no processor, when the default name is selected, or when
		// processing throws.
		if (iPro != null)
			try {
				ps = iPro.getProcessNames().elementAt(0);

				if (imageProcessString.equals(ps)) {
					return bi;

				} // end if for image processor valid string comparison
				else
					return iPro.processImage(bi, imageProcessString);

			} catch (Exception pixe) {
				logger.error("iPro caught error ips--> " + imageProcessString
						+ " " + pixe);
				return bi;
			}

		return bi;
	} // end processImage method

	// //////////////////////////////////////////////////////////////////

	// ----- updateImage method ---------------------
	public void updateImage(BufferedImage bim) {

		/**
		 * Create a Graphics and clear it, first.
		 **/
		java.awt.Graphics g = this.getGraphics();

		// getGraphics returns null until the component is displayable, so each use of g is
		// guarded.
		try {
			if (this.image != null && g != null)
				g.clearRect(0, 0, imageW, imageH);

			this.image = bim;

			/**
			 * Check to see if this is an image that will partially be clear, if
			 * not, then make sure that the transform type and a compatable image
			 * is selected.
			 **/
			if (this.image != null) {
				// With a null bim, w and h keep their earlier values for the scale below.
				w = this.image.getWidth(null);
				h = this.image.getHeight(null);

				/**
				 * Check the transparency
				 **/
				if (this.image.getType() != BufferedImage.TYPE_INT_RGB) {
					// Images not already TYPE_INT_RGB are redrawn into an opaque copy; transparent
					// areas end up black, the copy's initial colour.
					BufferedImage bufImg = null;

					bufImg = new BufferedImage(w, h,
							BufferedImage.TYPE_INT_RGB);

					Graphics bufG = bufImg.getGraphics();
					bufG.drawImage(bim, 0, 0, null);
					bufG.dispose();

					/**
					 * Don't need to do the transform, since it will happen
					 * after BufferedImage is returned when calling paint.
					 **/
					this.image = bufImg;

				} // end check if image needs processing

			} // end if the image is not null

			/**
			 * now create an AffineTransform using the ratio of newWidth to
			 * currentWidth and the ratio of newHeight to currentHeight as the
			 * scale factors.
			 **/
			double sx = (double) this.imageW / w;
			// Example: a 400x200 image in a 200x100 component gives sx = sy = 0.5; unequal ratios
			// stretch the image.
			double sy = (double) this.imageH / h;

			aft = new AffineTransform(sx, 0, 0, sy, 0, 0);

			this.setPreferredSize(new Dimension(this.imageW, this.imageH));

			/**
			 * Construct the affine operation that transforms the original
			 * image.
			 **/
			aftOp = new AffineTransformOp(aft,
					AffineTransformOp.TYPE_BICUBIC);

			/**
			 * Call update to redraw the visible portion of the image.
			 **/
			if (g != null)
				this.update(g);

			if (g != null)
				g.dispose();

		} // end try block
		catch (Exception et) {
			logger.error("Image Update error " + et);

		} // end catch block

	} // end updateImage method

	// //////////////////////////////////////////////////////////////

	// ----- getPreferredSize method -------------------------
	public Dimension getPreferredSize() {
		// Always the target size, never the loaded image's size.
		return new Dimension(this.imageW, this.imageH);

	} // end getPreferredSize method

	// //////////////////////////////////////////////////////////////

	// -------- paint method --------------------------------
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		BufferedImage b0 = null;
		
		if (this.image != null) {
			try {
				// Processing runs on each repaint, so a new processing string shows after a
				// repaint without reloading the image.
				b0 = processImage(this.image);

			} // end try block
			catch (Exception pac) {
				logger.error("paint error " + pac);
				b0 = this.image;
			} // end catch block

			if (b0 != null)
				g2d.drawImage(b0, aftOp, 0, 0);

		} // end if this image is not null

	} // end paint method

	// //////////////////////////////////////////////////////////////////

} // end ImageDrawComp class

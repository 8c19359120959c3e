package imageProcess;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;
import java.util.Vector;

/**
 * The imageProcess_2 names the image processes the logo client offers and
 * applies them. The first name means no processing.
 */

public class imageProcess_2
{
	public static final String NONE_STR=new String("None"); /**< no processing */
	public static final String GRAY_SCALE_STR=new String("Gray Scale"); /**< gray scale */
	public static final String NEGATIVE_STR=new String("Negative"); /**< inverted colors */

	private Vector<String> processNames=new Vector<String>(); /**< the process names */

	public imageProcess_2()
	{
		processNames.add(NONE_STR);
		processNames.add(GRAY_SCALE_STR);
		processNames.add(NEGATIVE_STR);
	}

	public Vector<String> getProcessNames()
	{
		return processNames;
	}

	/**
	 * Applies a named process to an image
	 *@param bi - the image
	 *@param name - one of the process names
	 *@return the processed image, the image itself for no (or an unknown) process
	 */

	public BufferedImage processImage(BufferedImage bi, String name)
	{
		BufferedImage rgb=new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_RGB);
		rgb.getGraphics().drawImage(bi, 0, 0, null);

		if(GRAY_SCALE_STR.equals(name))
		{
			return new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null).filter(rgb, null);
		}
		else if(NEGATIVE_STR.equals(name))
		{
			short invert[]=new short[256];
			for(int i=0; i<256; i++)
				invert[i]=(short)(255-i);
			return new LookupOp(new ShortLookupTable(0, invert), null).filter(rgb, null);
		}
		return bi;
	}
}

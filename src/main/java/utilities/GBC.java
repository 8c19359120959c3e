package utilities;

import java.awt.GridBagConstraints;

/**
 * GBC - a GridBagConstraints whose setters return it, so a panel can place a
 * component in one line.
 */

public class GBC extends GridBagConstraints
{
	public static final long serialVersionUID = 42L;

	public GBC(int gridx, int gridy, int gridwidth, int gridheight)
	{
		this.gridx = gridx;
		this.gridy = gridy;
		this.gridwidth = gridwidth;
		this.gridheight = gridheight;
	}

	public GBC setAnchor(int anchor)
	{
		this.anchor = anchor;
		return this;
	}

	public GBC setFill(int fill)
	{
		this.fill = fill;
		return this;
	}

	public GBC setWeight(double weightx, double weighty)
	{
		this.weightx = weightx;
		this.weighty = weighty;
		return this;
	}
}

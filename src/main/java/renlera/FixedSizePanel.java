/*
 * A panel whose preferred size is always 500 by 150 pixels, regardless of its children.
 */
package renlera;

import java.awt.Dimension;

import javax.swing.JPanel;

final class FixedSizePanel extends JPanel
{

	FixedSizePanel(WifiSpeedTestMain wifiSpeedTestMain)
	{
	}

	@Override
	public final java.awt.Dimension getPreferredSize()
	{
		return new Dimension(500, 150);
	}
}

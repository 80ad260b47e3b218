/*
 * A panel whose preferred size is always 300 by 300 pixels, whatever it holds.
 */
package renlera;

import java.awt.Dimension;

import javax.swing.JPanel;

final class GaugePanel extends JPanel
{

	GaugePanel(WifiSpeedTestMain wifiSpeedTestMain)
	{
	}

	@Override
	public final Dimension getPreferredSize()
	{
		return new Dimension(300, 300);
	}
}

/*
 * A panel whose preferred size is always 500 by 200 pixels, whatever it holds.
 */
package renlera;

import java.awt.Dimension;

import javax.swing.JPanel;

final class ChartPanel extends JPanel
{

	ChartPanel(WifiSpeedTestMain wifiSpeedTestMain)
	{
	}

	@Override
	public final Dimension getPreferredSize()
	{
		return new Dimension(500, 200);
	}

}

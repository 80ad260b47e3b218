/*
 * On Stop, clears the transfer's running flag to end the worker loop, sets stopRequested to end
 * the runner, and re-enables Start; nothing happens before the first session.
 */
package renlera;

import java.awt.event.ActionListener;

final class StopButtonListener implements ActionListener
{
	
	private WifiSpeedTestMain main;

	StopButtonListener(WifiSpeedTestMain main)
	{
		this.main = main;
	}

	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		if (this.main.session != null)
		{
			if (this.main.session.state != null)
			{
				this.main.session.state.running = false;
			}
			this.main.stopRequested = true;
			this.main.speedGauge.setLedBlinking(false);
			this.main.startButton.setEnabled(true);
		}
	}	
}

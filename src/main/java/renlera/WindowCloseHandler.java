/*
 * Exits the JVM with status 0 as soon as the window starts closing.
 */
package renlera;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter
{

	WindowCloseHandler(WifiSpeedTestMain wifiSpeedTestMain)
	{
	}

	@Override
	public final void windowClosing(WindowEvent e)
	{
		System.exit(0);
	}
}

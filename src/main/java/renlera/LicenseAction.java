/*
 * An action that takes its menu name from the caller and, when fired, shows the program's version
 * line and no-warranty notice in an information dialog.
 */
package renlera;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class LicenseAction extends AbstractAction
{

	LicenseAction(WifiSpeedTestMain main, String name)
	{
		super(name);
	}

	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		JOptionPane.showMessageDialog(null,
				"WiFi Speed Test 1.0 alpha1\n\nThis program is provided as is, without warranty of any kind.",
				"License", JOptionPane.INFORMATION_MESSAGE);
	}
}

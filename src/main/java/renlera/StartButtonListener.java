/*
 * Reads the form fields when Start is pressed, opens a speed test session and, if it connects,
 * starts a background runner thread that updates the display. The session is stored on the shared
 * main object, so the runner and the Stop listener read the same one, and each press replaces it.
 * A connection failure is shown in an error dialog instead of starting the runner.
 */
package renlera;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

final class StartButtonListener implements ActionListener
{
	private final JTextField addressField;
	private final JTextField portField;
	private final JTextField dataSizeField;
	private final JTextField blockSizeField;
	private final JRadioButton downloadButton;
	
	private WifiSpeedTestMain main;

	StartButtonListener(WifiSpeedTestMain main, JTextField addrText, JTextField portText, JTextField blockText, JTextField sizeText, JRadioButton downloadRadio)
    {
		this.main = main;
		this.addressField = addrText;
		this.portField = portText;
		this.dataSizeField = sizeText;
		this.blockSizeField = blockText;
		this.downloadButton = downloadRadio;
    }

	@Override
	public final void actionPerformed(ActionEvent e)
	{     	
		try
		{
			String address = this.addressField.getText();
			// Non-numeric port, block or size text throws NumberFormatException before a session is
			// created; a block size below 1 or a port out of range throws IllegalArgumentException
			// from startTest. Either is only printed to stderr.
			int port = Integer.valueOf(this.portField.getText());
			int blockSize = Integer.valueOf(this.blockSizeField.getText());
			int mbytes = Integer.valueOf(this.dataSizeField.getText());
			// The cast applies before the shifts, so the value is widened to long and then
			// multiplied by 1,048,576: 100 MB becomes 104,857,600 bytes without int overflow.
			long size = (long) mbytes<<10<<10;
			String method = "tcp_upload";
			if (this.downloadButton.isSelected())
			{
				method = "tcp_download";
			}
			// Resets the gauge range to 300, because an earlier run's runner may have widened it
			// to 1000.
			this.main.speedGauge.setMaxValue(300.0);
			this.main.transferChart.setTitle("Transferred data");
			this.main.session = new SpeedTestSession();
			String res = this.main.session.startTest(address, port, blockSize, size, method);
			if (!res.isEmpty())
			{
				JOptionPane.showMessageDialog(null,
						String.format("Unable to connect, reason: %s. Make sure that the server has been started.", res),
						"Error", JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				SpeedTestRunner runner = new SpeedTestRunner(this.main);
				Thread t = new Thread(runner);
				t.start();
			}
		}
		catch (IllegalArgumentException ex)
		{
			System.err.println("Invalid input");
		}
	}  
}

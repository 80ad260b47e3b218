/*
 * Builds the Swing window and holds the state that the listeners and the runner thread share: the
 * gauge, the transfer bar, the result labels, the current session, the stop flag and the Start
 * button. main creates one instance and passes it to every handler, so all of them act on these
 * same fields. The Start and Stop listeners write session and stopRequested, and SpeedTestRunner
 * reads them from its own thread and updates the widgets. Two static helpers convert nanoseconds
 * to milliseconds and sleep.
 */
package renlera;

import eu.hansolo.steelseries.gauges.Linear;
import eu.hansolo.steelseries.gauges.Radial;
import eu.hansolo.steelseries.tools.BackgroundColor;
import eu.hansolo.steelseries.tools.LcdColor;
import eu.hansolo.steelseries.tools.LedColor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class WifiSpeedTestMain
{
	Radial speedGauge;
	Linear transferChart;
	JLabel uploadLabel;
	JLabel downloadLabel;
	/**
	 * Replaced on each Start press and null until the first one, which StopButtonListener checks
	 * before touching it.
	 */
	SpeedTestSession session;
	/**
	 * Set true by Stop and reset to false by SpeedTestRunner when it begins; the runner's polling
	 * loop ends once it is true.
	 */
	boolean stopRequested = false;
	/**
	 * Disabled while a runner is active and re-enabled when the runner finishes or Stop is
	 * pressed.
	 */
	JButton startButton;

	public static void main(String args[])
	{
		WifiSpeedTestMain app = new WifiSpeedTestMain();
		JFrame frame = new JFrame();
		frame.setTitle(String.format("%s %s", "WiFi Speed Test", "1.0 alpha1"));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLocationByPlatform(true);
		frame.addWindowListener(new WindowCloseHandler(app));
		// menu bar
		JMenuBar menuBar = new JMenuBar();
		// help menu
		final JMenu helpMenu = new JMenu("Help");
		final JMenuItem howToItem = new JMenuItem(new OpenWebsiteAction(app, "How-to"));
		final JMenuItem licenseItem = new JMenuItem(new LicenseAction(app, "License"));
		helpMenu.setMnemonic(KeyEvent.VK_H);
		menuBar.add(helpMenu);
		helpMenu.add(howToItem);
		helpMenu.add(licenseItem);
		frame.setJMenuBar(menuBar);

		// parameters group
		JPanel editPanel = new JPanel();
		JLabel portLabel = new JLabel("Port:");
		final JTextField portText = new JTextField(7);
		portText.setText("1212");
		JLabel serverIpLabel = new JLabel("IP address of the server:");
		final JTextField ipAddressText = new JTextField(15);
		ipAddressText.setText("192.168.20.101");
		JLabel sizeLabel = new JLabel("Data size (MBytes):");
		final JTextField sizeText = new JTextField(7);
		// The defaults give 100 MB in 8192-byte blocks, which become 104,857,600 bytes and a
		// message of 8191 zeros plus a newline.
		sizeText.setText("100");
		JLabel blockLabel = new JLabel("Message block size (bytes):");
		final JTextField blockText = new JTextField(7);
		blockText.setText("8192");
		JRadioButton uploadRadio = new JRadioButton("Upload", true);
		final JRadioButton downloadRadio = new JRadioButton("Download");
		// buttons group
		ButtonGroup methodGroup = new ButtonGroup();
		methodGroup.add(uploadRadio);
		methodGroup.add(downloadRadio);

		editPanel.add(serverIpLabel);
		editPanel.add(ipAddressText);
		editPanel.add(portLabel);
		editPanel.add(portText);
		editPanel.add(sizeLabel);
		editPanel.add(sizeText);
		editPanel.add(blockLabel);
		editPanel.add(blockText);
		// download or upload options
		JPanel methodPanel = new JPanel();
		methodPanel.setLayout(new FlowLayout());
		methodPanel.add(uploadRadio);
		methodPanel.add(downloadRadio);
		editPanel.add(methodPanel);

		// start and stop buttons
		JPanel buttonsPanel = new FixedSizePanel(app);
		app.startButton = new JButton("Start");
		// The listener keeps references to these fields and reads their text only when pressed, so
		// edits made after startup are used.
		app.startButton.addActionListener(new StartButtonListener(app, ipAddressText, portText, blockText, sizeText, downloadRadio));
		editPanel.add(app.startButton);
		JButton stopButton = new JButton("Stop");
		stopButton.addActionListener(new StopButtonListener(app));
		editPanel.add(stopButton);

		// gauge
		JPanel gaugePanel = new GaugePanel(app);
		app.speedGauge = new Radial();
		app.speedGauge.setTitle("WiFi Speed Test");
		app.speedGauge.setUnitString("Mbps");
		// StartButtonListener passes 300.0 again on each start, and SpeedTestRunner compares
		// readings and getMaxValue() against this same 300 before calling setMaxValue(1000.0).
		app.speedGauge.setMaxValue(300.0);
		app.speedGauge.setBackgroundColor(BackgroundColor.ANTHRACITE);
		app.speedGauge.setLedColor(LedColor.GREEN_LED);
		app.speedGauge.setLcdColor(LcdColor.BLUEBLACK_LCD);
		gaugePanel.setLayout(new BorderLayout());
		gaugePanel.add(app.speedGauge, BorderLayout.CENTER);

		// chart
		app.transferChart = new Linear();
		JPanel chartPanel = new ChartPanel(app);
		app.transferChart.setUnitString("MByte");
		app.transferChart.setTitle("Transferred data");
		app.transferChart.setLcdColor(LcdColor.BLUEBLACK_LCD);
		chartPanel.setLayout(new BorderLayout());
		chartPanel.add(app.transferChart, BorderLayout.CENTER);

		Font font = new Font("Serif", Font.BOLD, 18);
		app.uploadLabel = new JLabel("Upload speed: N/A");
		app.uploadLabel.setFont(font);
		app.downloadLabel = new JLabel("Download speed: N/A");
		app.downloadLabel.setFont(font);

		// In a left-to-right layout these relative constants put the form on top, the upload label
		// on the left, the gauge in the centre, the download label on the right and the transfer
		// bar at the bottom.
		frame.add(editPanel, BorderLayout.BEFORE_FIRST_LINE);
		frame.add(app.uploadLabel, BorderLayout.BEFORE_LINE_BEGINS);
		frame.add(gaugePanel, BorderLayout.CENTER);
		frame.add(app.downloadLabel, BorderLayout.AFTER_LINE_ENDS);
		frame.add(chartPanel, BorderLayout.AFTER_LAST_LINE);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Converts nanoseconds to milliseconds.
	 * 
	 * @param nanos A value expressed in nanoseconds to be transformed.
	 * @return A milliseconds representation of the given value.
	 */
	public static long toMilliseconds(long nanos)
	{
		// Integer division truncates toward zero, so 1,999,999 ns gives 1 ms.
		return nanos / 1_000_000L;
	}

	/**
	 * Sleeps the calling thread for the given milliseconds; an interruption prints its stack trace
	 * and ends the pause early.
	 */
	public static void pause(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException ie)
		{
			ie.printStackTrace();
		}
	}
}

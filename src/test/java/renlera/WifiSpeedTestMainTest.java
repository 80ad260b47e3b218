/*
 * Checks the window's fixed layout and the two actions of the Help menu, each on a freshly opened
 * window that is disposed afterwards. The layout test reads the gauge, bar, labels and menu
 * directly. The License test clicks the second menu item and reads the dialog. The How-to test
 * places a shell script named firefox where the program looks for a browser and waits for the
 * address the script records.
 */
package renlera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.hansolo.steelseries.gauges.Linear;
import eu.hansolo.steelseries.gauges.Radial;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WifiSpeedTestMainTest
{

	private JFrame frame;

	@BeforeEach
	void open() throws Exception
	{
		this.frame = Gui.open();
	}

	@AfterEach
	void close()
	{
		this.frame.dispose();
	}

	@Test
	void startShowsTheFormGaugeBarAndLabels()
	{
		Radial gauge = Gui.find(this.frame, Radial.class, g -> true);
		assertEquals("WiFi Speed Test", gauge.getTitle());
		assertEquals("Mbps", gauge.getUnitString());
		assertEquals(300.0, gauge.getMaxValue());
		Linear bar = Gui.find(this.frame, Linear.class, b -> true);
		assertEquals("Transferred data", bar.getTitle());
		assertEquals("MByte", bar.getUnitString());
		assertNotNull(Gui.find(this.frame, JLabel.class, l -> l.getText().equals("Upload speed: N/A")));
		assertNotNull(Gui.find(this.frame, JLabel.class, l -> l.getText().equals("Download speed: N/A")));
		// Help is the first menu, and its items are indexed in order: How-to at 0 and License at
		// 1.
		JMenu help = this.frame.getJMenuBar().getMenu(0);
		assertEquals(KeyEvent.VK_H, help.getMnemonic());
		assertEquals("How-to", help.getItem(0).getText());
		assertEquals("License", help.getItem(1).getText());
	}

	@Test
	void licenseShowsItsText() throws Exception
	{
		// The license dialog is modal, so doClick is queued instead of waited on; invokeAndWait
		// would block until the dialog closed.
		SwingUtilities.invokeLater(this.frame.getJMenuBar().getMenu(0).getItem(1)::doClick);
		String text = Gui.dialogText("License");
		assertTrue(text.contains("WiFi Speed Test 1.0 alpha1"), text);
		assertTrue(text.contains("without warranty of any kind"), text);
	}

	@Test
	void howToLaunchesTheBrowserOnTheWebPage() throws Exception
	{
		// The pom puts target/browser first on this JVM's PATH.
		Path browser = Path.of("target", "browser", "firefox");
		Path opened = browser.resolveSibling("opened");
		Files.createDirectories(browser.getParent());
		Files.deleteIfExists(opened);
		// Instead of opening a page, the script writes its first argument, the address the program
		// passes, to the opened file. It needs /bin/sh to run.
		Files.writeString(browser, "#!/bin/sh\necho \"$1\" > " + opened.toAbsolutePath() + "\n");
		// The script is launched directly, so it must be executable.
		browser.toFile().setExecutable(true);
		SwingUtilities.invokeAndWait(this.frame.getJMenuBar().getMenu(0).getItem(0)::doClick);
		// The script runs in a separate process after the click returns, so the test polls until
		// the file has content.
		Gui.await(() -> Files.exists(opened) && Files.size(opened) > 0);
		// trim removes the newline that echo adds.
		assertEquals("https://wifispeedtest.example", Files.readString(opened).trim());
	}

}

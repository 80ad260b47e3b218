/*
 * Drives the real window through Gui against a local server and checks results in three places:
 * the labels and bar in the window, the server's log lines captured from System.out, and exception
 * output captured from System.err. Output capture and the server are set up once for the class,
 * while each test gets a fresh window and emptied buffers. Two tests use a one-shot server that
 * ends after 1 MB to reach the early-drop paths. One test runs this class's main in a child JVM to
 * check that closing the window ends the process.
 */
package renlera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.hansolo.steelseries.gauges.Linear;

import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Upload, download, Stop, the mistakes the code checks for and Close, against the speed test
 * server stand-in on 127.0.0.1, and a server that drops the connection early.
 */
class SpeedTestTest
{

	/**
	 * The program and the server run in this JVM and print to the same streams, so both land in
	 * these buffers.
	 */
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private static final ByteArrayOutputStream err = new ByteArrayOutputStream();
	private static String port;
	private JFrame frame;

	@BeforeAll
	static void startServer() throws Exception
	{
		// Redirected before the server starts so its lines are captured too; autoflush makes each
		// println visible to the polling checks at once.
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
		// Kept as text because it is typed into a form field.
		port = String.valueOf(Gui.startServer());
	}

	@BeforeEach
	void open() throws Exception
	{
		out.reset();
		err.reset();
		this.frame = Gui.open();
	}

	@AfterEach
	void close()
	{
		this.frame.dispose();
	}

	private JLabel label(String start)
	{
		// Labels change as results arrive, so they are found by their fixed prefix rather than
		// their full text.
		return Gui.find(this.frame, JLabel.class, l -> l.getText().startsWith(start));
	}

	@Test
	void uploadSendsEveryByteAndShowsTheSpeed() throws Exception
	{
		// The field showing 100 keeps 100 and the field showing 4 gets 4 as given here, and the
		// server then logs 4194304 bytes, which is 4 × 1048576.
		Gui.start(this.frame, "192.168.20.101", "127.0.0.1", "1212", port, "100", "4");
		Gui.await(() -> label("Upload speed:").getText().matches("Upload speed: \\d+ Mbps"));
		// The server logs its count only after the upload connection closes, so this line confirms
		// that every byte arrived.
		Gui.await(() -> out.toString().contains("received 4194304 bytes"));
		assertTrue(Gui.find(this.frame, Linear.class, b -> true).getTitle().matches("Transferred all data in \\d+ seconds"));
		assertEquals("Download speed: N/A", label("Download speed:").getText());
	}

	@Test
	void downloadReceivesTheStreamAndShowsTheSpeed() throws Exception
	{
		// invokeAndWait makes sure Download is selected before the form is filled and Start is
		// clicked.
		SwingUtilities.invokeAndWait(Gui.find(this.frame, JRadioButton.class, r -> r.getText().equals("Download"))::doClick);
		Gui.start(this.frame, "192.168.20.101", "127.0.0.1", "1212", port, "100", "3");
		Gui.await(() -> label("Download speed:").getText().matches("Download speed: \\d+ Mbps"));
		// 3 typed gives 3145728 sent, which is 3 × 1048576. The server never prints an elapsed
		// time, so the next check reads the program's own output.
		Gui.await(() -> out.toString().contains("sent 3145728 bytes"));
		assertTrue(out.toString().matches("(?s).*elapsed time: \\d+ ms.*"), out.toString());
		assertEquals("Upload speed: N/A", label("Upload speed:").getText());
	}

	@Test
	void stopEndsALongUpload() throws Exception
	{
		// 10000 is large enough that the upload is still running when Stop is clicked.
		Gui.start(this.frame, "192.168.20.101", "127.0.0.1", "1212", port, "100", "10000");
		JButton start = Gui.find(this.frame, JButton.class, b -> b.getText().equals("Start"));
		Linear bar = Gui.find(this.frame, Linear.class, b -> true);
		// Start disabled and a moving bar show that the transfer is actually under way before
		// Stop.
		Gui.await(() -> !start.isEnabled() && bar.getValue() > 0);
		stop();
		Gui.await(() -> label("Upload speed:").getText().matches("Upload speed: \\d+ Mbps") && start.isEnabled());
		Gui.await(() -> received() > 0);
		// received() takes the largest logged count, which must be above zero but below 10000L <<
		// 20 = 10485760000 bytes, so the upload was cut short.
		assertTrue(received() < 10000L << 20, out.toString());
	}

	@Test
	void uploadStopsCountingWhenTheServerDrops() throws Exception
	{
		// endingServer reads 1 MB of the 50 and then closes, so the program's later writes fail
		// with a SocketException printed to err.
		Gui.start(this.frame, "192.168.20.101", "127.0.0.1", "1212", endingServer(), "100", "50");
		Gui.await(() -> err.toString().contains("SocketException"));
		stop();
		Gui.await(() -> label("Upload speed:").getText().matches("Upload speed: \\d+ Mbps"));
		// The bar must stay below the full 50 once writes start failing.
		assertTrue(Gui.find(this.frame, Linear.class, b -> true).getValue() < 50.0);
	}

	@Test
	void downloadEndsWhenTheServerClosesEarly() throws Exception
	{
		SwingUtilities.invokeAndWait(Gui.find(this.frame, JRadioButton.class, r -> r.getText().equals("Download"))::doClick);
		// The server sends only 1 MB of the 50 requested and then closes, so the download ends
		// early rather than hanging.
		Gui.start(this.frame, "192.168.20.101", "127.0.0.1", "1212", endingServer(), "100", "50");
		Gui.await(() -> out.toString().contains("elapsed time:"));
		assertTrue(err.toString().contains("peer possible closed the connection"), err.toString());
		stop();
		Gui.await(() -> label("Download speed:").getText().matches("Download speed: \\d+ Mbps"));
		// The bar shows exactly 1.0 because exactly 1 MB arrived before the close.
		assertEquals(1.0, Gui.find(this.frame, Linear.class, b -> true).getValue());
	}

	/**
	 * A server that ends its one connection after 1 MB: it sends 1 MB for a push request, else
	 * reads 1 MB.
	 */
	private static String endingServer() throws IOException
	{
		ServerSocket server = new ServerSocket(0);
		Thread thread = new Thread(() ->
		{
			// The server socket is a try resource, so it closes after its single client and any
			// later connection is refused.
			try (server; Socket client = server.accept())
			{
				byte[] data = new byte[1 << 20];
				// A single read takes whatever arrived first, and only its first 4 bytes decide
				// the mode, matching the "push " head of a download request.
				int read = client.getInputStream().read(data);
				if (new String(data, 0, 4).equals("push"))
				{
					// Sends 1 MB of zero bytes, then the try block closes the connection.
					client.getOutputStream().write(data);
				}
				else
				{
					// Reads on from where the first read stopped, so both reads together take
					// exactly 1 MB of the upload.
					client.getInputStream().readNBytes(data, read, data.length - read);
				}
			}
			catch (IOException ex)
			{
				throw new UncheckedIOException(ex);
			}
		});
		thread.setDaemon(true);
		thread.start();
		return String.valueOf(server.getLocalPort());
	}

	private void stop() throws Exception
	{
		SwingUtilities.invokeAndWait(Gui.find(this.frame, JButton.class, b -> b.getText().equals("Stop"))::doClick);
	}

	private static long received()
	{
		// Several "received" lines can appear, so the largest count is kept.
		long most = 0L;
		Matcher m = Pattern.compile("received (\\d+) bytes").matcher(out.toString());
		while (m.find())
		{
			most = Math.max(most, Long.parseLong(m.group(1)));
		}
		return most;
	}

	@Test
	void noServerShowsTheReason() throws Exception
	{
		// Only the port pair is given: the freed port has no listener, so the connection fails and
		// the Error dialog carries the reason.
		Gui.start(this.frame, "192.168.20.101", "127.0.0.1", "1212", String.valueOf(Gui.freePort()));
		String text = Gui.dialogText("Error");
		assertTrue(text.matches("Unable to connect, reason: .+\\. Make sure that the server has been started\\."), text);
	}

	@Test
	void invalidInputConnectsNowhere() throws Exception
	{
		// "port" is not a number, so the form is rejected before any connection is tried.
		Gui.start(this.frame, "192.168.20.101", "127.0.0.1", "1212", "port");
		Gui.await(() -> err.toString().contains("Invalid input"));
		assertNull(Gui.showing(JDialog.class, "Error"));
		assertEquals("Upload speed: N/A", label("Upload speed:").getText());
		try (ServerSocket server = new ServerSocket(0))
		{
			err.reset();
			Gui.start(this.frame, "port", String.valueOf(server.getLocalPort()), "8192", "0");
			Gui.await(() -> err.size() > 0);
			assertEquals("Invalid input", err.toString().trim());
			server.setSoTimeout(500);
			// accept timing out after 500 ms shows that the invalid input never opened a
			// connection.
			assertThrows(SocketTimeoutException.class, server::accept);
		}
	}

	@Test
	void closeEndsTheProgramAndItsTest() throws Exception
	{
		// The child JVM runs this class's main with the same class path; inheritIO sends its
		// output to this test's console.
		Process program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), SpeedTestTest.class.getName()).inheritIO().start();
		boolean ended = program.waitFor(30, TimeUnit.SECONDS);
		// Ends the child either way; if it had not ended, the next assertion already fails.
		program.destroyForcibly();
		assertTrue(ended, "the program still runs");
		assertEquals(0, program.exitValue());
	}

	/**
	 * The program of closeEndsTheProgramAndItsTest: starts a long upload, then closes the window.
	 */
	public static void main(String[] args) throws Exception
	{
		// The server thread is a daemon and main returns right after posting the close, so the
		// process can end only if closing the window ends the running upload and the program.
		String port = String.valueOf(Gui.startServer());
		JFrame frame = Gui.open();
		// 1000000 cannot finish within the test's time, so the window is closed mid-transfer.
		Gui.start(frame, "192.168.20.101", "127.0.0.1", "1212", port, "100", "1000000");
		Linear bar = Gui.find(frame, Linear.class, b -> true);
		Gui.await(() -> bar.getValue() > 0);
		// WINDOW_CLOSING is dispatched as a click on the close button would send it, so the
		// program's own close handling runs instead of a plain dispose.
		SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
	}

}

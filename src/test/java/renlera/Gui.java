/*
 * Test helpers that launch the window through the program's main method, start the speed server on
 * a free local port, fill the form, press Start and locate windows and components by type and
 * text. Component lookups walk the tree depth-first and return the first match or null. The await
 * method polls a probe every 50 ms until the probe yields something other than null or false, and
 * fails the test after 30 seconds. Form edits run on the event thread through invokeAndWait, while
 * the Start click is queued with invokeLater so the caller is not blocked by what the click sets
 * off.
 */
package renlera;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import speedserver.SpeedTestServer;

/**
 * Opens the window as WifiSpeedTestMain.main builds it and finds its parts.
 */
final class Gui
{

	static JFrame open() throws Exception
	{
		WifiSpeedTestMain.main(new String[0]);
		// The frame appears asynchronously after main returns, so this polls until a showing
		// JFrame with exactly this title exists.
		return await(() -> (JFrame) showing(JFrame.class, "WiFi Speed Test 1.0 alpha1"));
	}

	/**
	 * Starts the speed test server stand-in, as its README command does, on a free port.
	 */
	static int startServer() throws Exception
	{
		int port = freePort();
		// SpeedTestServer.main loops on accept forever, so the thread is made a daemon and does
		// not keep the test JVM alive.
		Thread server = new Thread(() ->
		{
			try
			{
				SpeedTestServer.main(new String[] { String.valueOf(port) });
			}
			catch (IOException e)
			{
				// Runnable cannot throw checked exceptions, so a bind or accept failure is
				// rethrown unchecked and ends only this thread.
				throw new UncheckedIOException(e);
			}
		});
		server.setDaemon(true);
		server.start();
		// The probe returns false rather than null when the connect fails, so await keeps retrying
		// until the server is bound and callers never race it.
		await(() ->
		{
			try (Socket probe = new Socket("127.0.0.1", port))
			{
				return true;
			}
			catch (IOException e)
			{
				return false;
			}
		});
		return port;
	}

	static int freePort() throws IOException
	{
		// Port 0 lets the system pick an unused port; the socket is closed on return, so the
		// number is free but has no listener.
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	/**
	 * Types a value into the form field that shows the given text and clicks Start.
	 */
	static void start(JFrame frame, String... shownAndTyped) throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			// Arguments come in pairs: the text a field currently shows, then the value to type
			// into it. For example, "1212", port replaces the field showing 1212. The count must
			// be even, or shownAndTyped[i + 1] runs past the end.
			for (int i = 0; i < shownAndTyped.length; i += 2)
			{
				String shown = shownAndTyped[i];
				// If no field shows that text, find returns null and setText throws on the event
				// thread, which invokeAndWait reports to the caller as an
				// InvocationTargetException.
				find(frame, JTextField.class, t -> t.getText().equals(shown)).setText(shownAndTyped[i + 1]);
			}
		});
		// The button is looked up on the calling thread, but only the click is queued, so a click
		// that opens a modal dialog cannot block the test.
		SwingUtilities.invokeLater(find(frame, JButton.class, b -> b.getText().equals("Start"))::doClick);
	}

	static Window showing(Class<? extends Window> type, String title)
	{
		for (Window window : Window.getWindows())
		{
			// Only frames and dialogs carry a title; any other window gets null and never matches.
			String shown = window instanceof Frame ? ((Frame) window).getTitle() : window instanceof Dialog ? ((Dialog) window).getTitle() : null;
			// Window.getWindows can still list hidden or disposed windows, so isShowing keeps
			// those from matching.
			if (type.isInstance(window) && window.isShowing() && title.equals(shown))
			{
				return window;
			}
		}
		return null;
	}

	/**
	 * Waits for the message dialog with this title, reads its text and closes it.
	 */
	static String dialogText(String title) throws Exception
	{
		JDialog dialog = await(() -> (JDialog) showing(JDialog.class, title));
		// The dialog's JOptionPane is taken to hold a String message; disposing the dialog keeps
		// it from being found by a later test.
		String text = (String) find(dialog, JOptionPane.class, p -> true).getMessage();
		dialog.dispose();
		return text;
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test)
	{
		for (Component component : root.getComponents())
		{
			// A component is tested before its children, so a matching container wins over any
			// match inside it.
			if (type.isInstance(component) && test.test(type.cast(component)))
			{
				return type.cast(component);
			}
			T found = component instanceof Container ? find((Container) component, type, test) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	static <T> T await(Callable<T> probe) throws Exception
	{
		long end = System.currentTimeMillis() + 30_000L;
		for (T value = probe.call(); ; value = probe.call())
		{
			// A Boolean probe counts as done only when it is true; any other non-null value is
			// returned as the result.
			if (value != null && !Boolean.FALSE.equals(value))
			{
				return value;
			}
			if (System.currentTimeMillis() > end)
			{
				// fail throws, which is the only way out of this loop besides returning a value.
				fail("timed out");
			}
			Thread.sleep(50L);
		}
	}

}

package renlera;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JFrame;

/**
 * Opens the window as WifiSpeedTestMain.main builds it and finds its parts.
 */
final class Gui
{

	static JFrame open() throws Exception
	{
		WifiSpeedTestMain.main(new String[0]);
		return await(() -> (JFrame) showing(JFrame.class, "WiFi Speed Test 1.0 alpha1"));
	}

	static Window showing(Class<? extends Window> type, String title)
	{
		for (Window window : Window.getWindows())
		{
			String shown = window instanceof Frame ? ((Frame) window).getTitle() : window instanceof Dialog ? ((Dialog) window).getTitle() : null;
			if (type.isInstance(window) && window.isShowing() && title.equals(shown))
			{
				return window;
			}
		}
		return null;
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test)
	{
		for (Component component : root.getComponents())
		{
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
			if (value != null && !Boolean.FALSE.equals(value))
			{
				return value;
			}
			if (System.currentTimeMillis() > end)
			{
				fail("timed out");
			}
			Thread.sleep(50L);
		}
	}

}

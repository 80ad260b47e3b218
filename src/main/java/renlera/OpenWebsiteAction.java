/*
 * Menu action that opens a fixed web page in an external browser. On Windows it hands the URL to
 * rundll32. Elsewhere it probes a fixed list of browser names with which and launches the first
 * one found. Any failure, including finding no browser, only prints a message to standard output.
 */
package renlera;

import javax.swing.AbstractAction;

final class OpenWebsiteAction extends AbstractAction
{
	
	private WifiSpeedTestMain main;

	OpenWebsiteAction(WifiSpeedTestMain main, String name)
	{
		super(name);
		this.main = main;
	}

	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		String url = "https://wifispeedtest.example";
		boolean windows = System.getProperty("os.name").startsWith("Windows");
		String command = null;
		try
		{
			if (windows)
			{
				command = "rundll32   url.dll,FileProtocolHandler " + url;
				Runtime.getRuntime().exec(command);
			}
			else
			{
				String[] browsers =
				{ "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
				String browser = null;
				// The loop stops at the first name whose which command exits with 0, so the list
				// order sets the preference.
				for (int count = 0; count < browsers.length && browser == null; count++)
				{
					if (Runtime.getRuntime().exec(new String[]
					{ "which", browsers[count] }).waitFor() == 0)
					{
						browser = browsers[count];
					}
				}
				if (browser == null)
				{
					throw new Exception("Could not find web browser");
				}
				else
				{
					Runtime.getRuntime().exec(new String[]
					{ browser, url });
				}
			}
		}
		catch (Exception ex)
		{
			System.out.println("An error occured while trying to open the web browser!" + "\n");
		}
	}	
}

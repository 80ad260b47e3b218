/*
 * Stand-in for the speed test server that WiFi Speed Test measures against, which cannot be had:
 * a small working server for the TCP protocol that renlera.UploadTask and renlera.DownloadTask
 * speak. Start it with the port as argument (default 1212).
 */
package speedserver;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public final class SpeedTestServer implements Runnable
{

	private final Socket socket;
	private long count;

	SpeedTestServer(Socket socket)
	{
		this.socket = socket;
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1212;
		try (ServerSocket server = new ServerSocket(port))
		{
			System.out.println(String.format("listening on port %s", port));
			while (true)
			{
				// each connection is served on its own thread
				new Thread(new SpeedTestServer(server.accept())).start();
			}
		}
	}

	@Override
	public void run()
	{
		String done = "received";
		String error = "";
		try (Socket socket = this.socket)
		{
			InputStream input = new BufferedInputStream(socket.getInputStream());
			byte[] head = input.readNBytes(5);
			if (new String(head).equals("push "))
			{
				// download: "push <block> <bytes>\n" gets <bytes> bytes in writes of <block> bytes
				done = "sent";
				StringBuilder line = new StringBuilder();
				for (int c = input.read(); c != -1 && c != '\n'; c = input.read())
				{
					line.append((char) c);
				}
				String[] request = line.toString().trim().split(" ");
				byte[] block = new byte[Integer.parseInt(request[0])];
				long size = Long.parseLong(request[1]);
				OutputStream output = socket.getOutputStream();
				while (this.count < size)
				{
					int length = (int) Math.min(block.length, size - this.count);
					output.write(block, 0, length);
					this.count += length;
				}
				output.flush();
			}
			else
			{
				// upload: all that comes until the client closes is read and discarded
				byte[] buffer = new byte[65536];
				for (int length = head.length; length > 0; length = input.read(buffer))
				{
					this.count += length;
				}
			}
		}
		catch (IOException | RuntimeException e)
		{
			error = String.format(" (%s)", e);
		}
		System.out.println(String.format("%s %s bytes from %s%s", done, this.count, this.socket.getRemoteSocketAddress(), error));
	}

}

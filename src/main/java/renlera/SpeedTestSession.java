package renlera;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * This class provides a TCP bandwidth test session.<br>
 * The methods provided here allow to measure the transfer rate between this client and a remote
 * TCP server.
 */
public final class SpeedTestSession
{

	private Socket socket;
	private BufferedOutputStream output;
	private BufferedInputStream input;
	/**
	 * Marks the start time of this session.
	 */
	long startTime;
	TransferState state;
	long targetSize;
	boolean uploading;

	/**
	 * Connects, builds one message block and starts the upload or download thread. Returns the
	 * connect error text, or an empty string once the thread is started. A method value other than
	 * the two handled ones connects but starts no thread.
	 */
	public final String startTest(String server, int port, int blockSize, long size, String method)
	{
		targetSize = size;
		// Block size must be at least 1. The check runs before connecting, so no socket is left open.
		if (blockSize <= 0)
		{
			throw new IllegalArgumentException("Block size must be at least 1");
		}
		String res = this.connect(server, port);
		if (!res.equals(""))
		{
			return res;
		}
		 
		// generate the message to send		    
		StringBuffer b = new StringBuffer();
		// blockSize - 1 zeros plus a newline give a block of exactly blockSize bytes: 8192 gives
		// 8191 '0' characters and '\n'.
		for (int i = 1; i < blockSize; i++)
		{
			b.append("0");
		}
		b.append("\n");
		byte[] data = b.toString().getBytes();
		state = new TransferState(this.input, this.output, data, size);

		// Taken just before the thread starts. getSpeedMbps measures elapsed time from here.
		this.startTime = System.nanoTime();
		if (method == "tcp_upload")
		{
			// launch the upload task
			this.uploading = true;
			UploadTask up = new UploadTask(this.state);
			Thread upT = new Thread(up);
			upT.start();
		}
		else
		{
			if (method == "tcp_download")
			{
				// launch the download task
				this.uploading = false;
				DownloadTask down = new DownloadTask(this.state);
				Thread downT = new Thread(down);
				downT.start();
			}
		}
		return "";
	}

	/**
	 * Returns the estimated transfer rate in megabits per second.
	 * 
	 * @return The estimated speed, expressed in Mbps.
	 */
	public final float getSpeedMbps()
	{
		long current = System.nanoTime();
		float seconds = (current - this.startTime) / 1_000_000_000f;
		// The cast to long before the two divisions truncates to whole Mbps: 12,500,000 bytes in 1
		// s is 100,000,000 bits, returned as 100.
		return (long) (state.transferred / seconds * 8) / 1_000L / 1_000L;
	}

	/**
	 * Returns the number of bytes transferred by the client so far.
	 * 
	 * @return The number of bytes transferred.
	 */
	public final long getBytesTransferred()
	{
		return state.transferred;
	}

	/**
	 * Establishes a TCP connection with the server.
	 * 
	 * @param address The server address.
	 * @param port The port used for the connection.
	 * @return String value that describes the occurred error. Empty string if no errors occurred.
	 */
	private String connect(String address, int port)
	{
		// create remote address
		InetAddress remoteAddr;
		try
		{
			remoteAddr = InetAddress.getByName(address);
		}
		catch (UnknownHostException e)
		{
			// String.format turns a null message into "null", so a failure never returns the empty
			// success string.
			return String.format("%s", e.getMessage());
		}
		// create socket
		int timeoutInMilliseconds = 3000;
		try
		{
			this.socket = new Socket();
			this.socket.connect(new InetSocketAddress(remoteAddr, port), timeoutInMilliseconds);
		}
		catch (IOException e)
		{
			return String.format("%s", e.getMessage());
		}
		// configure socket
		try
		{
			// five seconds timeout in receiving operations
			int readTimeout = 5000;
			this.socket.setSoTimeout(readTimeout);
			// 256KByte receive and send buffers
			int soBuffer = 256 * 1024;
			this.socket.setReceiveBufferSize(soBuffer);
			this.socket.setSendBufferSize(soBuffer);
		}
		catch (SocketException e)
		{
			return String.format("%s", e.getMessage());
		}
		// get data streams
		try
		{
			output = new BufferedOutputStream(socket.getOutputStream(), 65535);
		}
		catch (IOException e)
		{
			return String.format("%s", e.getMessage());
		}
		try
		{
			input = new BufferedInputStream(socket.getInputStream(), 128 * 1024);
		}
		catch (IOException e)
		{
			return String.format("%s", e.getMessage());
		}
		return "";
	}

}

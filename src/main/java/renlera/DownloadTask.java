package renlera;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Requests a TCP data stream from the server and receives it.
 */
final class DownloadTask implements Runnable
{

	private TransferState state;

	DownloadTask(TransferState state)
	{
		this.state = state;
	}

	@Override
	public final void run()
	{
		this.state.transferred = 0L;
		byte[] data = new byte[16384];
		this.state.running = true;
		long startMeasure = System.nanoTime();
		try
		{
			// Asks the server to stream totalSize bytes in blocks of the message length. 8192 and
			// 100 MBytes give "push 8192 104857600\n".
			this.state.output.write(String.format("push %s %s\n", this.state.message.length, this.state.totalSize).getBytes());
			this.state.output.flush();
		}
		catch (IOException e)
		{
			// the request never left, so no data comes
			e.printStackTrace();
			this.state.running = false;
		}
		// This first read waits up to the 5 s socket timeout for the server to start streaming,
		// and its bytes count toward transferred.
		try
		{
			int read = this.state.input.read(data);
			this.state.transferred += read;
		}
		catch (SocketTimeoutException e)
		{
			new SocketTimeoutException("Remote server does not support download method or timeout reached").printStackTrace();
			this.state.running = false;
		}
		catch (IOException e)
		{
		}
		// Stop clears running, but a read that is waiting only returns with data or at the 5 s
		// timeout.
		while (this.state.running && this.state.transferred < this.state.totalSize)
		{
			try
			{
				int read = this.state.input.read(data);
				if (read == -1)
				{
					throw new IOException("The end of the source stream has been reached, peer possible closed the connection");
				}
				this.state.transferred += read;
			}
			catch (SocketTimeoutException e)
			{
				// it could be lack of data
				continue;
			}
			catch (IOException ex)
			{
				// the connection is closed or broken, so no more data comes
				ex.printStackTrace();
				this.state.running = false;
			}
		}
		try
		{
			this.state.input.close();
			this.state.output.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		long endMeasure = System.nanoTime() - startMeasure;
		long elapsed = endMeasure / 1_000_000L;
		System.out.println(String.format("elapsed time: %s ms", elapsed));
	}

}

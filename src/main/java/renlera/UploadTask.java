package renlera;

import java.io.IOException;
import java.net.SocketTimeoutException;

final class UploadTask implements Runnable
{

	private TransferState state;

	UploadTask(TransferState state)
	{
		this.state = state;
	}

	@Override
	public final void run()
	{
		this.state.transferred = 0L;
		byte[] data = new byte[1024];
		this.state.running = true;
		// Ends once the counted bytes reach totalSize, Stop clears running or a write fails.
		// 104,857,600 bytes in 8192-byte blocks takes 12,800 writes.
		while (this.state.running && this.state.transferred < this.state.totalSize)
		{
			try
			{
				this.state.output.write(this.state.message);
			}
			catch (IOException e)
			{
				// the block did not leave, so it is not counted
				e.printStackTrace();
				break;
			}
			// if all data has been sent, execute an explicit flush
			if (this.state.transferred + this.state.message.length >= this.state.totalSize)
			{
				try
				{
					this.state.output.flush();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					break;
				}
			}
			this.state.transferred += this.state.message.length;
			try
			{
				 
				// read response (discards it)
				if (this.state.input.available() > 0)
				{
					this.state.input.read(data);
				}
			}
			catch (SocketTimeoutException ex)
			{
				continue;
			}
			catch (IOException e)
			{
			}
		}
		try
		{
			// close() flushes the last blocks, then closes the socket's output stream, which closes
			// the socket, also when that flush fails.
			this.state.output.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}

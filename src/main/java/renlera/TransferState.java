package renlera;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;

/**
 * The state one transfer thread shares with SpeedTestRunner and Stop.
 */
final class TransferState
{

	final BufferedInputStream input;
	final BufferedOutputStream output;
	final byte[] message;
	final long totalSize;
	// written by the transfer thread, read by SpeedTestRunner
	volatile long transferred;
	// cleared by Stop on the event thread
	volatile boolean running;

	TransferState(BufferedInputStream input, BufferedOutputStream output, byte[] message, long totalSize)
	{
		this.input = input;
		this.output = output;
		this.message = message;
		this.totalSize = totalSize;
	}

}

package renlera;

/**
 * Periodically reads and displays the speed of the running test.<br>
 * The method runs in a separate thread and on a sampling frequency.
 */
final class SpeedTestRunner implements Runnable
{

	private WifiSpeedTestMain main;

	SpeedTestRunner(WifiSpeedTestMain main)
	{
		this.main = main;
	}

	@Override
	public final void run()
	{
		long oldTime = 0L;
		// Reset here so a Stop from an earlier run does not end this one at once.
		this.main.stopRequested = false;
		// bring the target test size to megabytes
		long sizeInMBytes = this.main.session.targetSize / 1024L / 1024L;
		this.main.transferChart.setMaxValue(sizeInMBytes);
		this.main.startButton.setEnabled(false);
		while (!this.main.stopRequested && this.main.session.getBytesTransferred() < this.main.session.targetSize)
		{
			long currentTime = System.nanoTime();
			// The first pass only records the time, so the first reading comes after at least 100
			// ms.
			if (oldTime == 0)
			{
				oldTime = currentTime;
			}
			// update at 0.1sec interval
			long elapsedTimeInMilliseconds = WifiSpeedTestMain.toMilliseconds(currentTime - oldTime);
			if (elapsedTimeInMilliseconds >= 100L)
			{
				float speed = this.main.session.getSpeedMbps();
				this.main.speedGauge.setValue(speed);
				long transferredBytes = this.main.session.getBytesTransferred();
				// bring the bytes to Mbytes
				transferredBytes = transferredBytes / 1024L / 1024L;
				this.main.transferChart.setValue(transferredBytes);
				oldTime = currentTime;
				// adjust quickly the speed range, to fit the bandwidth used by the client
				if (speed > 300.0f)
				{
					// The check on getMaxValue() means setMaxValue(1000.0) is called once, not on every
					// reading above 300.
					if (this.main.speedGauge.getMaxValue() <= 300.0)
					{
						this.main.speedGauge.setMaxValue(1000.0);
					}
				}
			}
			else
			{
				WifiSpeedTestMain.pause(100L);
			}
		}
		// set the final speed
		float speed = this.main.session.getSpeedMbps();
		this.main.speedGauge.setValue(speed);
		long transferredBytes = this.main.session.getBytesTransferred();
		// bring the bytes to Mbytes
		transferredBytes = transferredBytes / 1024L / 1024L;
		this.main.transferChart.setValue(transferredBytes);
		// Milliseconds rounded up to whole seconds: 2,500 ms shows 3, 400 ms shows 1, 2,000 ms shows 2.
		this.main.transferChart.setTitle(String.format("Transferred all data in %s seconds", (WifiSpeedTestMain.toMilliseconds(System.nanoTime() - this.main.session.startTime) + 999L) / 1_000L));
		if (this.main.session.uploading)
		{
			// %.00f prints no decimals, and getSpeedMbps already returns whole values.
			this.main.uploadLabel.setText(String.format("Upload speed: %.00f Mbps", speed));
		}
		else
		{
			this.main.downloadLabel.setText(String.format("Download speed: %.00f Mbps", speed));
		}
		this.main.speedGauge.setLedBlinking(false);
		this.main.transferChart.setLedBlinking(false);
		this.main.startButton.setEnabled(true);
	}

}

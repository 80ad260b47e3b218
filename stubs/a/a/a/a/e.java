/*
 * Stand-in for the transfer bar of the obfuscated gauge library, which cannot be had: only the
 * members that the program calls, each handed on to the SteelSeries Linear it extends, laid
 * horizontally in the chart row.
 */
package a.a.a.a;

import a.a.a.b.z;
import eu.hansolo.steelseries.gauges.Linear;
import eu.hansolo.steelseries.tools.LcdColor;
import eu.hansolo.steelseries.tools.Orientation;

public class e extends Linear
{

	public e()
	{
		this.setOrientation(Orientation.HORIZONTAL);
	}

	public void a(String title)
	{
		this.setTitle(title);
	}

	public void b(String unit)
	{
		this.setUnitString(unit);
	}

	public void b(double maximum)
	{
		this.setMaxValue(maximum);
	}

	public void a(double value)
	{
		this.setValue(value);
	}

	public void b(boolean blinking)
	{
		this.setLedBlinking(blinking);
	}

	public void a(z color)
	{
		this.setLcdColor(LcdColor.valueOf(color.name()));
	}
}

/*
 * Stand-in for the speed gauge of the obfuscated gauge library, which cannot be had: only the
 * members that the program calls, each handed on to the SteelSeries Radial it extends.
 */
package a.a.a.a;

import a.a.a.b.B;
import a.a.a.b.a_2;
import a.a.a.b.z;
import eu.hansolo.steelseries.gauges.Radial;
import eu.hansolo.steelseries.tools.BackgroundColor;
import eu.hansolo.steelseries.tools.LcdColor;
import eu.hansolo.steelseries.tools.LedColor;

public class f extends Radial
{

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

	public double e()
	{
		return this.getMaxValue();
	}

	public void a(float value)
	{
		this.setValue(value);
	}

	public void b(boolean blinking)
	{
		this.setLedBlinking(blinking);
	}

	public void a(a_2 color)
	{
		this.setBackgroundColor(BackgroundColor.valueOf(color.name()));
	}

	public void a(B color)
	{
		this.setLedColor(LedColor.valueOf(color.name()));
	}

	public void a(z color)
	{
		this.setLcdColor(LcdColor.valueOf(color.name()));
	}
}

/*
 * Stand-in for the LCD colour enum of the obfuscated gauge library, which cannot be had: the
 * gauges hand each constant on to the SteelSeries LcdColor of the same name.
 */
package a.a.a.b;

public enum z
{
	BLUEBLACK_LCD
}

/*
 * Stand-in for the LED colour enum of the obfuscated gauge library, which cannot be had: the
 * gauges hand each constant on to the SteelSeries LedColor of the same name.
 */
package a.a.a.b;

public enum B
{
	GREEN_LED
}

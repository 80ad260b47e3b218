/*
 * Stand-in for the background colour enum of the obfuscated gauge library, which cannot be had: the
 * gauges hand each constant on to the SteelSeries BackgroundColor of the same name.
 */
package a.a.a.b;

public enum a_2
{
	ANTHRACITE
}

/*
 * Three fixed display modes that other code can switch between; the enum carries no data or
 * behaviour.
 */
package app.display;

public enum ScreenMode {
	NORMAL,
	BOTTOM,
	FULL_SCREEN
}

/*
 * Declares an interface with no methods, usable only as a marker type.
 */
package app.player;

public interface PlayerCallbacks {
}

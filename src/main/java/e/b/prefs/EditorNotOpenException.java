/*
 * Thrown by PrefsEditor when a call needs an open session.
 */
package e.b.prefs;

public class EditorNotOpenException extends RuntimeException {
}

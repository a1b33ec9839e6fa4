/*
 * Thrown by PrefsEditor.open when a session is already open.
 */
package e.b.prefs;

public class EditorAlreadyOpenException extends RuntimeException {
}

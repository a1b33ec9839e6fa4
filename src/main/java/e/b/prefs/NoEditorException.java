/*
 * Thrown by PrefsEditor when a session is open but holds no editor.
 */
package e.b.prefs;

public class NoEditorException extends RuntimeException {
}

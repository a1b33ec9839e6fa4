package e.b.prefs;

/**
 * Open options for a PrefsEditor. PrefsEditor keeps the file in Context.MODE_PRIVATE and takes
 * no options yet, so callers pass null.
 */
public final class PrefsOptions {
}

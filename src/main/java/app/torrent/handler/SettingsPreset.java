package app.torrent.handler;

/**
 * Named starting points for {@link SessionSettings}. The constructor takes one, but every caller
 * passes null and the explicit values it gives are what the session uses.
 */
public enum SettingsPreset {
}

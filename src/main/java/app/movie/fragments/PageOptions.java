package app.movie.fragments;

/**
 * Plain holder of per-page flags, an extra value and a limit, with Java defaults.
 */
public class PageOptions {
    public boolean enabled;
    public boolean cancelable;
    public boolean visible;
    public Object extra;
    public int limit;
}

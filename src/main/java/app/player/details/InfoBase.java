/*
 * Base for cached info holders, each deciding through hasData whether it counts as loaded.
 */
package app.player.details;

public abstract class InfoBase {
    public abstract boolean hasData();
}

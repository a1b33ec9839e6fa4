/*
 * A marker interface with no members; BasePlayerFragment holds one as playerHost.
 */
package app.player;

public interface PlayerTag
{
}

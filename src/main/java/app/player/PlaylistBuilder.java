package app.player;

/**
 * Builder type taken by MediaPlaylist.PlayerEntry; callers pass null and the entry does not store
 * it.
 */
public class PlaylistBuilder
{
}

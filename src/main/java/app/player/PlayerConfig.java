/*
 * Playback settings: a 30-second timeout, a four-hour maximum age, and media options with a
 * current index.
 */
package app.player;

import java.util.ArrayList;

public class PlayerConfig
{
    public long timeoutMillis = 30 * 1000;
    public long maxAgeMillis = 4 * 3600 * 1000;
    public MediaPlaylist playlist;
    public int currentIndex = 0;
    public ArrayList<MediaOptions> items = new ArrayList<>();

    public PlayerConfig()
    {

    }

    public MediaOptions getCurrentItem()
    {
        // Returns null once currentIndex reaches the size of the list.
        if (this.items != null && this.currentIndex < this.items.size())
            return this.items.get(this.currentIndex);
        return null;
    }
}

/*
 * An ordered list of player entries, each pairing a player fragment class with an overlay class;
 * currentIndex selects the active entry.
 */
package app.player;

import java.util.ArrayList;

import com.jalrazo.player.ui.TimedPlayerOverlay;

public class MediaPlaylist
{
    public ArrayList<PlayerEntry> entries = new ArrayList<>();
    /**
     * -1 means no entry is selected.
     */
    public int currentIndex = -1;

    public MediaPlaylist()
    {
    }

    public PlayerEntry getCurrentEntry()
    {
        // Returns null when nothing is selected or the index is past the end; for example, index 3
        // with three entries gives null.
        if (this.entries != null && this.currentIndex != -1 && this.currentIndex < this.entries.size())
            return this.entries.get(this.currentIndex);
        return null;
    }

    public static class PlayerEntry
    {

        public Class<? extends BasePlayerFragment> fragmentClass;
        public Class<? extends TimedPlayerOverlay> overlayClass;

        public PlayerEntry(Class<? extends BasePlayerFragment> fragmentClass, Class<? extends TimedPlayerOverlay> overlayClass, PlaylistBuilder builder)
        {
            this.fragmentClass = fragmentClass;
            this.overlayClass = overlayClass;
        }

        public PlayerEntry(Class<? extends BasePlayerFragment> fragmentClass, Class<? extends TimedPlayerOverlay> overlayClass)
        {
            this(fragmentClass, overlayClass, null);
        }
    }
}

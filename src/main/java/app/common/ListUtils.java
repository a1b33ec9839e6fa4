/*
 * Groups stateless helpers used across the screens, plus one piece of shared state: the preference
 * editor that init opens or takes over from AppSettings.prefs and release commits. The movie
 * helpers trim an incoming page against a list already shown, matching entries through
 * MovieItemBean.compareTo, so callers can append or replace without duplicates. The RecyclerView
 * helpers decide whether an adapter position lies on a top, bottom, start or end edge. They use
 * the GridLayoutManager span lookup for a grid and the position alone otherwise. init must run
 * before prefsEditor is read, and release ends that use.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import app.config.AppSettings;
import app.torrent.TorrentKey;
import app.torrent.util.TorrentUtils;
import app.torrent.service.TorrentItem;
import e.b.prefs.PrefsEditor;

/**
 * Static helpers shared by the screens: the browser preference editor, list merging for movie
 * pages, byte conversions for torrent data and RecyclerView edge tests.
 */
public final class ListUtils {

    /**
     * The open editor on the "yify_browser_pref" file. It is the same object as
     * AppSettings.prefs, so every flag put through either name is written by one commit.
     */
    public static PrefsEditor prefsEditor;

    /**
     * No instances; every member is static.
     */
    private ListUtils() {
    }

    /**
     * Opens the browser preference editor unless one is already open. An editor opened earlier
     * through AppSettings.prefs is taken over rather than opened a second time.
     */
    public static void init(Context context) {
        // Repeated calls do nothing while an editor is held, so init can run from several screens.
        if (prefsEditor == null) {
            if (AppSettings.prefs != null) {
                // Taking over the existing editor keeps one object, so flags put through either
                // reference land in the same pending set.
                prefsEditor = AppSettings.prefs;
            } else {
                // A new editor is opened only when neither reference holds one; the third argument
                // is passed as null.
                prefsEditor = new PrefsEditor(context, "yify_browser_pref", null).open();
            }
            // Written back in both branches, so AppSettings.prefs always names the editor this
            // class holds.
            AppSettings.prefs = prefsEditor;
        }
    }

    /**
     * Writes the pending flags and drops the reference. The editor itself stays open under
     * AppSettings.prefs, so the next init takes it over.
     */
    public static void release() {
        if (prefsEditor != null) {
            // Commits before dropping the reference, so flags put since init are written; a second
            // call with no init in between does nothing.
            prefsEditor.commit();
            prefsEditor = null;
        }
    }

    /**
     * Throws IllegalStateException when the expression is false.
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            // No message is attached; callers see only the exception type and stack.
            throw new IllegalStateException();
        }
    }

    /**
     * True for a null or empty list.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Prepares a page of movies to be appended to movies: removes from appended every movie that
     * movies already holds (same id), so the caller can add the rest without duplicates.
     */
    public static void appendAll(ArrayList<MovieItemBean> movies, ArrayList<MovieItemBean> appended) {
        // Only trims appended; adding the remaining movies to movies is left to the caller.
        // Example: movies holds ids 1, 2, 3 and appended holds 3, 4, so appended ends as just 4.
        removeDuplicates(movies, appended);
    }

    /**
     * Removes from incoming every movie whose id is already in existing. A null existing list
     * holds nothing, so incoming is left as it is.
     */
    public static void removeDuplicates(ArrayList<MovieItemBean> existing, ArrayList<MovieItemBean> incoming) {
        // A null incoming list is also left alone, so a null on either side makes the call a
        // no-op.
        if (existing == null || incoming == null) {
            return;
        }
        Iterator<MovieItemBean> iterator = incoming.iterator();
        while (iterator.hasNext()) {
            if (indexOf(existing, iterator.next()) != -1) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // incoming is being walked.
                iterator.remove();
            }
        }
    }

    /**
     * Each movie of incoming that current already holds (same id) replaces the old entry in place
     * and is taken out of incoming. What is left in incoming is new to current.
     */
    public static void replaceAll(List<MovieItemBean> current, ArrayList<MovieItemBean> incoming) {
        if (current == null || incoming == null) {
            return;
        }
        Iterator<MovieItemBean> iterator = incoming.iterator();
        while (iterator.hasNext()) {
            MovieItemBean movie = iterator.next();
            int index = indexOf(current, movie);
            if (index != -1) {
                // set keeps the old entry's position, so the list order is unchanged while its
                // contents are refreshed.
                current.set(index, movie);
                // Taken out so the caller can treat whatever remains in incoming as additions
                // only.
                iterator.remove();
            }
        }
    }

    /**
     * Linear scan that returns the position of the first non-null entry whose compareTo with movie
     * is 0, or -1 when none matches. removeDuplicates and replaceAll call it once per incoming
     * movie, so the work grows with the product of both list sizes.
     */
    private static int indexOf(List<MovieItemBean> movies, MovieItemBean movie) {
        ListIterator<MovieItemBean> iterator = movies.listIterator();
        while (iterator.hasNext()) {
            // nextIndex is read before next so that index is the position of candidate.
            int index = iterator.nextIndex();
            MovieItemBean candidate = iterator.next();
            // Null entries in the list are skipped rather than compared.
            if (candidate != null && candidate.compareTo(movie) == 0) {
                return index;
            }
        }
        return -1;
    }

    /**
     * True once the activity is destroyed.
     */
    public static boolean isDestroyed(Activity activity) {
        return activity.isDestroyed();
    }

    /**
     * The parcelable form the torrent service reads under "torrent": the item's TorrentKey.
     */
    public static Parcelable toParcelable(TorrentItem torrent) {
        // The conversion is left entirely to TorrentUtils.toTorrentKey.
        return TorrentUtils.toTorrentKey(torrent);
    }

    /**
     * True for an item in the first line along the scroll axis (the top row of a vertical list,
     * the first column of a horizontal one).
     */
    public static boolean isTopEdge(RecyclerView parent, int adapterPosition) {
        // A holder with no adapter position counts as lying on no edge.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            // The span group index is the row of a vertical grid. With 3 spans of size 1,
            // positions 0, 1 and 2 are in group 0 and all count as top edge, while position 3 is
            // in group 1.
            return grid.getSpanSizeLookup().getSpanGroupIndex(adapterPosition, grid.getSpanCount()) == 0;
        }
        // Any other manager places one item per line, so only position 0 is first.
        return adapterPosition == 0;
    }

    /**
     * True for an item in the last line along the scroll axis.
     */
    public static boolean isBottomEdge(RecyclerView parent, int adapterPosition) {
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        // getAdapter must be set; an empty adapter gives lastPosition -1, which no valid position
        // equals in a plain list.
        int lastPosition = parent.getAdapter().getItemCount() - 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int spanCount = grid.getSpanCount();
            // Compares row groups, not positions. With 3 spans and 7 items, the last item 6 is in
            // group 2, so only position 6 matches; position 5 is in group 1 and is not on the
            // bottom edge.
            return lookup.getSpanGroupIndex(adapterPosition, spanCount) == lookup.getSpanGroupIndex(lastPosition, spanCount);
        }
        // In a plain list only the last position is on the bottom edge.
        return adapterPosition == lastPosition;
    }

    /**
     * True for an item in the first span across the scroll axis. In a plain list every item
     * spans the whole width, so it is on both side edges.
     */
    public static boolean isStartEdge(RecyclerView parent, int adapterPosition) {
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            // Span index 0 means the item starts in the first column, or the first row of a
            // horizontal grid.
            return grid.getSpanSizeLookup().getSpanIndex(adapterPosition, grid.getSpanCount()) == 0;
        }
        // Tested after the grid case because GridLayoutManager is itself a LinearLayoutManager;
        // any other manager, or none, gives false.
        return manager instanceof LinearLayoutManager;
    }

    /**
     * True for an item that reaches the last span across the scroll axis.
     */
    public static boolean isEndEdge(RecyclerView parent, int adapterPosition) {
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int spanCount = grid.getSpanCount();
            // The item reaches the end when its start span plus its width fills the span count.
            // With 4 spans, an item at span index 2 with span size 2 gives 2 + 2 = 4 and is on the
            // end edge; at span index 1 it gives 3 and is not.
            return lookup.getSpanIndex(adapterPosition, spanCount) + lookup.getSpanSize(adapterPosition) == spanCount;
        }
        return manager instanceof LinearLayoutManager;
    }
}

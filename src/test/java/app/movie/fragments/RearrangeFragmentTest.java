/*
 * Checks that reordering and hiding rows on the rearrange page changes the home page's rows. The
 * test drives the browse activity through its menu, dismisses the drag hint, then drags the first
 * row down with hand-built touch events sharing one down time. It taps a row, presses back and
 * compares the home rows with the old order after the same moves. The helpers find the fragment in
 * the listings container, dispatch one touch event and read row titles from the adapter.
 */
package app.movie.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.yify.AppHost;
import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.views.activities.SettingsPreferenceActivityTest;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RearrangeFragmentTest {

    /**
     * The home page and the rearrange page take turns in this one container, so callers check the
     * type with instanceof before casting.
     */
    static Fragment page(YifyMoviesBrowseActivity browser) {
        return browser.getSupportFragmentManager().findFragmentById(R.id.movieListingsFragmentContainer);
    }

    /**
     * Every event of a gesture gets the same down time, which ties DOWN, MOVE and UP into one
     * gesture. The event is recycled after dispatch because obtain draws it from a shared pool.
     */
    static void touch(View view, int action, float x, float y, long down) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Titles come from the adapter's data, not the views, so rows scrolled off screen are still
     * counted.
     */
    static List<String> homeRows(MultipleRowsFragment home) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < home.rowsAdapter.getItemCount(); i++) {
            names.add(home.rowsAdapter.getData().get(i).getText());
        }
        return names;
    }

    /** Menu rearrange: a row dragged down and another hidden are saved; back home the rows follow. */
    @Test
    public void draggedAndHiddenRowsShowOnTheHomePage() throws Exception {
        YifyMoviesBrowseActivity browser = SettingsPreferenceActivityTest.browser();
        MultipleRowsFragment home = (MultipleRowsFragment) page(browser);
        List<String> before = homeRows(home);

        shadowOf(browser).clickMenuItem(R.id.action_rearrange_rows);
        // More than three laid-out rows are needed so that the first row and the slot two rows
        // below it, where the drag ends, are both on screen.
        assertTrue(AppHost.runUntil(() -> page(browser) instanceof RearrangeFragment
                && ((RearrangeFragment) page(browser)).recyclerView.getChildCount() > 3, 5_000));
        RearrangeFragment rearrange = (RearrangeFragment) page(browser);
        RecyclerView list = rearrange.recyclerView;
        // The drag hint shows once over the first row; its OK button closes it.
        assertTrue(rearrange.showcaseView.isShowing());
        // The hint's OK button is found by type among the hint's children rather than by id, and
        // every Button child gets clicked.
        for (int i = 0; i < rearrange.showcaseView.getChildCount(); i++) {
            if (rearrange.showcaseView.getChildAt(i) instanceof Button) {
                rearrange.showcaseView.getChildAt(i).performClick();
            }
        }
        // A condition that never holds makes the wait run for the full 500 ms, which gives the
        // hint time to close.
        AppHost.runUntil(() -> false, 500);
        assertFalse(rearrange.showcaseView.isShowing());
        // Frames a display apart, so the drag's per-frame scroll check lets the clock move on.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));

        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y, down);
        // The finger is held still longer than the platform's long-press timeout so that the press
        // can start a drag.
        AppHost.runUntil(() -> false, 800);
        // Ten moves of 0.22 row heights each add up to 2.2 rows; with a 100 px row the steps are
        // 22 px and end 220 px lower, past the middle of the third slot.
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() * 2.2f / 10, down);
            AppHost.runUntil(() -> false, 60);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + first.getHeight() * 2.2f, down);
        AppHost.runUntil(() -> false, 500);

        // Position 0 now holds what was the second row; tapping it is the hide the expected list
        // drops.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.runUntil(() -> false, 300);

        browser.onBackPressed();
        assertTrue(AppHost.runUntil(() -> page(browser) instanceof MultipleRowsFragment, 5_000));
        List<String> after = homeRows((MultipleRowsFragment) page(browser));
        // Example: with before [A, B, C, D], moving index 0 to index 2 gives [B, C, A, D], and
        // dropping the hidden head leaves [C, A, D].
        List<String> expected = new ArrayList<>(before);
        expected.add(2, expected.remove(0));
        expected.remove(0);
        assertEquals(expected, after);
    }
}

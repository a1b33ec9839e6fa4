/*
 * Maps AppBarLayout offsets to three states and calls onStateChanged only when the new state
 * differs from the last one recorded; onOffsetChanged is final, so subclasses supply just
 * onStateChanged.
 */
package app.movies.menus;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public AppBarState state = AppBarState.IDLE;

    public enum AppBarState{
        EXPANDED, COLLAPSED, IDLE
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        AppBarState newState ;
        // Offset 0 is tested first, so it gives EXPANDED even when the scroll range is 0; with a
        // range of 300, -300 gives COLLAPSED and -150 gives IDLE.
        if (verticalOffset == 0) {
            newState = AppBarState.EXPANDED;
            if (state != newState) {
                onStateChanged(appBarLayout, newState);
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            newState = AppBarState.COLLAPSED;
            if (state != newState) {
                onStateChanged(appBarLayout, newState);
            }
        } else {
            newState = AppBarState.IDLE;
            if (state != newState) {
                onStateChanged(appBarLayout, newState);
            }
        }
        // Set after the callback, so inside onStateChanged this field still holds the previous
        // state.
        state = newState;
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout,
                                        AppBarState state);

}

/*
 * Hosts the all-downloads list as a full page. createFragment configures the fragment from
 * pageState, and attachFragment replaces the container contents with it and records a back-stack
 * entry. onBack lets the fragment slide out before popping that entry. Navigation events set the
 * fragment's enter and exit gravity and animate the toolbar. sharedViews hands the fragment's
 * shared elements to the next page only when that page's type ordinal is 2. The fragment field
 * must be set by createFragment before any event, back or load callback runs.
 */
package app.movie.pages;

import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;

import com.jalrazo.yify.R;

import app.movie.fragments.AllDownloadsFragment;
import app.movie.fragments.PageOptions;
import app.movies.models.LoadErrorType;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

public class DownloadsPage extends BasePage {

    public AllDownloadsFragment fragment;

    public DownloadsPage(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getMenuRes() {
        return R.menu.menu_movies_listings;
    }

    @Override
    public boolean onBack() {
        // The fragment starts its slide-out before the back-stack entry is popped.
        fragment.slideOutOnBack();
        activity.getSupportFragmentManager().popBackStack();
        viewState = ViewState.INACTIVE;
        return true;
    }

    @Override
    public void onPageEvent(final PageType event) {
        // The toolbar animates only while the page is visible; the gravity updates below run
        // either way.
        if(visible)
            switch (event.ordinal()) {
                case 2:
                    animateToolbar(false, true);
                    break;
                default:
                    animateToolbar(false, false);
                    break;
            }
        // Ordinal 9 sets only the exit gravity to START and leaves the enter gravity as it was;
        // any other event clears both to 0.
        if (event.ordinal() == 9) {
            fragment.exitGravity = Gravity.START;
        } else {
            fragment.enterGravity = 0;
            fragment.exitGravity = 0;
        }
    }

    @Override
    public void onPageEventEnd(PageType event) {
        // Only ordinal 0 gives an END enter gravity; every other event clears it to 0.
        fragment.enterGravity = event.ordinal() == 0 ? Gravity.END : 0;
    }

    @Override
    public void onResumedFrom(PageType event) {
        // On resume the exit gravity follows the same ordinal-9 rule as onPageEvent, the enter
        // gravity is reset, and setupTransitions then applies both values.
        if (event.ordinal() == 9) {
            fragment.exitGravity = Gravity.START;
        } else {
            fragment.exitGravity = 0;
        }
        fragment.enterGravity = 0;
        fragment.setupTransitions();
    }

    @Override
    public PageViews sharedViews(PageType next) {
        PageViews sharedViews = null;
        // Only ordinal 2 produces shared views; for every other next page the result stays null.
        switch (next.ordinal()) {
            case 2:
                Map<String, View> sharedElements = fragment.getSharedElements(next);
                sharedViews = new PageViews();
                sharedViews.views = sharedElements;
                break;
        }
        return sharedViews;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public void onData(Object data) {
    }

    @Override
    public void createFragment() {
        fragment = new AllDownloadsFragment();
        fragment.lifecycleListener = this;
        fragment.host = this;

        PageState state = this.pageState;
        boolean hasMenu = state.hasMenu;
        boolean handlesHome = state.refreshable;
        String stateTag = state.stateTag;
        Parcelable extraParcelable = state.extraParcelable;

        PageOptions options = new PageOptions();
        options.layoutRes = R.layout.fragment_all_downloads_layout;
        // state.hasMenu and state.refreshable are passed through as hasMenu and handlesHome, and
        // cancelable is always false.
        options.hasMenu = hasMenu;
        options.handlesHome = handlesHome;
        options.cancelable = false;
        options.extra = extraParcelable;

        fragment.savedState = options;
    }

    @Override
    public void attachFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Reordering lets the fragment manager optimise this transaction's operations, which
        // AndroidX shared-element transitions require.
        transaction.setReorderingAllowed(true);
        int id = pageState.containerId;

        transaction.replace(id, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onRefresh() {}

    @Override
    public void onError(Integer error, LoadErrorType loadingError) {}

    @Override
    public void onLoaded(Integer loaded, Object data) {
        // Any load result, whatever its id or data, only signals the fragment that its exit
        // transition has ended.
        fragment.onExitTransitionEnd();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if (visible) {
            clearMenu();
            // The rearrange-rows id is removed from the toggled set before restoreMenu, so that
            // item comes back untoggled.
            if(getSearchMenuController() != null)
                getSearchMenuController().toggledItemIds.remove((Integer) R.id.action_rearrange_rows);
            restoreMenu();
        }
    }
}

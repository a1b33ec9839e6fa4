/*
 * Shows the download options fragment as an overlay inside the page's container. createFragment
 * builds the fragment and its PageOptions from pageState. attachFragment makes the container
 * visible and adds the fragment on top with expand/shrink animations and a back-stack entry.
 * onBack reverses this: it removes the fragment, pops the back stack and hides the container. Load
 * results go to the fragment's handlePageEvent. createFragment must run before attachFragment,
 * onBack, onLoaded or onVisibilityChanged, since each of them uses the fragment field.
 */
package app.movie.pages;

import android.os.Parcelable;
import android.view.View;

import com.jalrazo.yify.R;

import app.movie.fragments.DownloadOptionsFragment;
import app.movie.fragments.PageOptions;
import app.movies.models.LoadErrorType;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;

public class DownloadOptionsPage extends BasePage {

    public DownloadOptionsFragment fragment;

    public DownloadOptionsPage(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public boolean onBack() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The removal runs in its own animated transaction, and the pop that follows drops the
        // entry that attachFragment added to the back stack.
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_expand, R.anim.anim_shrink, 0, 0);
        transaction.remove(fragment);
        transaction.commit();
        activity.getSupportFragmentManager().popBackStack();
        // Hiding the container undoes the VISIBLE state set in attachFragment, so the overlay area
        // stops covering the page beneath it.
        activity.findViewById(pageState.containerId).setVisibility(View.GONE);
        viewState = ViewState.INACTIVE;
        return true;
    }

    @Override
    public PageViews sharedViews(PageType next) {
        return null;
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
        fragment = new DownloadOptionsFragment();
        fragment.lifecycleListener = this;
        fragment.host = this;

        PageState state = this.pageState;
        String tag = state.stateTag;
        Parcelable extraParcelable = state.extraParcelable;

        // Every option except the layout and the extra is fixed to false here, and the state's
        // hasMenu flag is never read.
        PageOptions options = new PageOptions();
        options.layoutRes = R.layout.fragment_movie_download_options_layout;
        options.hasMenu = false;
        options.handlesHome = false;
        options.cancelable = false;
        options.extra = extraParcelable;

        fragment.savedState = options;
    }

    @Override
    public void attachFragment() {
        activity.findViewById(pageState.containerId).setVisibility(View.VISIBLE);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.setCustomAnimations(R.anim.anim_expand, R.anim.anim_shrink, 0, 0);

        // add, unlike the replace used by the full pages, keeps whatever fragment already sits in
        // the container underneath. The tag is the fragment's class name.
        transaction.add(pageState.containerId, fragment, fragment.getClass().getName());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onRefresh() {}

    @Override
    public void onError(Integer error, LoadErrorType loadingError) {}

    @Override
    public void onLoaded(Integer loaded, Object data) {
        // Loaded results are not interpreted here; the id and data are passed to the fragment
        // unchanged.
        fragment.handlePageEvent(loaded, data);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // Becoming visible attaches and refreshes the menu even when activity is null; the
        // fragment transactions below run only when there is an activity.
        if(visible) {

            attachMenu();
            refreshMenu();
            if (activity != null) {

                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                transaction.show(fragment);
                transaction.commit();
            }
        } else {

            if (activity != null) {

                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                // Hide the fragment, which must not belong to another fragment manager
                // Throws IllegalStateException when the fragment belongs to a manager other than
                // this transaction's. An unattached fragment passes the check.
                transaction.hide(fragment);
                transaction.commit();
            }
        }
    }
}

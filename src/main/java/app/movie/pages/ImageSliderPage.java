/*
 * Shows a screenshot slider fragment as a full page. It replaces the container contents and
 * carries over the shared views that the previous page supplied through pageState.views. Page
 * identity rests on page type and state tag. getDescription adds the cursor of the ResultPage
 * extra, so equals can also tell two positions apart. The page neither loads nor refreshes data:
 * its load, error and refresh callbacks are empty and isRefreshable returns false.
 */
package app.movie.pages;

import android.os.Parcelable;
import android.view.View;

import com.jalrazo.yify.R;

import app.movie.fragments.PageOptions;
import app.movie.fragments.ScreenshotsFragment;
import app.movie.search.ResultPage;
import app.movies.models.LoadErrorType;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

public class ImageSliderPage extends BasePage {

    public ScreenshotsFragment fragment;

    public ImageSliderPage(FragmentActivity activity) {
        super(activity);
    }

    public final String getDescription() {
        // Requires the extra to be a ResultPage. A tag of abc and a cursor that prints as 4 give
        // "abc 4".
        return pageState.stateTag + " " + ((ResultPage) pageState.extraParcelable).cursor;
    }

    @Override
    public boolean onBack() {
        activity.getSupportFragmentManager().popBackStack();
        viewState = ViewState.INACTIVE;
        return true;
    }

    @Override
    public PageViews sharedViews(PageType next) {
        return null;
    }

    @Override
    public boolean equals(final Object objectToCompare) {
        boolean result = false;

        if (objectToCompare instanceof ImageSliderPage) {
            ImageSliderPage anotherPage = (ImageSliderPage) objectToCompare;
            // Unequal hashes fail at once. Equal hashes still need the same page type and a
            // case-insensitive match of tag plus cursor.
            if (this.hashCode() == objectToCompare.hashCode()) {
                result = this.pageType == anotherPage.pageType;
                result = result && (this.getDescription().equalsIgnoreCase(anotherPage.getDescription()));
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // The hash covers only page type and state tag, not the cursor, so two positions on one
        // tag share a hash and only equals separates them. Example: a null pageType gives 37*1+0 =
        // 37, then 37*37 plus the tag's hash, which is 1369 plus that hash.
        int result = 1;
        int multiplier = 37;
        result = multiplier * result + ((this.pageType == null) ? 0 : this.pageType.hashCode());
        result = multiplier * result + (this.pageState.stateTag.hashCode());
        return result;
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
        fragment = new ScreenshotsFragment();
        fragment.lifecycleListener = this;
        fragment.host = this;

        PageState state = this.pageState;
        boolean hasMenu = state.hasMenu;
        String tag = state.stateTag;
        Parcelable extraParcelable = state.extraParcelable;

        PageOptions options = new PageOptions();
        options.layoutRes = R.layout.fragment_image_sliding_layout;
        options.hasMenu = hasMenu;
        // This page never sets the handlesHome option, while hasMenu follows state.hasMenu.
        options.handlesHome = false;
        options.cancelable = false;
        options.extra = extraParcelable;

        fragment.savedState = options;
    }

    @Override
    public void attachFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setReorderingAllowed(true);

        // Each shared view from the previous page is registered under its transition-name key, so
        // the replace animates those views into the slider.
        PageViews previousSharedViews = pageState.views;
        if (previousSharedViews != null
                && previousSharedViews.views != null) {

            common.util.AppLogger.log("debug", "Transitions", "ImagesSliderPage Previous Fragment Shared Views Size " + previousSharedViews.views);

            for (Map.Entry<String, View> view : previousSharedViews.views.entrySet()) {
                transaction.addSharedElement(view.getValue(), view.getKey());
            }
        }

        transaction.replace(pageState.containerId, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onRefresh() {}

    @Override
    public void onError(Integer error, LoadErrorType loadingError) {}

    @Override
    public void onLoaded(Integer loaded, Object data) {}

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // Only becoming visible touches the menu; hiding leaves it as it is.
        if(visible) {
            attachMenu();
            refreshMenu();
        }
    }
}

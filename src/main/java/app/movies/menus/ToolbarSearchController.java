/*
 * Drives a page's app bar search menu. When the menu is created it wires the search action view,
 * an optional filters button and the query listener. Across resume and stop it hides and then
 * shows the configured menu items, and it swaps the app logo for a custom title, with or without a
 * slide-and-fade animation. Submitting a query stores it in searchQuery and calls
 * dispatchSearchRequest, which combines it with the current filters into TorrentSearchParams and
 * hands the result to each live listener. Expanding the search item saves the collapsing toolbar's
 * scroll flags and switches them to enter-always; collapsing restores them, with -1 meaning
 * nothing was saved.
 */
package app.movies.menus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.jalrazo.yify.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.config.RemoteConfig;
import app.movie.pages.BasePage;
import app.movie.pages.PageType;
import app.movie.search.EmptyMarker;
import app.movie.search.EmptyPayload;
import app.movies.task.PoolType;
import app.ui.browser.PageNavigator;
import search.params.TorrentSearchParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ToolbarSearchController extends SearchMenuController {

    /**
     * Receives the search parameters of a dispatched search request.
     * <p>
     *     Listeners are held through weak references; cleared references
     *     are removed during dispatch.
     * </p>
     *
     * @see #dispatchSearchRequest(ToolbarSearchController)
     */
    public interface SearchListener {

        /**
         * @param params A search request has been dispatched with the given search parameters.
         */
        void onSearch (TorrentSearchParams params);

    }

    /**
     * Installed by createMenu as the filters panel's host; getOwner returns the enclosing
     * controller instance.
     */
    public class DefaultFilterCallback implements FilterLauncher.FilterHost {

        private DefaultFilterCallback () {}

        public ToolbarSearchController getOwner() {
            return ToolbarSearchController.this;
        }
    }

    /**
     * Installed as host by the constructor; getOwner returns the enclosing controller instance.
     */
    public class DefaultCallbacks extends SearchMenuController.SearchHost {

        private DefaultCallbacks () {
        }

        public ToolbarSearchController getOwner() {
            return ToolbarSearchController.this;
        }
    }

    /**
     * Scroll flags of the collapsing toolbar, captured when search expands; -1 means none were
     * saved, and setScrollFlags treats -1 as a no-op.
     */
    public int                 savedScrollFlags = -1;
    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collapsingToolbar;
    /**
     * Weak references to search listeners; cleared entries are removed lazily during
     * dispatchSearchRequest.
     */
    public List<WeakReference<SearchListener>> listeners;
    /**
     * Last submitted query, read by dispatchSearchRequest through the owner argument.
     */
    public String              searchQuery;
    /**
     * Text of the current custom title; onPause shows it again while customTitleShown is true.
     */
    public CharSequence title;
    /**
     * Cast to FilterOptions at dispatch time; null leaves every filter field of the search
     * parameters at its builder default.
     */
    public FilterBase          filters;
    public FilterLauncher filtersPanel;

    public MenuItem rearrangeItem;

    /**
     * Whether the default app logo or a custom title is currently shown.
     */
    public boolean defaultTitleShown = true;
    /**
     * Set by showTitle and cleared by resetTitle; it decides whether home navigates back, whether
     * onPause restores the title and whether collapseSearch resets it.
     */
    public boolean customTitleShown = false;
    /**
     * Animate flag of the last title change, so that onPause re-applies the title in the same
     * style.
     */
    public boolean animateTitle;

    /**
     * App logo
     */
    public ImageView appLogo;

    /**
     * Title shown in place of app logo.
     */
    public TextView appTitle;

    /**
     * User query has been committed on {@link SearchView}.
     * <p>
     * This callback then dispatches the search request to
     * registered listeners.
     */
    public SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // The query must be stored first because dispatchSearchRequest reads it from the
            // owner, not from this argument.
            searchQuery = query;
            dispatchSearchRequest(ToolbarSearchController.this);
            // Returning true marks the submit as handled by this listener.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false keeps the default SearchView handling while typing; a search is only
            // dispatched on submit.
            return false;
        }
    };

    public ToolbarSearchController(@NonNull Activity activity, @NonNull AppBarLayout appBarLayout) {
        // The toolbar is looked up inside the given app bar layout before the superclass receives
        // it; the logo and title views below are then found through the toolbar field.
        super(activity, (Toolbar) appBarLayout.findViewById(R.id.toolbar));
        this.appBarLayout = appBarLayout;
        this.collapsingToolbar = appBarLayout.findViewById(R.id.collapsingToolbar);
        this.appLogo = toolbar.findViewById(R.id.toolbarAppLogoImageView);
        this.appTitle = toolbar.findViewById(R.id.toolbarAppTitle);
        this.host = new DefaultCallbacks();
        // Created empty here so that dispatch can iterate without a null check.
        this.listeners = new ArrayList<>();
    }

    @Override
    public void onResume() {
        // With a null menu, or a null or empty id list, nothing is hidden.
        Menu menu = getMenu();

        // Hides only the listed items.
        if (null != menu && null != menuItemIds && !menuItemIds.isEmpty()) {
            for (int i=0; i < menuItemIds.size(); i++) {
                MenuItem item = menu.findItem(menuItemIds.get(i));
                item.setVisible(false);
            }
        }
    }

    @Override
    public void onPause() {

        // Re-applies the current custom title with its last animate setting, then expands the app
        // bar with animation.
        if (customTitleShown) {
            showTitle(title, animateTitle);
        }

        if (null != appBarLayout) {
            appBarLayout.setExpanded(true, true);
        }
    }

    @Override
    public void onStop() {
        // With a null menu, or a null or empty id list, nothing is shown again.
        Menu menu = getMenu();

        // Mirrors onResume: shows the listed items again under the same condition.
        if (null != menu && null != menuItemIds && !menuItemIds.isEmpty()) {
            for (int i=0; i < menuItemIds.size(); i++) {
                MenuItem item = menu.findItem(menuItemIds.get(i));
                item.setVisible(true);
            }
        }
    }

    @Override
    public int getBarColorRes() {
        return R.color.searchRevealColor;
    }

    @Override
    public int getCollapsedColorRes() {
        return R.color.colorPrimary;
    }

    @Override
    public void createMenu(Menu menu) {
        // searchItem and mi refer to the same menu item; this controller listens for its expand
        // and collapse.
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setOnActionExpandListener(this);

        MenuItem mi = menu.findItem(R.id.action_search);
        mi.setVisible(true);
        SearchView searchView = (SearchView) mi.getActionView();
        searchView.setSubmitButtonEnabled(true);
        View filtersBtn = searchView.findViewById(R.id.search_filters_btn);

        // The filters button exists only if the search view's layout contains it. One
        // FilterLauncher is created lazily and reused when the menu is created again, with its
        // trigger view and host refreshed each time.
        if (null != filtersBtn) {
            if (null == filtersPanel) {
                filtersPanel = new FilterLauncher(activity);
            }

            filtersPanel.triggerView = filtersBtn;
            filtersBtn.setOnClickListener(filtersPanel);
            filtersPanel.host = new DefaultFilterCallback();
        }

        searchView.setOnQueryTextListener(queryListener);
        // findItem returns null when the menu has no such item, so rearrangeItem may be null.
        rearrangeItem = menu.findItem(R.id.action_rearrange_rows);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Always allows the expansion. If there is no collapsing toolbar, savedScrollFlags becomes
        // -1, the flags are left alone, and the later setScrollFlags(-1) on collapse returns
        // early.
        boolean allow = true;
        animateOperation(actionItemCount, false, true);
        savedScrollFlags = (null != collapsingToolbar) ? ((AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams()).getScrollFlags() :
                -1;

        if (savedScrollFlags != -1) {
            setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }

        return allow;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        boolean allow = true;

        // The reverse animation runs only while the superclass reports the search as expanded.
        if (expanded) {
            animateOperation(actionItemCount, false, false);
        }

        // Restores the flags saved on expand; -1 leaves them unchanged.
        setScrollFlags(savedScrollFlags);
        return allow;
    }

    /**
     * Ignores -1. The layout params are assigned back to the view so that the new flags take
     * effect.
     */
    public final void setScrollFlags(int flags) {
        boolean accept = (flags != -1);

        if (!accept) {
            return;
        }

        if (null != collapsingToolbar) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            layoutParams.setScrollFlags(flags);
            collapsingToolbar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        boolean succeeded = true;

        // The search item returns true. Every other item returns false, even when a case below has
        // handled it.
        if (item.getItemId() != R.id.action_search) {

            if (null != listener) {
                // Menu actions are carried out on behalf of the hosting page.
                BasePage basePage = ((BasePage.PageCallbacks) listener).basePage;
                Context context;
                PackageManager pm;
                String url;

                switch (item.getItemId()) {
                    // Opens the row rearrange page with an empty payload and passes the current
                    // page type as the origin.
                    case R.id.action_rearrange_rows:
                        ((PageNavigator.HostCallbacks) basePage.callbacks).outer.openPage(PageType.ROW_REARRANGE_PAGE,
                                new EmptyPayload(), basePage.pageType);
                        break;
                    case R.id.action_preferences:
                        ((PageNavigator.HostCallbacks) basePage.callbacks).outer.openPage(PageType.APP_PREFERENCE_PAGE,
                                new EmptyMarker(), basePage.pageType);
                        break;
                    case R.id.action_rate_us:

                        context = basePage.activity;
                        pm = context.getPackageManager();
                        // Builds a market URI for this app's package. The resolveActivity check
                        // skips startActivity when no installed app can open it.
                        url = new StringBuilder("market://details?id=")
                                .append(basePage.activity.getPackageName())
                                .toString();

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                        if (i.resolveActivity(pm) != null) {
                            basePage.activity.startActivity(i);
                        }

                        break;
                    case R.id.action_share_us:

                        // Any failure while building or starting the share chooser is swallowed,
                        // so the click then has no effect.
                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_SUBJECT, basePage.activity.getString(R.string.app_name));
                            url = basePage.activity.getString(R.string.share_us_msg) +
                                    basePage.activity.getString(R.string.play_store_app_url,
                                            "com.jalrazo.yify");
                            share.putExtra(Intent.EXTRA_TEXT, url);
                            basePage.activity.startActivity(Intent.createChooser(share,
                                    basePage.activity.getString(R.string.app_name)));
                        } catch (Exception e) {
                        }

                        break;
                    // Home navigates back only while a custom title is shown; otherwise the click
                    // does nothing here.
                    case android.R.id.home:

                        // Navigates up only while a page's custom title is shown.
                        if (customTitleShown) {
                            ((PageNavigator.HostCallbacks) basePage.callbacks).outer.navigateBack();
                        }

                        break;
                }
            }

            succeeded = false;
        }

        return succeeded;
    }

    @Override
    public int getAnimDuration() {
        return activity.getResources().getInteger(R.integer.action_button_search_reveal_anim_duration);
    }

    /**
     * Shows the app logo again and hides the custom title, optionally animated.
     */
    public void resetTitle(boolean animate) {
        // State fields are updated before any animation starts, so they already hold the target
        // state while the animation runs.
        this.defaultTitleShown = true;
        this.customTitleShown = false;
        this.animateTitle  = animate;
        this.title = "";

        // Without animation, pending animations are cleared first so that a running one cannot
        // override the final visibility.
        if (!animate) {
            appLogo.clearAnimation();
            appTitle.clearAnimation();
            appLogo.setVisibility(View.VISIBLE);
            appTitle.setText("");
            appTitle.setVisibility(View.GONE);
        } else {
            // The logo slides in from one logo width to the left while fading in; the title shares
            // the same translation and fades out. For example, a 120 px logo moves from x=-120 to
            // 0 over 1000 ms.
            TranslateAnimation     logoAnim = new TranslateAnimation(-1 * appLogo.getWidth(), 0, 0, 0);
            AlphaAnimation     appearAnim = new AlphaAnimation(0.0f, 1.0f);
            AlphaAnimation disappearAnim = new AlphaAnimation(1.0f, 0.0f);

            AnimationSet appLogoSet = new AnimationSet(true);
            appLogoSet.setInterpolator(new DecelerateInterpolator(1.5f));
            appLogoSet.setDuration(1000);
            appLogoSet.addAnimation(logoAnim);
            appLogoSet.addAnimation(appearAnim);
            appLogoSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The logo is made visible at the start so that it is drawn while fading in.
                    appLogo.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            AnimationSet appTitleSet = new AnimationSet(true);
            appTitleSet.setInterpolator(new DecelerateInterpolator(1.5f));
            appTitleSet.setDuration(1000);
            appTitleSet.addAnimation(logoAnim);
            appTitleSet.addAnimation(disappearAnim);
            appTitleSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The title is cleared and removed from layout only after its fade-out
                    // finishes.
                    appTitle.setText("");
                    appTitle.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

            appLogo.startAnimation(appLogoSet);
            appTitle.startAnimation(appTitleSet);
        }
    }

    /**
     * Hides the app logo and shows the given text as title, optionally animated.
     */
    public void showTitle(final CharSequence text, final boolean animate) {
        // Flags and title are recorded before any view change, so that onPause can restore this
        // title later.
        this.defaultTitleShown = false;
        this.customTitleShown = true;
        this.title = text;
        this.animateTitle = animate;

        if (!animate) {
            appLogo.clearAnimation();
            appTitle.clearAnimation();
            appLogo.setVisibility(View.GONE);
            appTitle.setText(text);
            appTitle.setVisibility(View.VISIBLE);
        } else {
            // The reverse of resetTitle: the logo slides from 0 to one width left and fades out,
            // while the title shares that slide and fades in.
            TranslateAnimation     logoAnim = new TranslateAnimation(0, -1 * appLogo.getWidth(), 0, 0);
            AlphaAnimation     appearAnim = new AlphaAnimation(0.0f, 1.0f);
            AlphaAnimation disappearAnim = new AlphaAnimation(1.0f, 0.0f);

            AnimationSet appLogoSet = new AnimationSet(true);
            appLogoSet.setInterpolator(new DecelerateInterpolator(1.5f));
            appLogoSet.setDuration(1000);
            appLogoSet.addAnimation(logoAnim);
            appLogoSet.addAnimation(disappearAnim);
            appLogoSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    appLogo.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The logo leaves the layout only after its fade-out ends.
                    appLogo.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            AnimationSet appTitleSet = new AnimationSet(true);
            appTitleSet.setInterpolator(new DecelerateInterpolator(1.5f));
            appTitleSet.setDuration(1000);
            appTitleSet.addAnimation(logoAnim);
            appTitleSet.addAnimation(appearAnim);
            appTitleSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Text and visibility are set when the animation starts, so that the fade-in
                    // shows the new text.
                    appTitle.setText(text);
                    appTitle.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            appLogo.startAnimation(appLogoSet);
            appTitle.startAnimation(appTitleSet);
        }
    }

    @Override
    public void collapseSearch() {
        // Collapses in a fixed order: reverse the search animation if expanded, reset any custom
        // title with animation, collapse the app bar, then restore the saved scroll flags.
        if (expanded) {
            animateOperation(actionItemCount, false, false);
        }

        if (customTitleShown) {
            resetTitle(true);
        }

        if (null != appBarLayout) {
            appBarLayout.setExpanded(false, true);
        }

        setScrollFlags(savedScrollFlags);
    }

    /**
     * Builds search parameters from the current query and filters and hands
     * them to every listener that is still alive.
     */
    public static void dispatchSearchRequest(@NonNull ToolbarSearchController owner) {
        String query = owner.searchQuery;
        // The cast requires filters to be a FilterOptions or null.
        final FilterOptions filters = (FilterOptions) owner.filters;

        TorrentSearchParams.TorrentSearchParamsBuilder base = TorrentSearchParams.TorrentSearchParamsBuilder.create()
                .setRequestId(2);
        // Marks the request as coming from the movie listings pool.
        base.params.source = PoolType.MOVIE_LISTINGS_POOL;
        TorrentSearchParams.TorrentSearchParamsBuilder builder =
                base.self;
        // The listing API URL comes from the remote config instance, which must already exist.
        String media = RemoteConfig.requireInstance().media.getListingApi();
        TorrentSearchParams params = builder.params;
        params.apiUrl = media;
        params.query = query;

        if (null != filters) {
            // Each filter string is converted through the matching fromString; minRating is copied
            // as it is.
            params.quality = TorrentSearchParams.Quality.fromString(filters.quality);
            builder.params.genre = TorrentSearchParams.Genre.fromString(filters.genre);
            params = builder.params;
            params.minRating = filters.minRating;
            params.sortBy = TorrentSearchParams.SortField.fromString(filters.sortBy);
            builder.params.sortOrder = TorrentSearchParams.SortOrder.fromString(filters.orderBy);
        }

        // The same params object goes to every listener, so a change made by one listener is seen
        // by the listeners after it.
        TorrentSearchParams param = builder.params;
        WeakReference<SearchListener> ref;
        Iterator<WeakReference<SearchListener>> itr = owner.listeners.iterator();

        // An explicit iterator lets cleared references be removed inside the loop without a
        // ConcurrentModificationException.
        while (itr.hasNext()) {
            ref = itr.next();
            SearchListener listener = ref.get();

            // A listener whose reference was cleared is dropped from the list and gets no
            // callback.
            if (null == listener) {
                itr.remove();
                continue;
            }

            listener.onSearch(param);
        }
    }
}

/*
 * Base of every browser page: it holds the page's links to the activity, toolbar, bottom bar and
 * navigator, plus two state flags that gate the rest. The expected order is applyState, then
 * initView, which marks the page active and runs createFragment then attachFragment, then
 * setVisible, and onBack ends it. Fragment lifecycle callbacks flip loadingState so callers can
 * wait while the view is built. registerActions records pool ids before starting requests so that
 * results come back through onLoaded and onError. Equality by type and state tag lets the
 * navigator spot a page already stacked.
 */
package app.movie.pages;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.movie.fragments.LifecycleState;
import app.movie.fragments.ParentSupportFragment;
import app.movies.menus.SearchMenuController;
import app.movies.menus.ToolbarController;
import app.movies.menus.ToolbarSearchController;
import app.movies.models.LoadErrorType;
import app.player.PlayerUtils;
import app.player.details.InfoBase;
import app.ui.browser.PageNavigator;
import app.ui.navigation.NavigationCallback;
import search.params.SearchParams;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One screen of the browser. A page owns one fragment: it builds it (createFragment), places it in
 * the container named by its state (attachFragment) and takes it down again on Back (onBack). The
 * PageNavigator stacks the pages, hands each the shared toolbar, bottom bar and renderer info, and
 * tells it which page covered it, opened it or was closed above it. Results of the requests its
 * fragment registers come back here by pool id.
 */
public abstract class BasePage implements ParentSupportFragment.PresenterHost, ParentSupportFragment.LifecycleListener {

    /**
     * ACTIVE/INACTIVE of a page in viewState: whether the page is open, from initView until onBack.
     */
    public enum ViewState {
        ACTIVE,
        INACTIVE
    }

    /**
     * ACTIVE/INACTIVE of a page in loadingState: whether its fragment's view is still being built.
     */
    public enum PageLoadingState {
        ACTIVE,
        INACTIVE
    }

    /**
     * What the navigator hands a page to reach it again (PageNavigator.HostCallbacks).
     */
    public interface PageListener {
    }

    /**
     * Set as the toolbar's listener while this page owns the toolbar, so menu actions are carried
     * out on behalf of this page.
     */
    public static class PageCallbacks implements ToolbarController.ControllerListener {
        /**
         * Holds the page so the toolbar can call back into it; attachMenu creates a new one each
         * time it runs.
         */
        public final BasePage basePage;

        public PageCallbacks(BasePage basePage) {
            this.basePage = basePage;
        }
    }

    /**
     * Supplies the fragment manager, the options menu and the context for pool tasks.
     */
    public FragmentActivity activity;
    public PageType pageType;
    public PageState pageState;
    /**
     * Renderer data kept by the navigator per page hash; null for pages without a renderer.
     */
    public InfoBase info;
    /**
     * Must be a PageNavigator.HostCallbacks by the time registerActions runs, because that method
     * casts it.
     */
    public PageListener callbacks;
    /**
     * Set from outside; every use here checks it for null, and search features test its subtype
     * first.
     */
    public ToolbarController toolbarController;
    public BottomNavigationView bottomNav;
    public NavigationCallback navigationCallback;
    /**
     * Pool ids registered by this page's fragment; results carrying these ids are routed here.
     */
    public Set<Integer> ids = new HashSet<>();
    /**
     * Both flags start INACTIVE: a new page is neither open nor building its view.
     */
    public ViewState viewState = ViewState.INACTIVE;
    public PageLoadingState loadingState = PageLoadingState.INACTIVE;
    /**
     * Whether the page is the one shown, as last set by setVisible.
     */
    public boolean visible;
    /**
     * Whether the page shows its own title in the toolbar (the state's visible flag).
     */
    public boolean hasToolbar;

    /**
     * navigationCallback is kept only when the activity implements NavigationCallback; otherwise
     * it stays null.
     */
    public BasePage(FragmentActivity activity) {
        this.activity = activity;

        if (activity instanceof NavigationCallback) {
            navigationCallback = (NavigationCallback) activity;
        }
    }

    /**
     * The data of a finished request, by pool id; the fragment binds it.
     */
    public abstract void onLoaded(Integer poolId, Object data);

    /**
     * A request of this page failed; a null error means an empty response.
     */
    public abstract void onError(Integer poolId, LoadErrorType error);

    /**
     * Keeps a response in the page's renderer info; called before onLoaded.
     */
    public abstract void onData(Object data);

    /**
     * Views this page shares with the next page, keyed by transition name; null for none.
     */
    public abstract PageViews sharedViews(PageType next);

    public abstract void createFragment();

    public abstract void attachFragment();

    /**
     * Binds the data kept in info to the fragment again.
     */
    public abstract void onRefresh();

    /**
     * Takes the page's fragment down when the page is closed. Returns true when it closed.
     */
    public abstract boolean onBack();

    /**
     * Takes over the state the navigator set in pageState, before the page is shown.
     */
    public void applyState() {
        // pageState must be set first; its visible flag is copied so that later toolbar checks
        // read hasToolbar.
        hasToolbar = pageState.visible;
    }

    /**
     * Builds the fragment and places it; the page is open from here until onBack.
     */
    public void initView() {
        // Marked active before the fragment is built, so isActive already returns true inside
        // createFragment and attachFragment.
        viewState = ViewState.ACTIVE;
        createFragment();
        attachFragment();
    }

    /**
     * final, so subclasses cannot skip recording the flag; they override onVisibilityChanged
     * instead.
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
        onVisibilityChanged(visible);
    }

    /**
     * A page being shown sets the bottom bar and the refresh control for itself.
     */
    public void onVisibilityChanged(boolean visible) {
        // Hiding a page changes nothing here; the page shown next sets the bar for itself.
        if (visible) {
            setupBottomNav();
            // A page that reports false from isRefreshable has its refresh control switched off
            // when shown.
            setRefreshEnabled(isRefreshable());
        }
    }

    public boolean isActive() {
        return viewState == ViewState.ACTIVE;
    }

    /**
     * True while the fragment's view is being built, until it is resumed.
     */
    public boolean isBusy() {
        return loadingState == PageLoadingState.ACTIVE;
    }

    /**
     * Whether the page can be refreshed; by default the refreshable flag of its state.
     */
    public boolean isRefreshable() {
        // With no state yet, a page is not refreshable.
        return pageState != null && pageState.refreshable;
    }

    /**
     * Switches the page's refresh control; pages without one have nothing to switch.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
    }

    /**
     * Replays the data kept in info, when there is any.
     */
    public void refresh() {
        // Without info, or with info holding no data, onRefresh is not called.
        if (info != null && info.hasData()) {
            onRefresh();
        }
    }

    /**
     * The menu resource this page's fragment shows in the toolbar; 0 for none.
     */
    public int getMenuRes() {
        return 0;
    }

    /**
     * Called when this page is covered by a newly shown page of the given type.
     */
    public void onPageEvent(PageType next) {
    }

    /**
     * Called when this page was just shown on top of a page of the given type.
     */
    public void onPageEventEnd(PageType previous) {
    }

    /**
     * Called when this page is shown again because the page of the given type above it closed.
     */
    public void onResumedFrom(PageType previous) {
    }

    /**
     * Registers the requests of this page's fragment, keyed by pool id, and starts them. Their
     * results reach this page through the ids.
     */
    public void registerActions(Map<Integer, SearchParams> actions) {
        // The ids are recorded before the tasks start, so a result that arrives at once already
        // finds its id. A repeated id is kept once, because ids is a set.
        ids.addAll(actions.keySet());

        // callbacks is cast to PageNavigator.HostCallbacks; any other listener type throws
        // ClassCastException here.
        PageNavigator navigator = ((PageNavigator.HostCallbacks) callbacks).outer;
        // With no host, the ids stay registered but no request is started.
        if (navigator.host != null) {
            // The page's hashCode keys the task group, so two equal pages share a key.
            navigator.host.executePoolTasks(hashCode(), PlayerUtils.createPoolTasks(activity, actions));
        }
    }

    @Override
    public void onLifecycleChanged(LifecycleState state) {
        // Other lifecycle states leave loadingState as it is.
        switch (state) {
            case VIEW_CREATED:
                // Back and searches wait until the new view is up.
                loadingState = PageLoadingState.ACTIVE;
                break;
            case RESUMED:
                loadingState = PageLoadingState.INACTIVE;
                break;
            default:
                break;
        }
    }

    /**
     * Inflates this page's menu into the toolbar menu and binds the toolbar to it.
     */
    @Override
    public void onMenuCreated(Menu menu, MenuInflater inflater) {
        int menuRes = getMenuRes();
        // A page with no menu, or with no toolbar yet, adds nothing.
        if (menuRes == 0 || toolbarController == null) {
            return;
        }

        // Inflated before the toolbar reads the menu, so createMenu sees this page's items.
        inflater.inflate(menuRes, menu);
        // A weak reference, so the toolbar does not keep the menu alive.
        toolbarController.menuRef = new WeakReference<>(menu);
        toolbarController.createMenu(menu);
        // Runs last, so menu actions go to this page only after the menu is built.
        attachMenu();
    }

    /**
     * Makes this page the one the toolbar's menu actions act for.
     */
    public void attachMenu() {
        if (toolbarController != null) {
            toolbarController.listener = new PageCallbacks(this);
        }
    }

    /**
     * Has the options menu built again, so the fragments shown now put in their items.
     */
    public void refreshMenu() {
        // The rebuild happens on the activity's next menu pass, not within this call.
        activity.invalidateOptionsMenu();
    }

    /**
     * Removes the items of the current toolbar menu.
     */
    public void clearMenu() {
        // With no toolbar or no menu yet, nothing is cleared.
        Menu menu = toolbarController != null ? toolbarController.getMenu() : null;
        if (menu != null) {
            menu.clear();
        }
    }

    /**
     * Shows the items the search bar hides while it is open.
     */
    public void restoreMenu() {
        SearchMenuController controller = getSearchMenuController();
        if (controller != null) {
            SearchMenuController.setItemsVisible(controller, true);
        }
    }

    public SearchMenuController getSearchMenuController() {
        // Null unless the toolbar is a SearchMenuController, so search callers must check the
        // result.
        return toolbarController instanceof SearchMenuController ? (SearchMenuController) toolbarController : null;
    }

    /**
     * Shows this page's title (its state tag) in place of the app logo, or the logo again. Pages
     * that do not show their own title leave the toolbar as it is.
     */
    public void animateToolbar(boolean showTitle, boolean animate) {
        // A page whose state is not visible, or whose toolbar cannot animate its title, returns at
        // once.
        if (!hasToolbar || !(toolbarController instanceof ToolbarSearchController)) {
            return;
        }

        ToolbarSearchController controller = (ToolbarSearchController) toolbarController;
        if (showTitle) {
            // The title shown is pageState.stateTag.
            controller.showTitle(pageState.stateTag, animate);
        } else {
            controller.resetTitle(animate);
        }
    }

    /**
     * Shows the bottom bar on pages whose state asks for it and hides it on the others.
     */
    public void setupBottomNav() {
        if (bottomNav != null && pageState != null) {
            // GONE rather than INVISIBLE, so the bar gives up its space on pages that do not show
            // it.
            bottomNav.setVisibility(pageState.navigationVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Pages of one type are equal when their state tags are; the navigator refuses to stack a page
     * equal to one already stacked and keeps renderer info by hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BasePage)) {
            return false;
        }

        BasePage other = (BasePage) obj;
        String tag = pageState == null ? null : pageState.stateTag;
        String otherTag = other.pageState == null ? null : other.pageState.stateTag;
        // Classes must match exactly, so a subclass never equals its base. Example: two pages of
        // one class and type with tags "A" and "A" are equal, while tags "A" and null are not.
        return getClass() == other.getClass() && pageType == other.pageType
                && (tag == null ? otherTag == null : tag.equals(otherTag));
    }

    @Override
    public int hashCode() {
        // Built from the same type and tag that equals compares, so equal pages hash alike.
        // Example: a type hash t and a tag hash h give 31 * (31 + t) + h.
        int result = 1;
        result = 31 * result + (pageType == null ? 0 : pageType.hashCode());
        result = 31 * result + (pageState == null || pageState.stateTag == null ? 0 : pageState.stateTag.hashCode());
        return result;
    }
}

/*
 * Keeps a stack of app pages and moves between them. openPage builds a PageState for the requested
 * page type and passes the page to showPage. showPage hides the current page, pushes the new one,
 * attaches an info renderer cached under the page's hash code, and makes it visible. navigateBack
 * pops the top page, asks the host to cancel the pool tasks stored under that same hash, and
 * reveals the page below. The toolbar search and the bottom navigation bar both lead into
 * openPage, and analytics events go to the activity when it implements NavigationCallback.
 */
package app.ui.browser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.data.api.response.beans.YouTubeVideoItemBean;
import com.jalrazo.yify.controller.views.activities.SettingsPreferenceActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.movie.pages.BasePage;
import app.movie.search.DownloadPageTitle;
import app.movie.pages.PageState;
import app.movie.pages.PageType;
import app.movie.pages.PageViews;
import app.movie.pages.UnknownPageException;
import app.movie.parcel.MovieItemParcel;
import app.movie.search.SearchRequest;
import app.movies.menus.ToolbarController;
import app.movies.menus.ToolbarSearchController;
import app.player.PlayerUtils;
import app.player.details.DetailsInfo;
import app.player.details.InfoBase;
import app.player.details.InfoCache;
import app.player.details.ListingsInfo;
import app.movies.task.PoolTask;
import app.ui.navigation.NavigationCallback;
import search.params.TorrentSearchParams;
import androidx.fragment.app.FragmentActivity;
import common.util.AppLogger;

import android.view.MenuItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

public class PageNavigator
{
	public FragmentActivity activity;

	public BasePage.PageListener pageListener = new HostCallbacks();

	public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener()
	{
		/**
		 * action_latest stands for the main page, which selects it itself when shown
		 * (MultipleRowsPage); that selection is only displayed. action_downloads opens the
		 * downloads list, with the DownloadPageTitle marker as its extras.
		 */
		@Override
		public boolean onNavigationItemSelected(MenuItem item)
		{
			// Selecting downloads while the download page is already current, or before any page
			// is shown, opens nothing.
			if(item.getItemId() == R.id.action_downloads && currentPage != null
					&& currentPage.pageType != PageType.DOWNLOAD_PAGE)
			{
				openPage(PageType.DOWNLOAD_PAGE, new DownloadPageTitle(), currentPage.pageType);
			}
			return item.getItemId() == R.id.action_latest || item.getItemId() == R.id.action_downloads;
		}
	};

	/**
	 * The top of the stack is the page on screen. showPage and navigateBack keep currentPage equal
	 * to the top, or set it to null once the stack empties.
	 */
	public Stack<BasePage> pageStack;

	public BottomNavigationView bottomNavigation;

	public ToolbarController appBarController;

	public SearchHandler searchHandler = new SearchHandler();

	public BasePage currentPage;

	/**
	 * Keeps renderers keyed by page hash code, so a page instance shown again gets back the
	 * renderer it had.
	 */
	public InfoCache infoCache;

	/**
	 * Receives the hash code of each page closed by navigateBack. When it is null, no tasks are
	 * cancelled.
	 */
	public NavigationHost host;

	public NavigationCallback navigationCallback;

	/**
	 * Logs the events the activity sends on behalf of the pages, such as a page opened from a
	 * cloud message.
	 */
	public FirebaseAnalytics analytics;


	public class SearchHandler implements ToolbarSearchController.SearchListener
	{
		@Override
		public void onSearch(TorrentSearchParams searchStr)
		{
			// With no page open there is nothing for the search to cover, so it is ignored.
			if(pageStack.isEmpty())
			{
				return;
			}

			SearchRequest request = new SearchRequest(-1, -1, "Search", searchStr, null);

			// While the top page is busy, the search is dropped and the request built above is
			// thrown away.
			if(pageStack.peek().isBusy())
			{
				return;
			}

			// nextView is used only as the analytics content_type. The page that opens is always
			// the search page.
			openPage(PageType.SEARCH_PAGE, request, PageType.MOVIES_LISTINGS_PAGE);
		}
	}

	public PageNavigator(final FragmentActivity activity)
	{
		this.activity = activity;
		analytics = FirebaseAnalytics.getInstance(activity);

		if(activity instanceof NavigationCallback)
		{
			navigationCallback = (NavigationCallback) activity;
		}

		if(pageStack == null)
		{
			pageStack = new Stack<>();
		}
		if(infoCache == null)
		{
			infoCache = new InfoCache();
		}

		if(appBarController == null)
		{
			ToolbarSearchController searchController = new ToolbarSearchController(activity,
				(AppBarLayout) activity.findViewById(R.id.appBar));
			appBarController = searchController;
			// The toolbar holds the handler only weakly, so the searchHandler field is what keeps
			// it reachable for as long as the navigator lives.
			searchController.listeners.add(new WeakReference<>(searchHandler));
		}

		if(bottomNavigation == null)
		{
			bottomNavigation = (BottomNavigationView) activity.findViewById(R.id.browserNavigationBarBottom);

			// The listener is attached once, here. It reaches the navigator's fields through
			// navigationListener.
			bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
		}
	}

	public final void openPage(PageType type, Parcelable extras, PageType nextView)
	{
		// The event is reported before the page is created, even if creation then fails. extras
		// must be non-null here because its toString is called.
		if(navigationCallback != null)
		{
			Bundle bundle = new Bundle();
			bundle.putString("content_type", nextView.name());
			bundle.putString("item_name", extras.toString());
			navigationCallback.navigate("item_selection", bundle);
		}

		BasePage page = null;

		try
		{
			page = PlayerUtils.createPage(activity, type);
		}
		catch(UnknownPageException ex)
		{
			// Only APP_PREFERENCE_PAGE may fail to be created, and it leaves page null. Every
			// other unknown type is rethrown.
			if(type != PageType.APP_PREFERENCE_PAGE)
			{
				throw ex;
			}
		}

		String tag;
		PageViews views;
		PageState state;

		// The views shared with the new page come from the page it covers, the current one.
		ViewsFactory.coveredPage = new WeakReference<>(currentPage);

		// Each branch picks a tag, used as stateTag and as the view_load event's item_id, plus
		// shared views, a container and flags. Branches that return early never reach the shared
		// state code below the switch.
		switch(type.ordinal())
		{
			case 1:
			{
				SearchRequest request = (SearchRequest) extras;
				tag = request.title;

				views = ViewsFactory.forPageType(page.pageType);
				state = new PageState();
				state.containerId = R.id.movieListingsFragmentContainer;
				state.visible = true;
				state.hasMenu = true;
				state.navigationVisible = true;
				state.empty = true;
				state.refreshable = true;
				break;
			}

			case 2:
			{
				MovieItemBean movie = (MovieItemBean) extras;

				tag = movie.getTitleLong();
				views = ViewsFactory.forPageType(page.pageType);
				state = new PageState();
				state.containerId = R.id.movieListingsFragmentContainer;
				state.visible = true;
				state.hasMenu = false;
				state.navigationVisible = false;
				state.empty = false;
				state.refreshable = false;
				break;
			}

			case 3:
			{
				tag = activity.getString(R.string.search_page_title);

				views = ViewsFactory.forPageType(page.pageType);
				state = new PageState();
				state.containerId = R.id.movieListingsFragmentContainer;
				state.visible = false;
				state.hasMenu = true;
				state.navigationVisible = false;
				state.empty = true;
				state.refreshable = true;
				break;
			}

			case 4:
			{
				// Videos are tagged by id and movies by English title. Any other extras type is
				// shown as the page stands.
				if(extras instanceof YouTubeVideoItemBean)
				{
					YouTubeVideoItemBean video = (YouTubeVideoItemBean) extras;
					tag = video.getId();
				}
				else if(extras instanceof MovieItemBean)
				{
					MovieItemBean movie = (MovieItemBean) extras;
					tag = movie.getTitleEnglish();
				}
				else
				{
					// Unsupported item: show the page without a new state
					showPage(page);
					return;
				}

				// Pages in the player container get no shared views.
				views = null;
				state = new PageState();
				state.containerId = R.id.playerFragmentContainer;
				state.visible = true;
				state.hasMenu = false;
				state.navigationVisible = false;
				state.empty = false;
				state.refreshable = false;
				break;
			}

			case 5:
			{
				// The cast checks the item type
				MovieItemParcel parcel = (MovieItemParcel) extras;

				tag = null;
				views = null;
				state = new PageState();
				state.containerId = R.id.movieDownloadPageContainer;
				state.visible = false;
				state.hasMenu = false;
				state.navigationVisible = false;
				state.empty = false;
				state.refreshable = false;
				break;
			}

			case 6:
			{
				tag = activity.getString(R.string.download_page_title);

				views = ViewsFactory.forPageType(page.pageType);
				state = new PageState();
				state.containerId = R.id.movieListingsFragmentContainer;
				state.visible = true;
				state.hasMenu = true;
				state.navigationVisible = true;
				state.empty = true;
				state.refreshable = false;
				break;
			}

			case 7:
			{
				tag = activity.getString(R.string.screen_shots_page_title);

				views = ViewsFactory.forPageType(page.pageType);
				state = new PageState();
				state.containerId = R.id.movieListingsFragmentContainer;
				state.visible = true;
				state.hasMenu = false;
				state.navigationVisible = false;
				state.empty = false;
				state.refreshable = false;
				break;
			}

			case 8:
			{
				// Opens the settings as a separate activity rather than as a page. This branch
				// never reads page, so a null page from the catch above is not touched.
				Intent applicationSettings = new Intent(activity, SettingsPreferenceActivity.class);
				activity.startActivity(applicationSettings);
				return;
			}

			case 9:
			{
				tag = activity.getString(R.string.row_rearrange_page_title);

				views = ViewsFactory.forPageType(page.pageType);
				state = new PageState();
				state.containerId = R.id.movieListingsFragmentContainer;
				state.visible = true;
				state.hasMenu = true;
				state.navigationVisible = true;
				state.empty = false;
				state.refreshable = true;
				break;
			}

			default:
				// Any ordinal not listed, including 0, is rejected.
				throw new UnknownPageException(type);
		}

		// The state is applied before showPage, so applyState runs before initView and before the
		// page becomes visible.
		state.stateTag = tag;
		state.extraParcelable = extras;
		state.views = views;
		page.pageState = state;
		page.applyState();

		showPage(page);
	}

	/**
	 * Builds the main page's state directly. No item_selection event is sent and extras stays
	 * null, which openPage would not accept.
	 */
	public final void openMainPage()
	{
		BasePage page = PlayerUtils.createPage(activity, PageType.MOVIES_MULTIPLE_ROWS_PAGE);
		String tag = activity.getString(R.string.main_page_title);

		PageState state = new PageState();
		state.containerId = R.id.movieListingsFragmentContainer;
		state.visible = true;
		state.hasMenu = true;
		state.navigationVisible = true;
		state.empty = true;
		state.refreshable = false;
		state.stateTag = tag;
		state.extraParcelable = null;
		state.views = null;
		page.pageState = state;
		page.applyState();

		showPage(page);
	}

	public final void showPage(BasePage newPage)
	{
		// Asking to show the same page again is logged and ignored, leaving the stack and
		// visibility unchanged.
		if(pageStack.contains(newPage))
		{
			String msg = "Suppressed attempt to create same page twice.";
			AppLogger.log("warn", PageNavigator.class.getSimpleName(), msg);
			return;
		}

		// This must run before currentPage is reassigned, because setCurrentPageVisible acts on
		// whatever page is current.
		setCurrentPageVisible(false);

		BasePage previousPage = currentPage;
		currentPage = newPage;

		newPage.callbacks = pageListener;

		pageStack.push(newPage);

		// The same hash later identifies the page's tasks when navigateBack calls cancelPoolTask.
		int pageHash = currentPage.hashCode();
		InfoBase renderer;

		if(infoCache.infos.get(pageHash) != null)
		{
			renderer = infoCache.infos.get(pageHash);
			currentPage.info = renderer;
		}
		else
		{
			// Only listings (ordinals 1 and 3) and details (2) get a renderer. Other pages keep
			// whatever info they already had.
			switch(currentPage.pageType.ordinal())
			{
				case 1:
				case 3:
				{
					renderer = new ListingsInfo();
					break;
				}

				case 2:
				{
					renderer = new DetailsInfo();
					break;
				}

				default:
				{
					renderer = null;
					break;
				}
			}

			// A renderer is stored only when one was created, so pages of other types never add
			// entries to the cache.
			if(renderer != null)
			{
				if(infoCache.infos.get(pageHash) != null)
				{
					renderer = infoCache.infos.get(pageHash);
				}
				else
				{
					infoCache.infos.put(pageHash, renderer);
				}

				currentPage.info = renderer;
			}
		}

		BasePage page = currentPage;
		page.toolbarController = appBarController;
		page.bottomNav = bottomNavigation;

		// This is the page's own callback, separate from the navigator's navigationCallback field.
		NavigationCallback pageCallback = page.navigationCallback;
		if(pageCallback != null)
		{
			pageCallback.startActivityFor(page.pageType.name(), page.getClass());
		}

		// The view is built while the page is still hidden and only then shown.
		page.initView();

		setCurrentPageVisible(true);

		if(navigationCallback != null)
		{
			Bundle bundle = new Bundle();
			bundle.putString("item_id", newPage.pageState.stateTag);
			navigationCallback.navigate("view_load", bundle);
		}

		// The covered page learns which type replaced it, then the new page learns which type it
		// covers. Both steps are skipped for the first page.
		if(previousPage != null)
		{
			previousPage.onPageEvent(currentPage.pageType);
		}

		if(currentPage != null && previousPage != null)
		{
			currentPage.onPageEventEnd(previousPage.pageType);
		}
	}

	/**
	 * Returns true when the back press is handled here. Returns false when no page is open, the
	 * top page is inactive, or the last page has just closed, so the caller can apply its own back
	 * behaviour.
	 */
	public boolean navigateBack()
	{
		if(pageStack != null && !pageStack.isEmpty() && currentPage != null)
		{
			BasePage page = pageStack.peek();
			if(page.isActive())
			{
				// While the top page is loading, back is swallowed and the page stays.
				if(page.loadingState == BasePage.PageLoadingState.ACTIVE)
				{
					return true;
				}

				// The closed page is hidden before its fragment is taken down.
				setCurrentPageVisible(false);
				pageStack.pop();
				page.onBack();

				if(host != null)
				{
					// This removes and cancels the tasks that executePoolTasks stored under this
					// page's hash.
					host.cancelPoolTask(page.hashCode());
				}

				if(!pageStack.isEmpty())
				{
					// Activate the top page of stack
					currentPage = pageStack.peek();
					setCurrentPageVisible(true);
					if(currentPage != null)
					{
						currentPage.onResumedFrom(page.pageType);
					}
					return true;
				}

				// The last page is closed at this point and currentPage still refers to it. It is
				// hidden and told the closed type, then cleared, and false is returned.
				setCurrentPageVisible(false);
				if(currentPage != null)
				{
					currentPage.onResumedFrom(page.pageType);
				}
				currentPage = null;
			}
		}
		return false;
	}

	/**
	 * Does nothing while no page is current.
	 */
	public final void setCurrentPageVisible(boolean visible)
	{
		if(currentPage == null)
		{
			return;
		}

		currentPage.setVisible(visible);
	}

	/**
	 * Lets the navigator hand page task work to its owner. Pages are identified by hashCode on
	 * both the start and cancel sides.
	 */
	public interface NavigationHost
	{
		void cancelPoolTask(int pageHash);

		void executePoolTasks(int pageHash, ArrayList<PoolTask<?,?>> tasks);
	}

	/**
	 * The navigator as the pages reach it: set as every shown page's callbacks.
	 */
	public class HostCallbacks implements BasePage.PageListener
	{
		/**
		 * Gives the listener a direct reference to the navigator that created it.
		 */
		public final PageNavigator outer = PageNavigator.this;
	}

}

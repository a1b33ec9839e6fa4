/*
 * Answers which shared-element views go with a new page by asking the page recorded in
 * coveredPage. That static reference is the only state, and it must be set before forPageType is
 * called, or the answer is null.
 */
package app.ui.browser;

import app.movie.pages.BasePage;
import app.movie.pages.PageType;
import app.movie.pages.PageViews;

import java.lang.ref.WeakReference;

/**
 * Collects the shared-element views a page hands to the page opened on top of it. The result goes
 * into the new page's state.views, which the new page adds to its fragment transaction.
 */
public final class ViewsFactory
{
	/**
	 * The page that the page being opened will cover. PageNavigator.openPage sets it to its
	 * current page before it asks for the views; weak, so a closed activity's page is not kept.
	 */
	public static WeakReference<BasePage> coveredPage;

	private ViewsFactory()
	{
	}

	/**
	 * Returns the views the covered page shares with a page of the given type, or null when no
	 * page is covered or it shares none.
	 */
	public static PageViews forPageType(PageType type)
	{
		// Null both when coveredPage was never set and when its page has already been collected.
		BasePage page = coveredPage == null ? null : coveredPage.get();
		if(page == null)
		{
			return null;
		}

		return page.sharedViews(type);
	}
}

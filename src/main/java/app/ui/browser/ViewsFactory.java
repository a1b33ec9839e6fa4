package app.ui.browser;

import app.movie.pages.BasePage;
import app.movie.pages.PageType;
import app.movie.pages.PageViews;

/**
 * Collects the shared-element views a page hands to the page opened on top of it. The result goes
 * into the new page's state.sharedElements, which the new page adds to its fragment transaction.
 */
public final class ViewsFactory
{
	private ViewsFactory()
	{
	}

	/**
	 * Returns the views the covered page shares with a page of the given type, or null when no
	 * page is covered or it shares none.
	 */
	public static PageViews forPageType(BasePage coveredPage, PageType type)
	{
		if(coveredPage == null)
		{
			return null;
		}

		return coveredPage.sharedViews(type);
	}
}

package app.movie.pages;

import android.view.View;

import java.util.Map;

/**
 * Views a page exposes, keyed by name.
 */
public class PageViews {
	public Map<String, View> views;

	public PageViews() {
	}

	/**
	 * Starts with the given views; null leaves the page without views, as the no-arg form does.
	 */
	public PageViews(Map<String, View> views) {
		this.views = views;
	}
}

package app.movie.pages;

import android.view.View;

import java.util.Map;

/**
 * Views a page exposes, keyed by name.
 */
public class PageViews {
	public Map<String, View> views;
}

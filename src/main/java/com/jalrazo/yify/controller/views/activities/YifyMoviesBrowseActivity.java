/*
 * Hosts the movie browser. It creates a BrowserController, fills its page stack from saved state,
 * start extras or a cloud message, and shows a banner ad when remote config enables it. Pages are
 * saved as two parallel lists, holding each page's PageState and its PageType ordinal. loadPages
 * rebuilds the stack by opening the main page and re-creating each later page in order. Back is
 * offered to the navigator first.
 */
package com.jalrazo.yify.controller.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.config.RemoteConfig;
import app.config.RemoteConfigNotReadyException;
import app.ui.browser.BrowserController;
import app.ui.browser.PageNavigator;
import app.ui.listeners.BaseAnalyticsActivity;
import app.movie.pages.BasePage;
import app.movie.pages.PageState;
import app.movie.pages.PageType;
import app.player.PlayerUtils;

import common.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Movie browser activity.
 */
public class YifyMoviesBrowseActivity extends BaseAnalyticsActivity {

    public View bannerAdContainer;
    public AdView bannerAdView;
    public BrowserController pageManager;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        bannerAdContainer = findViewById(R.id.bannerAdContainer);
        bannerAdView = findViewById(R.id.bannerAdView);
        // Must exist before loadPages, which reads its pageNavigator.
        pageManager = new BrowserController(this);
        // Null on first start, so the main page opens; otherwise the saved page lists are
        // restored.
        loadPages(savedInstanceState);
        FragmentManager.enableDebugLogging(false);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        try {
            // If config is not ready, the exception is ignored and the container keeps the
            // visibility set by its layout.
            if (RemoteConfig.getInstance().ads.isAdMobBannerEnabled()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAdView.loadAd(adRequest);
                bannerAdContainer.setVisibility(View.VISIBLE);
            } else {
                bannerAdContainer.setVisibility(View.GONE);
            }
        } catch (final RemoteConfigNotReadyException ignore) { }

        // On recreation the saved pages already hold what the start extras opened.
        if (savedInstanceState != null) {
            return;
        }
        // Start extras, such as those forwarded by the splash, are loaded after the main page, so
        // a cloud page opens on top of it. Non-cloud extras without the page lists make
        // openMainPage run a second time.
        if (getIntent().getExtras() != null) {
            loadPages(getIntent().getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        // navigateBack returns false when it did not handle Back, and then the dispatcher takes over.
        boolean handled = pageManager.pageNavigator.navigateBack();
        if (!handled) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras arriving while the activity already exists are handled like start extras, so a
        // cloud page opens on top of the current one.
        if (intent.getExtras() != null) {
            loadPages(intent.getExtras());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        PageNavigator navigator = pageManager.pageNavigator;
        ArrayList<PageState> configurations = new ArrayList<>();
        ArrayList<Integer> targetPageTypes = new ArrayList<>();
        // The two lists stay index-aligned: entry i of each describes the same page of the stack.
        for (BasePage page : navigator.pageStack) {
            configurations.add(page.pageState);
            targetPageTypes.add(Integer.valueOf(page.pageType.ordinal()));
        }
        outState.putParcelableArrayList("pages_configurations", configurations);
        outState.putIntegerArrayList("target_page_types", targetPageTypes);
        super.onSaveInstanceState(outState);
    }

    public final void loadPages(Bundle bundle) {
        PageNavigator navigator = pageManager.pageNavigator;
        if (bundle == null) {
            navigator.openMainPage();
            return;
        }
        // cloud is a string extra, and parseBoolean is true only for "true" in any case, so a
        // missing or other value falls through to the saved-state path.
        boolean fromCloudMessage = Boolean.parseBoolean(bundle.getString("cloud"));
        if (fromCloudMessage) {
            String pageTypeId = bundle.getString("page");
            if (pageTypeId == null || pageTypeId.isEmpty()) {
                AppLogger.log("error", "PageHandler", "Page not found in cloud data.");
            } else {
                Bundle params = new Bundle();
                // page holds a PageType ordinal; a non-number throws NumberFormatException and an
                // out-of-range value throws ArrayIndexOutOfBoundsException.
                PageType pageType = PageType.values()[Integer.parseInt(pageTypeId)];
                MovieItemBean item;
                // Only ordinal 2 is handled, and it requires movie_id, while title and trailer id
                // may be null. Example: page "2" with movie_id "15" builds an item with id 15,
                // logs cm_view_load and opens the page, passing the current page's type or null.
                if (pageType.ordinal() == 2) {
                    String movieId = bundle.getString("movie_id");
                    if (movieId == null || movieId.isEmpty()) {
                        throw new NullPointerException("Movie Id not found for " + pageType + " load.");
                    }
                    int id = Integer.parseInt(movieId);

                    String title = bundle.getString("movie_title");
                    String ytTrailerId = bundle.getString("yt_trailer_id");

                    item = new MovieItemBean();
                    item.setId(id);
                    item.setTitle(title);
                    item.setYtTrailerId(ytTrailerId);

                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, pageType.name());
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, item.toString());
                    navigator.analytics.logEvent("cm_view_load", params);
                    BasePage currentPage = navigator.currentPage;
                    navigator.openPage(pageType, item, currentPage == null ? null : currentPage.pageType);
                } else {
                    AppLogger.log("error", "PageHandler", "Received Cloud Message but unable to open page.");
                }
            }
            return;
        }

        List<PageState> configurations = bundle.getParcelableArrayList("pages_configurations");
        List<Integer> targetPageTypes = bundle.getIntegerArrayList("target_page_types");
        // Both lists must be present; otherwise only the main page opens.
        boolean fromRecreation = configurations != null && targetPageTypes != null;
        if (!fromRecreation) {
            navigator.openMainPage();
            return;
        }

        navigator.openMainPage();

        BasePage page;
        PageType type;
        // Index 0 is skipped because openMainPage has just recreated it; each later page gets its
        // saved state applied before it is shown. Example: saved types main, X, Y open main and
        // then rebuild X and Y in that order.
        for (int i = 1; i < configurations.size(); i++) { //skip main
            PageState state = configurations.get(i);
            type = PageType.values()[targetPageTypes.get(i)];
            page = PlayerUtils.createPage(navigator.activity, type);
            page.pageState = state;
            page.applyState();
            navigator.showPage(page);
        }
    }
}

package app.movie.fragments;

import android.view.View;

import app.ui.browser.PageNavigator;
import app.movie.pages.BasePage;

public final class ToolbarBackClickListener implements View.OnClickListener {
    public final DownloadOptionsFragment fragment;

    public ToolbarBackClickListener(DownloadOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ParentSupportFragment.PresenterHost presenterHost = this.fragment.host;
        // Clicks before a host is attached are ignored. The host must be a BasePage whose
        // callbacks are PageNavigator.HostCallbacks.
        if (presenterHost != null) {
            ((PageNavigator.HostCallbacks) ((BasePage) presenterHost).callbacks).outer.navigateBack();
        }
    }
}

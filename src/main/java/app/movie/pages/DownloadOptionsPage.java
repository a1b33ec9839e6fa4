package app.movie.pages;

import android.os.Parcelable;
import android.view.View;

import com.jalrazo.yify.R;

import app.movie.fragments.DownloadOptionsFragment;
import app.movie.fragments.PageOptions;
import app.movies.models.LoadErrorType;

import g.m.b.c0;
import g.m.b.k0;
import g.m.b.p_2;

public class DownloadOptionsPage extends BasePage {

    public DownloadOptionsFragment fragment;

    public DownloadOptionsPage(p_2 activity) {
        super(activity);
    }

    @Override
    public boolean onBack() {
        c0 fm = host.o();
        g.m.b.a transaction = new g.m.b.a(fm);
        // Sets the same expand and shrink animation resources as attachFragment.
        transaction.b_3 = R.anim.anim_expand;
        transaction.c = R.anim.anim_shrink;
        transaction.d_4 = 0;
        transaction.e_3 = 0;
        transaction.o(fragment);
        transaction.e();
        host.o().W();
        // The container is hidden only after the transactions; attachFragment makes the same
        // container visible again.
        host.findViewById(state.pageIndex).setVisibility(View.GONE);
        viewState = ViewState.INACTIVE;
        return true;
    }

    @Override
    public PageViews sharedViews(PageType next) {
        return null;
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
        fragment = new DownloadOptionsFragment();
        fragment.lifecycleListener = this;
        fragment.host = this;

        PageState state = this.state;
        String tag = state.stateTag;
        Parcelable extraParcelable = state.extraParcelable;

        PageOptions options = new PageOptions();
        options.limit = R.layout.fragment_movie_download_options_layout;
        options.enabled = false;
        options.visible = false;
        options.cancelable = false;
        options.extra = extraParcelable;

        fragment.savedState = options;
    }

    @Override
    public void attachFragment() {
        // The container is made visible before the fragment is added into it.
        host.findViewById(state.pageIndex).setVisibility(View.VISIBLE);
        c0 fm = host.o();
        g.m.b.a transaction = new g.m.b.a(fm);

        transaction.b_3 = R.anim.anim_expand;
        transaction.c = R.anim.anim_shrink;
        transaction.d_4 = 0;
        transaction.e_3 = 0;

        int id = state.pageIndex;

        // The fragment's class name is passed as its tag.
        transaction.f(id, fragment, fragment.getClass().getName(), 1);
        transaction.d(null);
        transaction.e();
    }

    @Override
    public void onRefresh() {}

    @Override
    public void onError(Integer error, LoadErrorType loadingError) {}

    @Override
    public void onLoaded(Integer loaded, Object data) {
        fragment.handleLoaded(loaded, data);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if(visible) {

            attachMenu();
            refreshMenu();
            // Both branches skip all fragment work when host is null.
            if (host != null) {

                c0 fm = host.o();
                g.m.b.a transaction = new g.m.b.a(fm);

                transaction.p(fragment);
                transaction.e();
            }
        } else {

            if (host != null) {

                c0 fm = host.o();
                g.m.b.a transaction = new g.m.b.a(fm);

                // Hide the fragment, which must not belong to another fragment manager
                g.m.b.m_2 hiddenFragment = fragment;
                // Throws IllegalStateException when the fragment belongs to a manager other than
                // this transaction's. An unattached fragment passes the check.
                c0 attachedManager = hiddenFragment.D;
                if (attachedManager != null && attachedManager != transaction.q) {
                    throw new IllegalStateException("Cannot hide Fragment attached to a different FragmentManager. Fragment "
                            + hiddenFragment.toString() + " is already attached to a FragmentManager.");
                }
                transaction.b(new k0.a(4, hiddenFragment));
                transaction.e();
            }
        }
    }
}

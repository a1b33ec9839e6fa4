package app.movie.fragments;

import android.view.View;

import com.jalrazo.yify.R;

import java.util.List;
import java.util.Map;

import app.movie.pages.PageType;

public class SharedElementMapper extends g.i.b.r {
    public final AllDownloadsFragment fragment;

    public SharedElementMapper(AllDownloadsFragment detailsFragment) {
        this.fragment = detailsFragment;
    }

    @Override
    public void a(List<String> sharedElementNames, Map<String, View> sharedElements) {
        String movieTitle = this.fragment.getString (R.string.transitionName_movieTitle);
        for (String name : sharedElementNames) {
            Map<String, View> result = null;
            if (name.equals (movieTitle)){
                result = this.fragment.getSharedElements(PageType.MOVIE_DETAILS_PAGE);
            }

            if (result == null) {
                g.r.m_2.o("warn", "Transitions", "AllDownloadsFragment No shared views found for transition: " + name);
            } else {
                // Entries are merged, so a later name's views replace earlier ones under the same
                // key.
                sharedElements.putAll(result);
            }
        }
    }

}

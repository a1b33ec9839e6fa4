package app.ui.layout;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import g.s.b.n_2;

import java.util.List;

public class MovieItemDiffCallback extends n_2.b {

    public List<MovieItemBean> oldItems;
    public List<MovieItemBean> newItems;

    public MovieItemDiffCallback(List<MovieItemBean> oldItems, List<MovieItemBean> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int d() {
        // A null list counts as empty.
        return oldItems != null ? oldItems.size() : 0;
    }

    @Override
    public int c() {
        return newItems != null ? newItems.size() : 0;
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        // True only when the old item's IMDb id is non-null and equal to the new item's, so two
        // null ids never match.
        return oldItems.get(oldItemPosition).getImdbId() != null &&
                oldItems.get(oldItemPosition).getImdbId().equals(newItems.get(newItemPosition).getImdbId());
    }

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).getId() == newItems.get(newItemPosition).getId();
    }
}

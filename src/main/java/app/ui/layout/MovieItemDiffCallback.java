/*
 * Tells DiffUtil how two movie lists differ. A null list counts as empty, items match by getId(),
 * and a matched item counts as unchanged only when both share a non-null IMDb id.
 */
package app.ui.layout;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class MovieItemDiffCallback extends DiffUtil.Callback {

    public List<MovieItemBean> oldItems;
    public List<MovieItemBean> newItems;

    public MovieItemDiffCallback(List<MovieItemBean> oldItems, List<MovieItemBean> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems != null ? oldItems.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newItems != null ? newItems.size() : 0;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // An old item with a null IMDb id is always reported as changed, so DiffUtil asks for it
        // to be rebound.
        return oldItems.get(oldItemPosition).getImdbId() != null &&
                oldItems.get(oldItemPosition).getImdbId().equals(newItems.get(newItemPosition).getImdbId());
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).getId() == newItems.get(newItemPosition).getId();
    }
}

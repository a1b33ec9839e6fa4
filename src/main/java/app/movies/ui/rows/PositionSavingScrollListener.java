/*
 * Records how far a row's list has been scrolled. Whenever scrolling stops or starts settling, the
 * first visible item position is stored in the holder's ListingCache under the holder's request
 * id.
 */
package app.movies.ui.rows;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.movies.data.ListingCache;

public class PositionSavingScrollListener extends RecyclerView.OnScrollListener {

    public final MovieRowViewHolder holder;

    PositionSavingScrollListener(MovieRowViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // SCROLL_STATE_DRAGGING stores nothing; a later settle or idle overwrites the entry for
        // the same id.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
            case RecyclerView.SCROLL_STATE_SETTLING:
                ListingCache cache = holder.movieData;
                Integer requestId = holder.getRequestId();
                Integer offset = holder.layoutManager.findFirstVisibleItemPosition();
                cache.pageOffsets.put(requestId, offset);
                break;
        }
    }
}

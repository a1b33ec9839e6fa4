/*
 * Generic RecyclerView adapter that keeps a plain List and hands view-holder creation, view types,
 * binding and paging to a ListAdapterCallbacks instance, which must be set before the RecyclerView
 * asks for a count or view. Each bind writes the item into the holder's data field, lets the
 * holder bind itself, and then checks whether the bound position is close enough to the end to
 * request another page. Reading the item count also flips the empty-state flag and fires
 * onEmptyShown or onEmptyHidden. Setting the first list starts a load at once.
 */
package app.ui.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ListUtils;
import app.movies.ui.rows.BaseViewHolder;

import java.util.List;
import java.util.Objects;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ListRecyclerAdapter<
                VH extends BaseViewHolder, Data>
        extends RecyclerView.Adapter {

  public interface ListAdapterCallbacks<VH> {

    VH createViewHolder(ViewGroup parent, int viewType);

    default void onLoadMore() {}

    /**
     * @param vh The ViewHolder which should be updated to represent the contents of the item at the
     *     given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    default void bindViewHolder(VH vh, int position) {
      // The view holder itself is passed as the data argument.
      ListAdapterHooks.onItemBound(this, vh, position);
    }

    default void onEmptyShown() {}

    default void onEmptyHidden() {}

    int getItemViewType(int position);

    default void onItemAttached() {
      ListAdapterHooks.onItemAttached(this);
    }

    default void onItemDetached() {
      ListAdapterHooks.onItemDetached(this);
    }
  }

  public ListAdapterCallbacks<VH> callbacks;
  public List<Data> items = null;
  public int prefetchDistance = 2;
  public boolean loadingMore = false;
  // Used when the callbacks return -1 for a view type; it is -1 itself unless a caller changes it.
  public int defaultViewType = -1;
  // Starts false, so the first zero count fires onEmptyShown once.
  public boolean emptyShown;

  public ListRecyclerAdapter() {}

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // noinspection unchecked
    final VH viewHolder = (VH) holder;

    if (items != null) {
      final Data data = items.get(position);

      viewHolder.data = data;
      if (data != null) {
        viewHolder.bind(data);
      }
    }


    callbacks.bindViewHolder(viewHolder, position);

    maybeLoadMore(position);
  }

  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
    // noinspection unchecked
    final VH viewHolder = (VH) holder;

    if (items != null && !ListUtils.isEmpty(payloads)) {
      final Data data = items.get(position);

      viewHolder.data = data;
      if (data != null) {
        viewHolder.bindWithPayloads(data, payloads);
      }

      // This path only requires that callbacks is set and does not call bindViewHolder; the
      // no-payload path does both.
      Objects.requireNonNull(callbacks);

      maybeLoadMore(position);
    } else {
      onBindViewHolder(viewHolder, position);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return callbacks.createViewHolder(parent, viewType);
  }


  // Only checks that holder is non-null; the callbacks' onItemAttached hook is not called from
  // here.
  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    Objects.requireNonNull(holder);
  }


  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    Objects.requireNonNull(holder);
  }

  /** @param newItems New {@link List} to set */
  public void setItems(List<Data> newItems) {
    // Compared by reference, so passing the same list instance again does not notify or load.
    if (items != newItems) {
      final List<Data> oldItems = items;
      final boolean shouldLoadMore = oldItems == null;

      items = newItems;
      notifyDataSetChanged();
      //noinspection Constant
      if (shouldLoadMore == true) {
        // With an empty new list, 0 + 2 >= 0 holds, so the first list always triggers onLoadMore
        // unless a load is already flagged.
        maybeLoadMore(0);
      }
    }
  }

  // With prefetchDistance 2 and 10 items, binding position 8 gives 10 >= 10 and requests more,
  // while position 7 gives 9 and does not. Nothing in this class sets loadingMore back to false,
  // so after one trigger further calls do nothing until a caller clears it.
  public final void maybeLoadMore(int position) {
    if (!loadingMore && ((position + prefetchDistance) >= getItemCount())) {
      callbacks.onLoadMore();
      loadingMore = true;
    }
  }


  @Override
  public int getItemCount() {
    int itemCount = 0;

    if (items != null) {
      itemCount = items.size();
    }

    //noinspection Constant
    if (itemCount == 0) {
      if (!emptyShown) {
        callbacks.onEmptyShown();
        emptyShown = true;
      }
    } else {
      if (emptyShown) {
        emptyShown = false;
        callbacks.onEmptyHidden();
      }
    }

    return itemCount;
  }

  @Override
  public int getItemViewType(int position) {
    final int type = callbacks.getItemViewType(position);
    return type == -1 ? defaultViewType : type;
  }
}

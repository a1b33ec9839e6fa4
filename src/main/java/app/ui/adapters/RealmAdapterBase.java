package app.ui.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.movies.ui.rows.BaseViewHolder;

import io.realm.OrderedRealmCollection;

import java.util.List;
import java.util.Objects;

import io.realm.RealmModel;
import io.realm.RealmRecyclerViewAdapter;

@SuppressWarnings({"WeakerAccess", "unused"})
public class RealmAdapterBase<
                VH extends BaseViewHolder,
                Data extends RealmModel>
        extends RealmRecyclerViewAdapter<Data, RecyclerView.ViewHolder> {

  public interface AdapterCallbacks<VH> {

    VH createViewHolder(ViewGroup parent, int viewType);

    /**
     * @param vh The ViewHolder which should be updated to represent the contents of the item at the
     *     given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    void bindViewHolder(VH vh, int position);

    default void onEmptyShown() {}

    default void onEmptyHidden() {}

    int getItemViewType(int position);

    default long getItemId(int position) {
      return RealmAdapterHooks.stableItemId(this, position);
    }
  }

  public AdapterCallbacks<VH> callbacks;

  // Binding within this many items of the end marks loading. For example, with 10 items, binding
  // position 8 does it because 8 + 2 >= 10.
  public int prefetchDistance = 2;

  // Once true, maybeLoadMore does nothing. This class never sets it back to false.
  public boolean loadingMore = false;

  // A view type of -1 from the callbacks is replaced by this value.
  public int defaultViewType = -1;

  // Starts true, so the first empty count fires no onEmptyShown, and the first non-empty count
  // fires onEmptyHidden.
  public boolean emptyShown = true;

  public RealmAdapterBase(OrderedRealmCollection<Data> data) {
    super(data, true, true);
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // noinspection unchecked
    VH viewHolder = (VH) holder;

    // When g is null, only the callbacks bind the holder.
    if (getData() != null) {
      //noinspection unchecked
      final Data data = getData().get(position);

      viewHolder.data = data;
      // A null item is still stored in the holder, but bind is skipped.
      if (data != null) {
        viewHolder.bind(data);
      }
    }

    //noinspection unchecked
    callbacks.bindViewHolder(viewHolder, position);

    maybeLoadMore(position);
  }

  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
    // noinspection unchecked
    final VH viewHolder = (VH) holder;

    // The payload path skips callbacks.bindViewHolder. Empty payloads or a null g fall back to the
    // full bind.
    if (getData() != null && !app.common.ListUtils.isEmpty(payloads)) {
      //noinspection unchecked
      final Data data = getData().get(position);

      viewHolder.data = data;
      if (data != null) {
        viewHolder.bindWithPayloads(data, payloads);
      }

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

  public final void maybeLoadMore(int position) {
    // Only sets the flag; no load callback is called. callbacks must be non-null.
    if (!loadingMore && ((position + prefetchDistance) >= getItemCount())) {
      Objects.requireNonNull(callbacks);
      loadingMore = true;
    }
  }

  @Override
  public int getItemCount() {
    // The count is 0 unless the data is valid. Reading the count also fires the empty-state
    // callbacks, so callbacks must be set first.
    int itemCount = getData() != null && getData().isValid() ? getData().size() : 0;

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
  public long getItemId(int position) {
    return callbacks != null ? callbacks.getItemId(position) : 0L;
  }

  
  @Override
  public int getItemViewType(int position) {
    // callbacks must be non-null here.
    int type = callbacks.getItemViewType(position);
    return type == -1 ? defaultViewType : type;
  }
}

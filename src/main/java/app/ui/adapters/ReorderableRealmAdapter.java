package app.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.movie.fragments.RearrangeCallbacks;
import app.movie.fragments.PositionSwapTransaction;
import app.movie.search.SearchHistoryItem;
import app.movies.ui.rows.BaseViewHolder;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.Objects;


/** Realm adapter whose items can be dragged to a new position. */
@SuppressWarnings({ "WeakerAccess"})
public class ReorderableRealmAdapter<VH extends BaseViewHolder, Data extends RealmModel>
    extends RealmAdapterBase<VH, Data> implements DraggableItemAdapter<RecyclerView.ViewHolder> {

  // Swaps the two moved items inside a Realm transaction
  @Override
  public void onMoveItem(int fromPosition, int toPosition) {
    // A move is ignored without reorderCallbacks. Items must be SearchHistoryItem and the
    // callbacks a RearrangeCallbacks, or the casts throw ClassCastException. The target item
    // is passed to PositionSwapTransaction before the source item.
    if (reorderCallbacks != null) {
      Data fromItem = getData().get(fromPosition);
      Data toItem = getData().get(toPosition);
      RearrangeCallbacks rearrangeCallbacks = (RearrangeCallbacks) reorderCallbacks;
      Objects.requireNonNull(rearrangeCallbacks);
      SearchHistoryItem fromHistoryItem = (SearchHistoryItem) fromItem;
      SearchHistoryItem toHistoryItem = (SearchHistoryItem) toItem;
      RealmResults<SearchHistoryItem> searchHistory = rearrangeCallbacks.fragment.movies;
      // Only a z can run the transaction. Any other realm type throws IllegalStateException.
      Realm realm = searchHistory.getRealm();
      realm.executeTransaction(new PositionSwapTransaction(rearrangeCallbacks, toHistoryItem, fromHistoryItem));
    }
  }

  @Override
  public void onItemDragFinished(int fromPosition, int toPosition, boolean itemMoved) {}

  @Override
  public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
    return true;
  }

  public interface ReorderCallbacks<VH, Data> extends AdapterCallbacks<VH> {}

  @SuppressWarnings("WeakerAccess")
  public ReorderCallbacks<VH, Data> reorderCallbacks;

  // Stable ids come from callbacks.getItemId. Every id is 0 while callbacks is null.
  public ReorderableRealmAdapter(OrderedRealmCollection<Data> data) {
    super(data);
    setHasStableIds(true);
  }

  // The adapter is always reorderable
  @Override
  public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int from, int current, int to) {
    return true;
  }

  @Override
  public void onItemDragStarted(int position) {}

  @Override
  public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
    return null;
  }
}

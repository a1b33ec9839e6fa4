package app.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.movie.fragments.MovieFragmentCallbacks;
import app.movie.fragments.PositionSwapListener;
import app.movie.search.SearchHistoryItem;
import app.movies.ui.rows.BaseViewHolder;

import e.i.a.a.a.b.d;
import e.i.a.a.a.b.k_2;

import io.realm.OrderedRealmCollection;

import java.util.Objects;

import app.data.realm.movie.f0;
import app.data.realm.movie.w;
import app.data.realm.movie.z;

/** Realm adapter whose items can be dragged to a new position. */
@SuppressWarnings({ "WeakerAccess"})
public class ReorderableRealmAdapter<VH extends BaseViewHolder<VH, Data>, Data extends f0>
    extends RealmAdapterBase<VH, Data> implements d {

  // Swaps the two moved items inside a Realm transaction
  @Override
  public void j(int fromPosition, int toPosition) {
    // A move is ignored without reorderCallbacks. Items must be SearchHistoryItem and the
    // callbacks a MovieFragmentCallbacks, or the casts throw ClassCastException. The target item
    // is passed to PositionSwapListener before the source item.
    if (reorderCallbacks != null) {
      Data fromItem = (Data) g.get(fromPosition);
      Data toItem = (Data) g.get(toPosition);
      MovieFragmentCallbacks movieCallbacks = (MovieFragmentCallbacks) reorderCallbacks;
      Objects.requireNonNull(movieCallbacks);
      SearchHistoryItem fromHistoryItem = (SearchHistoryItem) fromItem;
      SearchHistoryItem toHistoryItem = (SearchHistoryItem) toItem;
      w searchHistory = movieCallbacks.fragment.searchHistory;
      searchHistory.m.e();
      k.b.a realm = searchHistory.m;
      // Only a z can run the transaction. Any other realm type throws IllegalStateException.
      if (!(realm instanceof z)) {
        throw new IllegalStateException("This method is only available for typed Realms");
      }
      ((z) realm).U(new PositionSwapListener(movieCallbacks, toHistoryItem, fromHistoryItem));
    }
  }

  @Override
  public void h(int fromPosition, int toPosition, boolean itemMoved) {}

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
  public boolean o(RecyclerView.ViewHolder holder, int from, int current, int to) {
    return true;
  }

  @Override
  public void q(int position) {}

  @Override
  public k_2 n(RecyclerView.ViewHolder holder, int position) {
    return null;
  }
}

// Stands in for the public API of Realm's Android adapters (io.realm.RealmRecyclerViewAdapter,
// io.realm:android-adapters), which Maven Central does not serve.
package io.realm;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over an ordered Realm collection. With autoUpdate, it listens to the
 * collection while attached to a RecyclerView: the first notification redraws everything, later
 * ones announce the removed and inserted items (and, with updateOnModification, the changed ones).
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {

    private final boolean hasAutoUpdates;
    private final boolean updateOnModification;
    private final OrderedRealmCollectionChangeListener<RealmResults<T>> listener;
    private final OrderedRealmCollection<T> adapterData;

    /**
     * Unmanaged data is accepted here, while Realm's adapter throws when given a collection that
     * is not managed.
     */
    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate, boolean updateOnModification) {
        this.adapterData = data;
        this.hasAutoUpdates = autoUpdate;
        this.updateOnModification = updateOnModification;
        this.listener = autoUpdate ? this::onCollectionChanged : null;
    }

    private void onCollectionChanged(RealmResults<T> collection, OrderedCollectionChangeSet changeSet) {
        if (changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL) {
            notifyDataSetChanged();
            return;
        }
        // Removals go from the last index down, so the earlier indices stay right.
        int[] deletions = changeSet.getDeletions();
        for (int i = deletions.length - 1; i >= 0; i--) {
            notifyItemRemoved(deletions[i]);
        }
        for (int index : changeSet.getInsertions()) {
            notifyItemInserted(index);
        }
        if (updateOnModification) {
            for (int index : changeSet.getChanges()) {
                notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (hasAutoUpdates && isDataValid()) {
            results().addChangeListener(listener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (hasAutoUpdates && isDataValid()) {
            results().removeChangeListener(listener);
        }
    }

    private RealmResults<T> results() {
        // A RealmList makes this throw, while Realm's adapter listens to a RealmList as well as to
        // RealmResults.
        if (!(adapterData instanceof RealmResults)) {
            throw new IllegalArgumentException("RealmCollection not supported: " + adapterData.getClass());
        }
        return (RealmResults<T>) adapterData;
    }

    @Override
    public int getItemCount() {
        return isDataValid() ? adapterData.size() : 0;
    }

    /**
     * @return the collection the adapter shows; may be null.
     */
    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }

    private boolean isDataValid() {
        return adapterData != null && adapterData.isValid();
    }
}

// Stands in for Realm Java's public API (io.realm.RealmResults): the live result of a query,
// evaluated in memory.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The stored objects that meet a query, in its sort order. The results are live: while the thread
 * that made them is in a write transaction they are found again on every access, a commit on that
 * thread shows at once, and a commit on another thread shows once the looper of the making thread
 * runs (without a looper, they keep what they found). After every commit that changes them, their
 * change listeners are told on that looper what was deleted, inserted and changed.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    /** How deep linked objects are compared when looking for changed objects. */
    private static final int CHANGE_DEPTH = 3;

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions;
    private final Field sortField;
    private final Sort sortOrder;
    private final Thread owner;
    private final Handler handler;
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> awaitingInitial = new CopyOnWriteArrayList<>();

    private List<E> rows;
    /** What the listeners were last told about: the rows and their contents. */
    private List<E> reportedRows;
    private List<Object> reportedContents;

    RealmResults(Realm realm, Class<E> clazz, List<Predicate<Object>> conditions, Field sortField, Sort sortOrder) {
        this.realm = realm;
        this.clazz = clazz;
        this.conditions = conditions;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.rows = evaluate();
        this.reportedRows = rows;
        this.reportedContents = contentsOf(rows);
        this.owner = Thread.currentThread();
        Looper looper = Looper.myLooper();
        this.handler = looper != null ? new Handler(looper) : null;
        realm.getStore().register(this);
    }

    private List<E> evaluate() {
        List<E> found = new ArrayList<>();
        for (Object object : realm.getStore().rows(clazz)) {
            boolean matches = true;
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(object)) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                found.add(clazz.cast(object));
            }
        }
        if (sortField != null) {
            found.sort((a, b) -> {
                int order = RealmQuery.compareValues(RealmStore.get(a, sortField), RealmStore.get(b, sortField));
                return sortOrder == Sort.DESCENDING ? -order : order;
            });
        }
        return found;
    }

    private static List<Object> contentsOf(List<?> objects) {
        List<Object> contents = new ArrayList<>(objects.size());
        for (Object object : objects) {
            contents.add(RealmStore.contents(object, CHANGE_DEPTH));
        }
        return contents;
    }

    @Override
    public E get(int location) {
        // Returns the stored instance itself, so writing its fields changes the store even outside
        // a write transaction, where a Realm managed object throws IllegalStateException.
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    private List<E> current() {
        realm.checkIfValid();
        if (Thread.currentThread() == owner && realm.getStore().isInTransaction()) {
            rows = evaluate();
        }
        return rows;
    }

    @Override
    public boolean isValid() {
        return !realm.isClosed();
    }

    /**
     * The results are found when they are made, so there is nothing left to load.
     *
     * @return true.
     */
    public boolean load() {
        realm.checkIfValid();
        return true;
    }

    /**
     * @return new results holding the same objects sorted by the field.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        realm.checkIfValid();
        return new RealmResults<>(realm, clazz, conditions, RealmQuery.sortableField(clazz, fieldName), sortOrder);
    }

    /**
     * Deletes every object of these results from the Realm; must run in a write transaction.
     *
     * @return true if something was deleted.
     */
    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        realm.checkInTransaction();
        List<E> objects = current();
        if (objects.isEmpty()) {
            return false;
        }
        for (E object : objects) {
            realm.getStore().delete(object);
        }
        rows = evaluate();
        return true;
    }

    /**
     * @throws IllegalStateException when the Realm is closed.
     */
    public Realm getRealm() {
        realm.checkIfValid();
        return realm;
    }

    /**
     * The listener is told once with State.INITIAL, then after each commit that changes these
     * results, always on the looper of the thread that made them.
     *
     * @throws IllegalStateException on a thread without a looper.
     */
    public void addChangeListener(final OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        realm.checkIfValid();
        if (handler == null) {
            throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
        }
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        awaitingInitial.add(listener);
        handler.post(() -> {
            if (awaitingInitial.remove(listener) && listeners.contains(listener) && isValid()) {
                listener.onChange(this, new CollectionChanges(OrderedCollectionChangeSet.State.INITIAL,
                        new int[0], new int[0], new int[0]));
            }
        });
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        listeners.remove(listener);
        awaitingInitial.remove(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        awaitingInitial.clear();
    }

    /**
     * Called by the store at the end of a write transaction, on the writing thread: results of
     * that thread show the outcome at once; after a commit, results of a thread with a looper
     * re-evaluate and notify there.
     */
    void afterTransaction(boolean committed) {
        if (Thread.currentThread() == owner) {
            rows = evaluate();
        }
        if (committed && handler != null) {
            handler.post(this::refresh);
        }
    }

    private void refresh() {
        if (!isValid()) {
            return;
        }
        List<E> newRows;
        List<Object> newContents;
        try {
            newRows = evaluate();
            newContents = contentsOf(newRows);
        } catch (RuntimeException e) {
            tellListeners(new CollectionChanges(OrderedCollectionChangeSet.State.ERROR, new int[0], new int[0], new int[0]));
            return;
        }
        rows = newRows;
        CollectionChanges changes = compare(reportedRows, reportedContents, newRows, newContents);
        reportedRows = newRows;
        reportedContents = newContents;
        if (changes != null) {
            tellListeners(changes);
        }
    }

    private void tellListeners(CollectionChanges changes) {
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> listener : listeners) {
            // A listener still waiting for its INITIAL call gets the new contents with it.
            if (!awaitingInitial.contains(listener) && listeners.contains(listener)) {
                listener.onChange(this, changes);
            }
        }
    }

    /**
     * Objects only in the old rows are deletions (old indices), objects only in the new rows are
     * insertions (new indices). Of the objects in both, those outside the longest run that kept
     * its relative order count as moved (a deletion and an insertion); the others whose contents
     * differ are changes (new indices).
     *
     * @return null when nothing changed.
     */
    private static CollectionChanges compare(List<?> oldRows, List<Object> oldContents, List<?> newRows, List<Object> newContents) {
        Map<Object, Integer> oldIndex = new IdentityHashMap<>();
        for (int i = 0; i < oldRows.size(); i++) {
            oldIndex.put(oldRows.get(i), i);
        }
        Map<Object, Integer> newIndex = new IdentityHashMap<>();
        for (int j = 0; j < newRows.size(); j++) {
            newIndex.put(newRows.get(j), j);
        }
        List<Integer> deletions = new ArrayList<>();
        for (int i = 0; i < oldRows.size(); i++) {
            if (!newIndex.containsKey(oldRows.get(i))) {
                deletions.add(i);
            }
        }
        List<Integer> insertions = new ArrayList<>();
        List<Integer> keptNew = new ArrayList<>();
        List<Integer> keptOld = new ArrayList<>();
        for (int j = 0; j < newRows.size(); j++) {
            Integer i = oldIndex.get(newRows.get(j));
            if (i == null) {
                insertions.add(j);
            } else {
                keptNew.add(j);
                keptOld.add(i);
            }
        }
        boolean[] inOrder = longestIncreasingRun(keptOld);
        List<Integer> changes = new ArrayList<>();
        for (int k = 0; k < keptNew.size(); k++) {
            int i = keptOld.get(k);
            int j = keptNew.get(k);
            if (!inOrder[k]) {
                deletions.add(i);
                insertions.add(j);
            } else if (!oldContents.get(i).equals(newContents.get(j))) {
                changes.add(j);
            }
        }
        if (deletions.isEmpty() && insertions.isEmpty() && changes.isEmpty()) {
            return null;
        }
        return new CollectionChanges(OrderedCollectionChangeSet.State.UPDATE,
                sorted(deletions), sorted(insertions), sorted(changes));
    }

    /**
     * @return for each value, whether it belongs to one longest strictly increasing subsequence.
     */
    private static boolean[] longestIncreasingRun(List<Integer> values) {
        int n = values.size();
        int[] tails = new int[n];
        int[] previous = new int[n];
        int length = 0;
        for (int k = 0; k < n; k++) {
            int low = 0;
            int high = length;
            while (low < high) {
                int mid = (low + high) >>> 1;
                if (values.get(tails[mid]) < values.get(k)) {
                    low = mid + 1;
                } else {
                    high = mid;
                }
            }
            previous[k] = low > 0 ? tails[low - 1] : -1;
            tails[low] = k;
            if (low == length) {
                length++;
            }
        }
        boolean[] member = new boolean[n];
        for (int k = length > 0 ? tails[length - 1] : -1; k >= 0; k = previous[k]) {
            member[k] = true;
        }
        return member;
    }

    private static int[] sorted(List<Integer> indices) {
        int[] array = new int[indices.size()];
        for (int k = 0; k < array.length; k++) {
            array[k] = indices.get(k);
        }
        Arrays.sort(array);
        return array;
    }

    /** The change set handed to listeners. */
    private static final class CollectionChanges implements OrderedCollectionChangeSet {
        private final State state;
        private final int[] deletions;
        private final int[] insertions;
        private final int[] changes;

        CollectionChanges(State state, int[] deletions, int[] insertions, int[] changes) {
            this.state = state;
            this.deletions = deletions;
            this.insertions = insertions;
            this.changes = changes;
        }

        @Override
        public State getState() {
            return state;
        }

        @Override
        public int[] getDeletions() {
            return deletions;
        }

        @Override
        public int[] getInsertions() {
            return insertions;
        }

        @Override
        public int[] getChanges() {
            return changes;
        }
    }
}

// Stands in for Realm Java's public API (io.realm.Realm): no Realm native core loads in a JVM, so
// this keeps each Realm file's objects in memory for the life of the process (see RealmStore).
package io.realm;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One opened Realm. Instances opened with configurations of the same file share their objects;
 * a write transaction holds that file's write lock on the calling thread, and each commit makes
 * the live RealmResults of every thread with a looper re-evaluate and notify their listeners.
 */
public class Realm {

    static volatile Context applicationContext;

    private static final Executor ASYNC_TRANSACTIONS = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "RealmAsyncTransaction");
        thread.setDaemon(true);
        return thread;
    });

    private final RealmConfiguration configuration;
    private final RealmStore store;
    private boolean closed;
    private boolean beganTransaction;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    /**
     * Must run before the first RealmConfiguration.Builder is created; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            Context appContext = context.getApplicationContext();
            applicationContext = appContext != null ? appContext : context;
        }
    }

    /**
     * Opens the configuration's Realm, creating it empty or running the migration when its stored
     * schema version is older than the configuration's.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        // Each call builds a new instance, where Realm hands back the same reference-counted
        // instance to repeated calls on one thread.
        return new Realm(configuration, RealmStore.open(configuration));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        configuration.checkSchemaClass(clazz);
        return new RealmQuery<>(this, clazz);
    }

    /**
     * @return true while the calling thread holds this Realm file's write transaction.
     */
    public boolean isInTransaction() {
        checkIfValid();
        return store.isInTransaction();
    }

    /**
     * Runs the transaction inside a write transaction and commits it. If it throws, every change
     * it made is rolled back and the exception is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (beganTransaction) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Runs the transaction on a background thread, with its own instance of this Realm. A failure
     * is rolled back and ends that thread's task with the exception.
     */
    public void executeTransactionAsync(final Transaction transaction) {
        // This returns nothing, where Realm returns a RealmAsyncTask that can cancel the
        // transaction.
        checkIfValid();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        final RealmConfiguration config = configuration;
        ASYNC_TRANSACTIONS.execute(() -> {
            Realm backgroundRealm = Realm.getInstance(config);
            try {
                backgroundRealm.executeTransaction(transaction);
            } finally {
                backgroundRealm.close();
            }
        });
    }

    /**
     * Stores a new object whose primary key is primaryKeyValue. Later changes made to the returned
     * object inside the transaction are what gets stored.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        checkInTransaction();
        configuration.checkSchemaClass(clazz);
        return store.createObject(clazz, primaryKeyValue);
    }

    /**
     * Stores a copy of the object and of the objects it links to; later changes to the given
     * object are not stored.
     */
    public void insert(RealmModel object) {
        checkIfValid();
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null object cannot be inserted into Realm.");
        }
        store.insert(object, configuration);
    }

    /**
     * Closing in the middle of this instance's write transaction rolls the transaction back.
     */
    public void close() {
        if (closed) {
            return;
        }
        if (beganTransaction) {
            cancelTransaction();
        }
        closed = true;
        store.release();
    }

    public boolean isClosed() {
        return closed;
    }

    RealmStore getStore() {
        return store;
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        if (!store.isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * These transaction methods are private here; Realm makes beginTransaction, commitTransaction
     * and cancelTransaction public so callers can run a transaction by hand.
     */
    private void beginTransaction() {
        checkIfValid();
        store.begin();
        beganTransaction = true;
    }

    private void commitTransaction() {
        beganTransaction = false;
        store.commit();
    }

    private void cancelTransaction() {
        beganTransaction = false;
        store.cancel();
    }

    /**
     * Work done inside a write transaction (executeTransaction).
     */
    public interface Transaction {

        void execute(Realm realm);
    }
}

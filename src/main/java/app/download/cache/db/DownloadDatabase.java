/*
 * Opens the encrypted Realm file that holds movies and saved search categories, and seeds 32
 * default categories when it finds none stored. The constructor initialises Realm, opens it with
 * buildConfig and runs SeedCategoriesTransaction, which calls populateCategories inside that
 * write. getInstance keeps one shared object in instance, while create always builds a new one;
 * close shuts the Realm and clears instance. queryMovies returns stored movies minus the ids
 * listed by the remote config, blocking until that config is ready.
 */
package app.download.cache.db;

import android.content.Context;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.data.db.realm.module.DownloadModule;
import com.jalrazo.yify.controller.data.db.realm.module.RowsAvailabilityAndOrdersModule;

import app.config.FilteredMoviesConfig;
import app.config.RemoteConfig;
import app.config.RemoteConfigNotReadyException;
import app.movie.search.SearchHistoryItem;
import app.movie.search.SearchQueryRecord;
import filter.model.FilteredMovieInfo;
import search.params.TorrentSearchParams;
import app.text.chain.TextChain;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import common.util.AppLogger;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.exceptions.RealmError;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

public class DownloadDatabase implements DatabaseHandle {

    /**
     * Set only by getInstance; create never stores into it, and close on any object resets it to
     * null.
     */
    public static DownloadDatabase instance;
    /**
     * Stays null when getInstance throws RealmError; close checks for that.
     */
    public Realm realm;

    /**
     * The Realm opened here belongs to the calling thread and may only be used on that thread.
     */
    public DownloadDatabase(Context context) {
        new WeakReference<>(context);
        // Library initialisation is serialized on Realm.class, so concurrent constructors do not run
        // it at the same time.
        synchronized (Realm.class) {
            Realm.init(context);
        }
        try {
            realm = Realm.getInstance(buildConfig());
            realm.executeTransaction(new SeedCategoriesTransaction(this));
        } catch (RealmError e) {
            AppLogger.log("error", "YifyTorrentsDB", "Thread Name: " + Thread.currentThread().getName());
            FirebaseCrashlytics.getInstance().log("Thread Name: " + Thread.currentThread().getName());
            FirebaseCrashlytics.getInstance().recordException(e);

            // Asks Crashlytics to send queued reports now.
            FirebaseCrashlytics.getInstance().sendUnsentReports();

        }
    }

    /**
     * Returns a new object with its own Realm instance on every call, separate from the cached
     * one.
     */
    public static synchronized DownloadDatabase create(Context context) {
        return new DownloadDatabase(context);
    }

    /**
     * Creates the shared object on the first call only; later calls ignore context. Being
     * synchronized on the class stops two threads from both creating it.
     */
    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context);
        }
        return instance;
    }

    /**
     * Each notEqualTo adds one more AND-ed condition. With filtered ids 7 and 9, the query keeps
     * every movie except 7 and 9; a null list leaves all movies in.
     */
    public RealmResults<MovieItemBean> queryMovies() {
        RealmQuery<MovieItemBean> query = realm.where(MovieItemBean.class);
        FilteredMoviesConfig filteredMovies = null;
        // Retry until the remote config has delivered the filtered movies
        while (filteredMovies == null) {
            try {
                filteredMovies = RemoteConfig.requireInstance().filteredMovies;
                ArrayList<FilteredMovieInfo> movies = filteredMovies.movies;
                if (movies != null) {
                    for (FilteredMovieInfo info : movies) {
                        query.notEqualTo("id", info.movieId);
                    }
                }
            } catch (RuntimeException re) {
                // Only a config that is not ready is retried, once per second on the calling
                // thread. Any other runtime failure, including one with no cause, is rethrown.
                if (re.getCause() instanceof RemoteConfigNotReadyException) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                } else {
                    throw re;
                }
            }
        }

        return query.findAll();
    }

    public void close() {
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        // Cleared even when this object is not the cached one, so the next getInstance builds a
        // fresh object.
        instance = null;
    }

    @Override
    public String toString() {
        // Fixed text; the file name and version mirror those set in buildConfig.
        return "Realm DB = 'YifyDownloads.realm' version = '2'. " + super.toString();
    }

    /**
     * Builds the configuration for file YifyDownloads.realm at schema version 2, with both modules
     * and the migration. Realm runs DownloadDatabaseMigration when a stored file has a lower
     * schema version.
     */
    public final RealmConfiguration buildConfig() {
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.name("YifyDownloads.realm");
        builder.schemaVersion(2L);

        // Clears any modules already on the builder, then adds DownloadModule first and
        // RowsAvailabilityAndOrdersModule after it.
        builder.modules(new DownloadModule(), new RowsAvailabilityAndOrdersModule());

        // Because every DownloadDatabaseMigration equals every other, two configs built here compare equal on
        // this field.
        builder.migration(new DownloadDatabaseMigration());

        // Assemble the encryption key piece by piece
        TextChain.create().appendLowerI().builder.get().append("!");
        TextChain.instance.builder.get().append("q");
        TextChain.instance.appendDigitFive().builder.get().append("6");
        TextChain.instance.appendB().builder.get().append("w");
        TextChain.instance.appendDigitFive().builder.get().append("Z");
        TextChain.instance.appendLowerT().builder.get().append("^");
        TextChain.instance.appendLowerA().appendB().builder.get().append("^");
        TextChain.instance.builder.get().append("4");
        TextChain.instance.builder.get().append("o");
        TextChain.instance.appendLowerP().builder.get().append("D");
        TextChain.instance.builder.get().append("7");
        TextChain.instance.appendLowerI().appendLowerP().builder.get().append("K");
        TextChain.instance.builder.get().append("L");
        TextChain.instance.builder.get().append("L");
        TextChain.instance.builder.get().append("n");
        TextChain.instance.builder.get().append("l");
        TextChain.instance.appendV().builder.get().append("b");
        TextChain.instance.builder.get().append("W");
        TextChain.instance.builder.get().append("4");
        TextChain.instance.appendLowerP().appendLowerK().appendDigitFive().appendLowerT().appendB().builder.get().append("M");
        TextChain.instance.builder.get().append("&&");
        TextChain.instance.builder.get().append("v");
        TextChain.instance.builder.get().append("9");
        TextChain.instance.builder.get().append("P");
        TextChain.instance.appendV().appendLowerE().builder.get().append("$");
        TextChain.instance.appendLowerY().builder.get().append("3");
        TextChain.instance.appendLowerA().builder.get().append("1");
        TextChain.instance.appendLowerY().builder.get().append("8");
        TextChain.instance.appendLowerA().appendV().builder.get().append("2");
        TextChain.instance.builder.get().append("z");
        TextChain.instance.builder.get().append("j");
        TextChain.instance.builder.get().append("X");
        TextChain.instance.builder.get().append("m");
        TextChain.instance.appendV().appendV().builder.get().append("H");
        TextChain.instance.builder.get().append("v");
        TextChain.instance.builder.get().append("F");
        TextChain.instance.builder.get().append("l");
        TextChain.instance.builder.get().append("A");

        // The assembled text must encode to exactly 64 UTF-8 bytes, the length Realm needs for an
        // encryption key. Any edit above that changes the length makes this method throw
        // IllegalArgumentException. Any change to the text at all leaves existing files
        // unreadable.
        byte[] key = TextChain.instance.toString().getBytes(StandardCharsets.UTF_8);

        if (key == null) {
            throw new IllegalArgumentException("A non-null key must be provided");
        }
        if (key.length != 64) {
            throw new IllegalArgumentException(String.format(Locale.US, "The provided key must be %s bytes. Yours was: %s", 64, key.length));
        }
        builder.encryptionKey(key);

        return builder.build();
    }

    /**
     * Builds 32 categories in memory, then stores each one with createObject as a managed
     * SearchHistoryItem linked to a SearchQueryRecord. This needs an open write transaction on
     * realm. SeedCategoriesTransaction calls it only when no categories exist, because a second
     * run would collide with existing primary keys.
     */
    public final void populateCategories() {
        ArrayList<SearchHistoryItem> categories = new ArrayList<>();
        // The six fixed categories get item ids 0 to 5 and params ids 100 to 105; every one except
        // 3D sets genre to ALL.
        TorrentSearchParams latestMovies = TorrentSearchParams.TorrentSearchParamsBuilder.create().withId(100).params;
        latestMovies.genre = TorrentSearchParams.Genre.ALL;
        latestMovies.sortBy = TorrentSearchParams.SortField.YEAR;
        latestMovies.sortOrder = TorrentSearchParams.SortOrder.DESCENDING;
        categories.add(new SearchHistoryItem(0L, "Latest Movies", SearchQueryRecord.fromParams(latestMovies)));
        TorrentSearchParams latestUploads = TorrentSearchParams.TorrentSearchParamsBuilder.create().withId(101).params;
        latestUploads.genre = TorrentSearchParams.Genre.ALL;
        // No sort is set here, so the params builder's default sort applies.
        categories.add(new SearchHistoryItem(1L, "Latest Uploads", SearchQueryRecord.fromParams(latestUploads)));
        TorrentSearchParams highlyRated = TorrentSearchParams.TorrentSearchParamsBuilder.create().withId(102).params;
        highlyRated.genre = TorrentSearchParams.Genre.ALL;
        highlyRated.sortBy = TorrentSearchParams.SortField.RATING;
        highlyRated.sortOrder = TorrentSearchParams.SortOrder.DESCENDING;
        categories.add(new SearchHistoryItem(2L, "Highly Rated", SearchQueryRecord.fromParams(highlyRated)));
        TorrentSearchParams famous = TorrentSearchParams.TorrentSearchParamsBuilder.create().withId(103).params;
        famous.genre = TorrentSearchParams.Genre.ALL;
        famous.sortBy = TorrentSearchParams.SortField.DOWNLOAD_COUNT;
        famous.sortOrder = TorrentSearchParams.SortOrder.DESCENDING;
        categories.add(new SearchHistoryItem(3L, "Famous", SearchQueryRecord.fromParams(famous)));
        TorrentSearchParams popular = TorrentSearchParams.TorrentSearchParamsBuilder.create().withId(104).params;
        popular.genre = TorrentSearchParams.Genre.ALL;
        popular.sortBy = TorrentSearchParams.SortField.LIKE_COUNT;
        popular.sortOrder = TorrentSearchParams.SortOrder.DESCENDING;
        categories.add(new SearchHistoryItem(4L, "Popular", SearchQueryRecord.fromParams(popular)));
        TorrentSearchParams threeD = TorrentSearchParams.TorrentSearchParamsBuilder.create().withId(105).params;
        // Filters on quality only; genre is left as the builder sets it.
        threeD.quality = TorrentSearchParams.Quality._3D;
        categories.add(new SearchHistoryItem(5L, "3D", SearchQueryRecord.fromParams(threeD)));
        TorrentSearchParams.Genre[] genres = TorrentSearchParams.Genre.values();
        int nextId = 6;
        int i = 1;
        // One category per genre, skipping the first entry
        for (int paramsId = 106; i < 27; paramsId++) {
            int categoryId = nextId;
            long id = nextId;
            String title = genres[i].label();
            // A genre labelled All beyond the first entry is stored under the title Latest.
            if (title.equalsIgnoreCase("All")) {
                title = "Latest";
            }
            TorrentSearchParams genreParams = TorrentSearchParams.TorrentSearchParamsBuilder.create().withId(paramsId).params;
            genreParams.genre = genres[i];
            categories.add(new SearchHistoryItem(Long.valueOf(id), title, SearchQueryRecord.fromParams(genreParams)));
            nextId = categoryId + 1;
            i = i + 1;
        }
        int position = 0;
        // order is stored as the list position, 0 for Latest Movies through 31 for the last genre.
        while (position < categories.size()) {
            SearchHistoryItem category = categories.get(position);
            // The title is the primary key, so two categories with the same title would make
            // createObject throw.
            SearchHistoryItem item = realm.createObject(SearchHistoryItem.class, category.getText());
            item.setOrder((long) position);

            item.setPinned(category.isPinned());

            // Keyed by the params id. Each field is copied from the in-memory record before the
            // link to the item is made; only this managed copy is saved.
            SearchQueryRecord storedQuery = realm.createObject(SearchQueryRecord.class, category.getQuery().getSourceId());
            storedQuery.setScope(category.getQuery().getScope());
            storedQuery.setQuery(category.getQuery().getQuery());
            storedQuery.setPageSize(category.getQuery().getPageSize());
            storedQuery.setPageNumber(category.getQuery().getPageNumber());
            storedQuery.setQuality(category.getQuery().realmGet$quality());
            storedQuery.setMinRating(category.getQuery().getMinRating());
            storedQuery.setGenre(category.getQuery().getGenre());
            storedQuery.setCategory(category.getQuery().getCategory());
            storedQuery.setSortField(category.getQuery().getSortField());
            storedQuery.setSortDirection(category.getQuery().getSortDirection());
            storedQuery.setHasSubtitles(category.getQuery().getHasSubtitles());
            item.setQuery(storedQuery);

            ++position;
        }
    }

}

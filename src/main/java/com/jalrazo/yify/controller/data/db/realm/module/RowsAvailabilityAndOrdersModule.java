/*
 * Groups the two search-record classes into one Realm module so a configuration can register just
 * these schemas.
 */
package com.jalrazo.yify.controller.data.db.realm.module;

import app.movie.search.SearchHistoryItem;
import app.movie.search.SearchQueryRecord;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {
        SearchHistoryItem.class,
        SearchQueryRecord.class
})
public class RowsAvailabilityAndOrdersModule {
}

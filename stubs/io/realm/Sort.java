// Stands in for Realm Java's public API (io.realm.Sort): the direction of a sort.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}

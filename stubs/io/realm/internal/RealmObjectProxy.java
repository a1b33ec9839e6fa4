// Stands in for Realm Java's API io.realm.internal.RealmObjectProxy, the interface of the
// generated proxy classes that back managed objects.
package io.realm.internal;

/**
 * Models call realm$injectObjectContext() from their constructors when they are a proxy. The
 * stand-in stores plain model instances and generates no proxies, so no object implements it.
 */
public interface RealmObjectProxy {

    void realm$injectObjectContext();
}

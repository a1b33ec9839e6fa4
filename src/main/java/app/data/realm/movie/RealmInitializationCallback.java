package app.data.realm.movie;

import io.realm.internal.OsSharedRealm;

public class RealmInitializationCallback implements OsSharedRealm.InitializationCallback {

    public final a realm;
    public final z.a config;

    public RealmInitializationCallback(a realm, z.a config) {
        this.realm = realm;
        this.config = config;
    }

    @Override
    public void onInit(OsSharedRealm sharedRealm) {
        // Wraps the freshly opened shared realm and hands it to the stored callback.
        z realmSession = new z(sharedRealm);
        // config.a receives a new z for each shared realm that triggers onInit.
        config.a(realmSession);
    }
}

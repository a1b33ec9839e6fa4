package app.torrent.handler;

import com.frostwire.jlibtorrent.swig.settings_pack;

import app.session.SettingsBundle;

/**
 * Class to hold preset Settings for the handler's torrent session.
 *
 * @see SettingsBundle
 */
public class SessionSettings {
    public boolean anonymousMode;
    public int downloadRateLimit;
    public int uploadRateLimit;
    public int connectionsLimit;
    public int dhtLimit;
    public boolean flagged;

    /**
     * verify is stored as flagged, which TorrentStartTask uses to require connectivity before
     * starting.
     */
    public SessionSettings(boolean anonymousMode,
                           int connectionsLimit,
                           int downloadRateLimit,
                           int uploadRateLimit,
                           int dhtLimit,
                           boolean verify,
                           SettingsPreset preset) {
        this.anonymousMode = anonymousMode;
        this.connectionsLimit = connectionsLimit;
        this.downloadRateLimit = downloadRateLimit;
        this.uploadRateLimit = uploadRateLimit;
        this.dhtLimit = dhtLimit;
        flagged = verify;
    }

    /**
     * Builds and returns a SettingsBundle according to current configurations supplied.
     * @return SettingsBundle
     *
     * @see SettingsBundle
     */
    public SettingsBundle buildSettings() {
        // Builds a fresh bundle on each call, so field changes take effect only through another
        // call.
        SettingsBundle bundle = new SettingsBundle();
        bundle.settings.set_bool(settings_pack.bool_types.anonymous_mode.swigValue(), anonymousMode);
        bundle.settings.set_int(settings_pack.int_types.connections_limit.swigValue(), connectionsLimit);
        // To libtorrent, a rate limit of 0 means unlimited.
        bundle.settings.set_int(settings_pack.int_types.download_rate_limit.swigValue(), downloadRateLimit);
        bundle.settings.set_int(settings_pack.int_types.upload_rate_limit.swigValue(), uploadRateLimit);
        bundle.settings.set_int(settings_pack.int_types.active_dht_limit.swigValue(), dhtLimit);
        // Listens on all IPv4 and IPv6 interfaces. Port 0 lets the system pick a free port.
        bundle.settings.set_str(settings_pack.string_types.listen_interfaces.swigValue(), "0.0.0.0:0,[::]:0");
        return bundle;
    }
}

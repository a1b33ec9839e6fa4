package app.torrent.handler;

import com.frostwire.jlibtorrent.SettingsPack;

/**
 * Class to hold preset Settings for the handler's torrent session.
 *
 * @see SettingsPack
 */
public class SessionSettings {
    public boolean anonymousMode;
    public int downloadRateLimit;
    public int uploadRateLimit;
    public int connectionsLimit;
    public int dhtLimit;
    public boolean wifiOnly;

    /**
     * wifiOnly keeps torrents off mobile data; TorrentStartTask also uses it to require
     * connectivity before starting.
     */
    public SessionSettings(boolean anonymousMode,
                           int connectionsLimit,
                           int downloadRateLimit,
                           int uploadRateLimit,
                           int dhtLimit,
                           boolean wifiOnly,
                           SettingsPreset preset) {
        this.anonymousMode = anonymousMode;
        this.connectionsLimit = connectionsLimit;
        this.downloadRateLimit = downloadRateLimit;
        this.uploadRateLimit = uploadRateLimit;
        this.dhtLimit = dhtLimit;
        this.wifiOnly = wifiOnly;
    }

    /**
     * Builds and returns a SettingsPack according to current configurations supplied.
     * @return SettingsPack
     *
     * @see SettingsPack
     */
    public SettingsPack buildSettings() {
        // Builds a fresh bundle on each call, so field changes take effect only through another
        // call.
        SettingsPack bundle = new SettingsPack();
        bundle.anonymousMode(anonymousMode);
        bundle.connectionsLimit(connectionsLimit);
        // To libtorrent, a rate limit of 0 means unlimited.
        bundle.downloadRateLimit(downloadRateLimit);
        bundle.uploadRateLimit(uploadRateLimit);
        bundle.activeDhtLimit(dhtLimit);
        // Listens on all IPv4 and IPv6 interfaces. Port 0 lets the system pick a free port.
        bundle.listenInterfaces("0.0.0.0:0,[::]:0");
        return bundle;
    }
}

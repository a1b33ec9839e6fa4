package com.frostwire.jlibtorrent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for jlibtorrent's {@code SettingsPack}: a set of session settings. Only the settings the
 * project sets are here. A pack holds only the values set on it; {@link SessionManager#applySettings}
 * merges them into the running session, like libtorrent's {@code apply_settings}. Of these the
 * local-swarm engine acts on the download rate limit (bytes per second, 0 = unlimited); the others
 * (connections, DHT, interfaces, anonymous mode) have no counterpart in a folder swarm and are only
 * kept.
 */
public final class SettingsPack {

    final Map<String, Object> values = new HashMap<>();

    public SettingsPack() {
    }

    public SettingsPack anonymousMode(boolean value) {
        values.put("anonymous_mode", value);
        return this;
    }

    public SettingsPack connectionsLimit(int value) {
        values.put("connections_limit", value);
        return this;
    }

    public int downloadRateLimit() {
        return intValue("download_rate_limit");
    }

    public SettingsPack downloadRateLimit(int value) {
        values.put("download_rate_limit", value);
        return this;
    }

    /**
     * Only stored: nothing reads it back, whereas libtorrent throttles uploads to this many bytes
     * per second.
     */
    public SettingsPack uploadRateLimit(int value) {
        values.put("upload_rate_limit", value);
        return this;
    }

    public SettingsPack activeDhtLimit(int value) {
        values.put("active_dht_limit", value);
        return this;
    }

    public SettingsPack listenInterfaces(String value) {
        values.put("listen_interfaces", value);
        return this;
    }

    private int intValue(String name) {
        Object v = values.get(name);
        return v == null ? 0 : (Integer) v;
    }
}

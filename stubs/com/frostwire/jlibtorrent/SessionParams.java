package com.frostwire.jlibtorrent;

/**
 * Stand-in for jlibtorrent's {@code SessionParams}: the settings a session starts with.
 */
public class SessionParams {

    private final SettingsPack settings;

    public SessionParams(SettingsPack settings) {
        this.settings = settings;
    }

    public SettingsPack settings() {
        return settings;
    }
}

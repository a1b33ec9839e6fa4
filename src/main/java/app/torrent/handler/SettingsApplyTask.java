package app.torrent.handler;

import app.session.NativeSession;
import app.session.SettingsBundle;

public final class SettingsApplyTask implements Runnable {
    public final TorrentServiceHandler handler;
    public final SessionSettings settings;

    public SettingsApplyTask(TorrentServiceHandler handler, SessionSettings settings) {
        this.handler = handler;
        this.settings = settings;
    }

    @Override
    public final void run() {
        TorrentServiceHandler handler = this.handler;
        SessionSettings settings = this.settings;
        // Does not wait for initialization. Settings given before it are kept in handler.settings
        // and used by SessionInitTask.
        TorrentHandler core = handler.core;
        if(core != null) {
            core.config = settings;
        }
        handler.settings = settings;
        NativeSession session = handler.session;
        if (session != null) {
            SettingsBundle bundle = settings.buildSettings();
            // Applied to the running session only when it exists; otherwise they are only stored.
            if (session.swig != null) {
                session.swig.apply_settings(bundle.settings);
            }
        }
    }
}

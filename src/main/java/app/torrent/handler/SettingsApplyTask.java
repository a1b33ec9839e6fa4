/*
 * Applies a new SessionSettings to a torrent handler. It stores the settings on the core, if one
 * exists, and on the handler, then pushes the built SettingsPack into the session if that session
 * is running. It does not wait for initialization, so settings stored before the session starts
 * are the ones SessionInitTask builds from.
 */
package app.torrent.handler;

import com.frostwire.jlibtorrent.SessionManager;
import com.frostwire.jlibtorrent.SettingsPack;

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
        TorrentHandler core = handler.core;
        if(core != null) {
            core.config = settings;
        }
        handler.settings = settings;
        SessionManager session = handler.session;
        if (session != null) {
            SettingsPack bundle = settings.buildSettings();
            if (session.isRunning()) {
                session.applySettings(bundle);
            }
        }
    }
}

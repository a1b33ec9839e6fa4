/*
 * Runs torrent downloads as a foreground service. onCreate shows an ongoing notification and
 * builds a TorrentServiceHandler with a TorrentDownloader worker. It then posts the session-init,
 * settings, tracker-provider and alert-listener tasks to the worker's handler, in that order.
 * Torrent operations, whether they come from onStartCommand intents or from the bound
 * ServiceBinder, are posted as tasks to that same handler. The binder also owns the Realm download
 * database, which opens only once RemoteConfig has been fetched, and a movie query whose changes
 * go to TorrentQueryObserver. The service stops on the stop broadcast or the pause-all action, or,
 * after its task is removed, once the alert listener counts no active torrents.
 */
package com.jalrazo.yify.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.views.activities.SplashActivity;

import app.torrent.TorrentKey;
import app.torrent.util.TorrentUtils;
import app.torrent.handler.TrackerProviderInitTask;
import app.torrent.handler.HandlerShutdownTask;
import app.torrent.handler.TorrentPauseByKeyTask;
import app.torrent.handler.ServiceState;
import app.torrent.handler.SessionInitTask;
import app.torrent.handler.SessionSettings;
import app.torrent.handler.SettingsApplyTask;
import app.torrent.handler.TorrentCancelTask;
import app.torrent.handler.TorrentDeleteTask;
import app.torrent.handler.TorrentFetchTask;
import app.torrent.handler.TorrentListenerAttachTask;
import app.torrent.handler.TorrentListenerDetachTask;
import app.torrent.handler.AlertListenerAddTask;
import app.torrent.handler.TorrentRemoveTask;
import app.torrent.handler.TorrentResumeTask;
import app.torrent.handler.TorrentServiceHandler;
import app.torrent.handler.TorrentStartTask;
import app.torrent.handler.TorrentStopTask;
import torrent.listener.StreamListener;
import app.torrent.stream.TorrentInputSource;
import app.sync.list.ItemListLoader;
import app.config.AppSettings;
import app.config.RemoteConfig;
import app.download.cache.db.DatabaseHandle;
import app.download.cache.db.DeleteByIdTransaction;
import app.download.cache.db.DownloadDatabase;
import app.download.cache.db.InsertMovieTransaction;
import app.common.ListUtils;
import app.torrent.service.TorrentQueryObserver;
import app.torrent.service.TorrentServiceBinder;
import app.torrent.loader.TorrentDownloader;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

import com.frostwire.jlibtorrent.AlertListener;
import com.frostwire.jlibtorrent.alerts.Alert;
import com.frostwire.jlibtorrent.alerts.AlertType;

import androidx.core.app.NotificationCompat;

import common.util.AppLogger;
import common.util.PreferenceHelper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * TorrentDownloadService downloads and download buffers using BitTorrents.
 */
public class TorrentDownloadService extends Service {

    /**
     * Package name, used as the notification channel id.
     */
    public static String appPackage;

    /**
     * Returned from onBind. onDestroy releases its query and database and then sets this field to
     * null.
     */
    public ServiceBinder binder = new ServiceBinder();

    /**
     * Torrent handler that performs its work on a worker thread.
     */
    public TorrentServiceHandler torrentHandler;

    /**
     * Set by onTaskRemoved; once true, the alert listener stops the service when
     * activeTorrentCount reaches zero or below. A start intent with no action or no extras resets
     * it to false.
     */
    public boolean taskRemoved = false;

    /**
     * In this class it is changed only by the alert listener. onTaskRemoved keeps the service in
     * the foreground only while it is above zero.
     */
    public int activeTorrentCount = 0;

    /**
     * RemoteConfig.listeners holds its listeners weakly, so the one that opens the download
     * database is also held here.
     */
    public RemoteConfig.Listener configListener;

    /**
     * Listener to stop foreground service.
     */
    public final AlertListener torrentListener = new AlertListener() {

        // Limits the alerts delivered to alert() to these two types; alert() then tells them apart
        // by ordinal.
        @Override
        public int[] types() {
            return new int[]{AlertType.ADD_TORRENT.swig(),
                    AlertType.TORRENT_FINISHED.swig()};
        }

        @Override
        public void alert(Alert<?> alert) {
            // Keep count of the torrents that are still running.
            int ordinal = alert.type().ordinal();
            // Ordinal 0 lowers the count and ordinal 9 raises it; any other ordinal leaves it
            // unchanged. The count can go below zero, which the <= 0 test below still treats as
            // idle.
            if (ordinal == 0) {
                --activeTorrentCount;
            } else if (ordinal == 9) {
                ++activeTorrentCount;
            }

            // An idle count stops the service only after the task has been removed; while the task
            // exists, the service keeps running with no torrents.
            if (activeTorrentCount <= 0 && taskRemoved) {
                stopForegroundService();
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.log("debug", TorrentDownloadService.class.getSimpleName(), " onBind(" + intent + ").");
        return binder;
    }

    @Override
    public void onCreate() {
        AppLogger.log("debug", TorrentDownloadService.class.getSimpleName(), "Created.");


        // Stored statically because startForegroundWithChannel and createNotification both use it
        // as the channel id, so it must be set before the foreground calls just below.
        appPackage = getPackageName();

        // Start the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundWithChannel();
        } else {
            // ID_NORMAL is the id onDestroy cancels.
            startForeground(ID_NORMAL, createNotification());
        }

        // Initialize the TorrentDownloadService Handler.
        this.torrentHandler = new TorrentServiceHandler(getApplicationContext());
        TorrentServiceHandler handler = this.torrentHandler;

        // Initialize the Torrent Client library.
        if (handler.state == ServiceState.IDLE) {
            handler.state = ServiceState.INITIALIZING;
            AppLogger.log("debug", "TorrentServiceHandler", "Initializing Torrent Service Handler");
            TorrentDownloader worker;
            synchronized (TorrentDownloader.class) {
                worker = new TorrentDownloader();
            }
            handler.worker = worker;
            worker.handler.post(new SessionInitTask(handler));
        }

        final String pk = AppSettings.hashKey;

        // These preferences and AppSettings limits are read once here; later changes reach the
        // session only through ServiceBinder.configure.
        final boolean anonymous = PreferenceHelper.getPreferences(getApplicationContext())
                .getBoolean("remain_anonymous", false);

        // Use the default settings configuration provided by the application.
        final int maxConnectionLimit = AppSettings.getMaxSimultaneousConnections(getApplicationContext());
        final int maxDownloadRate = AppSettings.getMaxDownloadRate(getApplicationContext());
        final int maxUploadRate = AppSettings.getMaxUploadRate(getApplicationContext());

        final int maxDHTRate = AppSettings.getMaxDhtRate(getApplicationContext());

        final boolean wifiOnly = PreferenceHelper.getPreferences(getApplicationContext())
                .getBoolean("download_over_wifi_only", false);

        // Create settings to use for the service.
        SessionSettings settings = new SessionSettings(anonymous, maxConnectionLimit, maxDownloadRate, maxUploadRate,
                maxDHTRate, wifiOnly, null);

        // Apply settings to the service handler.
        TorrentServiceHandler serviceHandler = this.torrentHandler;
        // Posted after SessionInitTask on the same worker handler, followed by the
        // tracker-provider and alert-listener tasks.
        serviceHandler.worker.handler.post(new SettingsApplyTask(serviceHandler, settings));

        // Hand the loader class to the service handler.
        serviceHandler.worker.handler.post(new TrackerProviderInitTask(serviceHandler, ItemListLoader.class));

        // Listen to torrent alerts.
        serviceHandler.worker.handler.post(new AlertListenerAddTask(serviceHandler, this.torrentListener));

        // Listen to stop events from stop intent filters.
        IntentFilter stopFilter = new IntentFilter(ACTION_STOP_SERVICE);
        // From Android 13 the export flag can be passed; RECEIVER_NOT_EXPORTED limits the receiver
        // to this app's broadcasts, which fits the package-scoped stop intent built in
        // createNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.stopReceiver, stopFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.stopReceiver, stopFilter);
        }

        // Open the download database once the remote configuration is available.
        final RemoteConfig.Listener config = new RemoteConfig.Listener() {
            @Override
            public void onRemoteConfigUpdated() {

                // The listener removes itself from RemoteConfig.listeners, and clears any cleared
                // references in the same pass, before opening the database.
                Iterator<WeakReference<RemoteConfig.Listener>> it = RemoteConfig.listeners.iterator();

                // Drop cleared listeners and this one.
                while (it.hasNext()) {
                    RemoteConfig.Listener l = it.next().get();
                    if (l == null || l == this) it.remove();
                }

                ServiceBinder binder = TorrentDownloadService.this.binder;

                // Create a database instance for reading torrents
                DownloadDatabase database = DownloadDatabase.create(getApplicationContext());
                // Until this runs, downloadDatabase is null, and addToDownloads and removeFromDownloads
                // cast and use it.
                binder.downloadDatabase = database;

                // Query the movies and observe their changes.
                binder.subscription = database.queryMovies();
                // From here on, TorrentQueryObserver receives the query's changes; onDestroy
                // removes it only if subscription was set.
                binder.subscription.addChangeListener(binder.observer);
            }
        };

        // Add listener to list.
        configListener = config;
        // Held weakly in the shared list and strongly in configListener, so the listener lives as
        // long as the service does.
        RemoteConfig.listeners.add(new WeakReference<>(config));

        // If the config was fetched before this service was created, the database opens
        // immediately instead of waiting for an update.
        if (RemoteConfig.fetched) {
            config.onRemoteConfigUpdated();
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.log("debug", TorrentDownloadService.class.getSimpleName(), "Destroyed.");

        // Unregister the stop service receiver.
        unregisterReceiver(this.stopReceiver);

        // Shutdown the handler.
        TorrentServiceHandler serviceHandler  = this.torrentHandler;
        // Shutdown is posted rather than run, so it is queued behind tasks already on the worker
        // handler.
        serviceHandler.worker.handler.post(new HandlerShutdownTask(serviceHandler));

        // Null the service handler.
        this.torrentHandler = null;

        final ServiceBinder binder = this.binder;

        // Stop realm query; there is none when the remote config never arrived.
        if (binder.subscription != null) binder.subscription.removeChangeListener(binder.observer);
        binder.subscription = null;

        // A listener still waiting for the remote config is dropped with the service.
        Iterator<WeakReference<RemoteConfig.Listener>> it = RemoteConfig.listeners.iterator();
        while (it.hasNext()) {
            if (it.next().get() == configListener) it.remove();
        }

        // Close database reference.
        DatabaseHandle downloadDatabase = binder.downloadDatabase;
        if (downloadDatabase != null) {
            ((DownloadDatabase) downloadDatabase).close();
            binder.downloadDatabase = null;
        }

        // Null binder object.
        this.binder = null;

        // Cancel notification alerts.
        if (getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE) != null) {
            ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancel(ID_NORMAL);
        }

        stopSelf();
    }

    /**
     * Every startForeground call here uses ID_NORMAL, and onDestroy cancels it.
     * ID_OPEN_APPLICATION_ACTION is the request code of the notification's content PendingIntent.
     */
    private static final int ID_NORMAL = 2,
            ID_OPEN_APPLICATION_ACTION = 541;

    /**
     * ACTION_STOP_SERVICE is handled by StopReceiver; the others are matched in onStartCommand.
     * ACTION_PAUSE_TORRENTS stops the whole service rather than pausing each torrent.
     */
    private static final String ACTION_STOP_SERVICE = "com.jalrazo.yify.service.TorrentDownloadService.stopService",
            ACTION_STOP_TORRENT = "com.jalrazo.yify.service.TorrentDownloadService.stopTorrent",
            ACTION_START_TORRENT = "com.jalrazo.yify.service.TorrentDownloadService.startTorrent",
            ACTION_PAUSE_TORRENTS = "com.jalrazo.yify.service.TorrentDownloadService.stopTorrents",
            ACTION_PAUSE_TORRENT = "com.jalrazo.yify.service.TorrentDownloadService.pauseTorrent",
            ACTION_REMOVE_TORRENT = "com.jalrazo.yify.service.TorrentDownloadService.removeTorrent",
            ACTION_DELETE_TORRENT = "com.jalrazo.yify.service.TorrentDownloadService.deleteTorrent";

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        AppLogger.log("debug", TorrentDownloadService.class.getSimpleName(), "onStartCommand(" + intent + ", " + flags + ", " + startId + ").");

        // The system passes a null intent when it restarts the service with no pending start.
        // START_REDELIVER_INTENT asks it to deliver the last start intent again after a kill.
        if (null == intent) return Service.START_REDELIVER_INTENT;

        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        AppLogger.log("info", TorrentDownloadService.class.getSimpleName(), "Action: " + action);
        AppLogger.log("info", TorrentDownloadService.class.getSimpleName(), "Bundle: " + bundle);

        // A start with no action or no extras, such as the plain start from
        // ServiceRestarterReceiver, only clears taskRemoved, so the alert listener's task-removed
        // check does not stop a restarted service.
        if (TextUtils.isEmpty(action) || bundle == null) {
            taskRemoved = false;
            return Service.START_REDELIVER_INTENT;
        }

        final ServiceBinder binder = this.binder;

        switch (action) {
            case ACTION_START_TORRENT:
                // Each per-torrent action reads a TorrentKey Parcelable from the "torrent" extra;
                // when it is missing, the action is logged and skipped.
                TorrentKey torrent = bundle.getParcelable("torrent");
                if (null == torrent) {
                    AppLogger.log("warn", TorrentDownloadService.class.getSimpleName(), "Attempt to add empty or null list of torrents.");
                    break;
                }
                binder.startDownload(torrent);
                break;
            case ACTION_STOP_TORRENT:
                torrent = bundle.getParcelable("torrent");
                if (null == torrent) {
                    AppLogger.log("warn", TorrentDownloadService.class.getSimpleName(), "Attempt to add empty or null list of torrents.");
                    break;
                }
                binder.stopDownload(torrent);
                break;
            case ACTION_PAUSE_TORRENTS:
                // Stops the whole service; queued torrent tasks are not touched here.
                stopForegroundService();
                stopSelf();
                break;
            case ACTION_PAUSE_TORRENT:
                torrent = bundle.getParcelable("torrent");
                if (null == torrent) {
                    AppLogger.log("warn", TorrentDownloadService.class.getSimpleName(), "Attempt to add empty or null list of torrents.");
                    break;
                }
                binder.pauseTorrent(torrent);
                break;
            case ACTION_REMOVE_TORRENT:
                torrent = bundle.getParcelable("torrent");
                if (null == torrent) {
                    AppLogger.log("warn", TorrentDownloadService.class.getSimpleName(), "Attempt to add empty or null list of torrents.");
                    break;
                }

                TorrentServiceHandler serviceHandler = this.torrentHandler;

                // Remove torrent from service.
                serviceHandler.worker.handler.post(new TorrentRemoveTask(serviceHandler, torrent));
                break;
            case ACTION_DELETE_TORRENT:
                // Delete posts a TorrentDeleteTask, then reads the same extra again and posts a
                // TorrentRemoveTask, so the remove is queued after the file delete.
                torrent = bundle.getParcelable("torrent");
                if (null == torrent) {
                    AppLogger.log("warn", TorrentDownloadService.class.getSimpleName(), "Attempt to delete empty or nul torrent.");
                } else {
                    serviceHandler = this.torrentHandler;
                    serviceHandler.worker.handler.post(new TorrentDeleteTask(serviceHandler, torrent));
                }
                torrent = bundle.getParcelable("torrent");
                if (null == torrent) {
                    AppLogger.log("warn", TorrentDownloadService.class.getSimpleName(), "Attempt to add empty or null list of torrents.");
                    break;
                }
                serviceHandler = this.torrentHandler;
                serviceHandler.worker.handler.post(new TorrentRemoveTask(serviceHandler, torrent));
                break;
        }

        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Creates the download notification channel and starts the service in the foreground.
     */
    public final void startForegroundWithChannel() {

        // The channel id is appPackage, which createNotification also passes to its builder.
        // Calling createNotificationChannel again with the same id updates the existing channel
        // instead of adding one.
        String channelName = getString(R.string.downloader_notification_channel_name);

        // create channel.
        NotificationChannel notificationChannel = new NotificationChannel(appPackage
                , channelName
                , NotificationManager.IMPORTANCE_HIGH
        );

        // Green light, private on the lock screen.
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager notificationManager = (android.app.NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.createNotificationChannel(notificationChannel);

        // From Android Q, startForeground takes a service type, here data sync. Callers reach this
        // method only on O or later, so on older releases neither branch would run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(ID_NORMAL, createNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(ID_NORMAL, createNotification());
        }
    }

    public StopReceiver stopReceiver = new StopReceiver();

    /**
     * Builds the ongoing notification shown while the service runs in the foreground.
     */
    public final Notification createNotification() {

        // The channel id matches the channel made in startForegroundWithChannel;
        // NotificationCompat ignores it before O.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, appPackage);

        builder.setOngoing(true);

        // Provide notice title and content.
        builder.setContentTitle(getString(R.string.notification_title));
        builder.setContentText(getString(R.string.notification_content));

        // Priority only governs display before O; from O, the channel's IMPORTANCE_HIGH applies
        // instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        builder.setCategory(Notification.CATEGORY_SERVICE);
        builder.setSmallIcon(R.drawable.ic_yify_logo_toolbar);

        // Tapping the notification opens SplashActivity. FLAG_IMMUTABLE, from M on, keeps other
        // apps from filling in the intent and is required when targeting Android 12.
        builder.setContentIntent(PendingIntent.getActivity(
                getApplicationContext(),
                ID_OPEN_APPLICATION_ACTION,
                new Intent(getApplicationContext(), SplashActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)));

        String title = getString(R.string.stop_torrents);

        Intent stopIntent = new Intent(ACTION_STOP_SERVICE);
        // Limiting the broadcast to this package lets StopReceiver get it even when registered
        // RECEIVER_NOT_EXPORTED.
        stopIntent.setPackage(getPackageName());

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            // StopReceiver does not read this extra; it only reaches other receivers of the
            // action.
            stopIntent.putExtra(NotificationCompat.EXTRA_NOTIFICATION_ID, ID_NORMAL);
        }

        int stopFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent stopDownloader = PendingIntent.getBroadcast(this, 0, stopIntent, stopFlags);

        builder.addAction(new NotificationCompat.Action(R.drawable.stop_download_btn_white, title, stopDownloader));

        return builder.build();
    }

    public final void stopForegroundService() {
        // Stop foreground service and notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Both branches leave the foreground state and remove the notification;
            // STOP_FOREGROUND_REMOVE needs N or later.
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // When the task is swiped away, the service stays in the foreground only if
        // keep-in-background is on and at least one torrent is counted active; otherwise it stops
        // now. In both cases taskRemoved becomes true, so the alert listener stops the service
        // once the count reaches zero or below.
        boolean keepInBackground = AppSettings.getKeepInBackground(getApplicationContext());

        if (keepInBackground && activeTorrentCount > 0) {

            // From O on, onCreate has made the channel already.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                startForegroundWithChannel();
            } else {
                startForeground(ID_NORMAL, createNotification());
            }
        } else {
            // stop all active downloads
            stopForegroundService();
            this.stopSelf();
        }

        taskRemoved = true;
    }

    /**
     * Ignores the intent's contents: any ACTION_STOP_SERVICE broadcast, such as the notification's
     * stop button, removes the notification and stops the service.
     */
    public class StopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopForegroundService();
            stopSelf();
        }
    }


    /**
     * Client-facing API. Torrent operations post a task to torrentHandler's worker, while the
     * Realm methods use downloadDatabase, which the remote-config listener in onCreate sets.
     */
    public class ServiceBinder extends TorrentServiceBinder {

        /**
         * Live Realm query of the stored movies; it is set together with downloadDatabase and
         * cleared in onDestroy.
         */
        public RealmResults<MovieItemBean> subscription;

        public final OrderedRealmCollectionChangeListener<RealmResults<MovieItemBean>> observer = new TorrentQueryObserver(this);

        public DatabaseHandle downloadDatabase;


        @Override
        public void deleteDownloadedFiles(MovieItemBean bean) {
            // Does nothing if the bean has no selected torrent, or if that torrent has none. Only
            // the files are deleted; the Realm entry remains.
            if (bean.getSelectedTorrent() != null && bean.getSelectedTorrent().getTorrent() != null) {
                TorrentKey torrentKey = TorrentUtils.toTorrentKey(bean.getSelectedTorrent().getTorrent());
                TorrentServiceHandler serviceHandler = TorrentDownloadService.this.torrentHandler;
                serviceHandler.worker.handler.post(new TorrentDeleteTask(serviceHandler, torrentKey));
            }
        }

        @Override
        public boolean addToDownloads(MovieItemBean bean) {
            ((DownloadDatabase) this.downloadDatabase).realm.executeTransaction(new InsertMovieTransaction(bean));
            return true;
        }

        @Override
        public Future<TorrentInputSource> getStream(TorrentKey torrentKey) {
            TorrentServiceHandler serviceHandler = TorrentDownloadService.this.torrentHandler;
            // Wrapping TorrentFetchTask in a FutureTask lets it run on the worker when posted,
            // while the caller's get() blocks until the worker has produced the
            // TorrentInputSource.
            FutureTask<TorrentInputSource> fetchTask = new FutureTask<>(new TorrentFetchTask(serviceHandler, torrentKey));
            serviceHandler.worker.handler.post(fetchTask);
            return fetchTask;
        }

        @Override
        public void configure(SessionSettings settings) {
            TorrentServiceHandler serviceHandler = TorrentDownloadService.this.torrentHandler;
            // New settings go through the same SettingsApplyTask that onCreate uses for the
            // initial ones.
            serviceHandler.worker.handler.post(new SettingsApplyTask(serviceHandler, settings));

        }

        @Override
        public void addTorrent(TorrentKey torrent) {
            TorrentServiceHandler serviceHandler = TorrentDownloadService.this.torrentHandler;
            // Posts the same TorrentStartTask as startDownload.
            serviceHandler.worker.handler.post(new TorrentStartTask(serviceHandler, torrent));
        }

        @Override
        public void addListener(TorrentKey torrent, StreamListener listener) {
            TorrentServiceHandler serviceHandler = TorrentDownloadService.this.torrentHandler;
            serviceHandler.worker.handler.post(new TorrentListenerAttachTask(serviceHandler, torrent, listener));
        }

        @Override
        public void openTorrent(TorrentKey torrent, StreamListener listener) {
            TorrentServiceHandler serviceHandler = TorrentDownloadService.this.torrentHandler;
            // Resumes the torrent and hands it the listener in one task; closeTorrent later posts
            // a listener-detach task, not a stop task.
            serviceHandler.worker.handler.post(new TorrentResumeTask(serviceHandler, torrent, listener));
        }

        @Override
        public void stopDownload(TorrentKey torrentKey) {
            TorrentServiceHandler serviceHandler = TorrentDownloadService.this.torrentHandler;
            // Reached from the ACTION_STOP_TORRENT intent as well as from bound clients.
            serviceHandler.worker.handler.post(new TorrentStopTask(serviceHandler, torrentKey));
        }

        @Override
        public void startDownload(TorrentKey torrentKey) {
            TorrentServiceHandler serviceHandler = TorrentDownloadService.this.torrentHandler;
            serviceHandler.worker.handler.post(new TorrentStartTask(serviceHandler, torrentKey));
        }

        @Override
        public void closeTorrent(TorrentKey torrentKey, StreamListener listener) {
            TorrentServiceHandler serviceHandler = TorrentDownloadService.this.torrentHandler;
            serviceHandler.worker.handler.post(new TorrentListenerDetachTask(serviceHandler, torrentKey, listener));
        }

        @Override
        public void pauseTorrent(TorrentKey torrent) {
            TorrentServiceHandler serviceHandler = TorrentDownloadService.this.torrentHandler;
            // Reached from the ACTION_PAUSE_TORRENT intent as well as from bound clients.
            serviceHandler.worker.handler.post(new TorrentPauseByKeyTask(serviceHandler, torrent));
        }

        @Override
        public void removeFromDownloads(MovieItemBean bean) {
            // A bean with no selected torrent, or a selected torrent with none, throws
            // NullPointerException before anything is posted, unlike deleteDownloadedFiles, which
            // skips silently.
            Objects.requireNonNull(bean.getSelectedTorrent());
            Objects.requireNonNull(bean.getSelectedTorrent().getTorrent());
            TorrentKey torrentKey = TorrentUtils.toTorrentKey(bean.getSelectedTorrent().getTorrent());
            TorrentServiceHandler serviceHandler = TorrentDownloadService.this.torrentHandler;
            // The remove task is only queued on the worker, while the Realm delete below runs at
            // once on the calling thread, so the database entry can be gone before the torrent is
            // removed.
            serviceHandler.worker.handler.post(new TorrentRemoveTask(serviceHandler, torrentKey));
            ((DownloadDatabase) this.downloadDatabase).realm.executeTransaction(new DeleteByIdTransaction(bean.getId()));
        }
    }
}

/*
 * Shared, stateless completion callback for media scanner requests; it only logs the scanned path
 * and its content Uri under the TorrentHandler tag.
 */
package app.torrent.handler;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public static final MediaScanListener INSTANCE = new MediaScanListener();

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Log.d("TorrentHandler", "File Scan completed: " + path + " Uri " + uri);
    }
}

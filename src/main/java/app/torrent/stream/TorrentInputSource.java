/*
 * Gives asynchronous access to an input stream over torrent data and lets the caller move the read
 * position.
 */
package app.torrent.stream;

import java.io.InputStream;
import java.util.concurrent.Future;

public interface TorrentInputSource  {

    Future<InputStream> getInputStream();

    void setPosition(long offset);
}

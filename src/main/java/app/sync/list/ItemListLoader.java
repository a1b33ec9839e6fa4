/*
 * Builds the tracker list by wrapping each address string from the remote config in a TrackerInfo,
 * keeping the config's order.
 */
package app.sync.list;

import app.config.RemoteConfig;
import app.config.RemoteConfigNotReadyException;
import torrent.track.TrackerInfo;
import torrent.track.TrackerProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ItemListLoader extends TrackerProvider {

  @Override
  public List<TrackerInfo> loadTrackers() throws InterruptedException {
    // Retries every 500 ms until the remote config can deliver the list.
    while (true) {

      try {
        // There is no retry limit: only an interrupt during the sleep ends the wait, by throwing
        // InterruptedException. A config with no trackers returns an empty list.
        final List<String> trackers = RemoteConfig.getInstance().trackers.getTrackers();
        final ArrayList<TrackerInfo> trackInfos = new ArrayList<>();

        for (final String tracker : trackers) {
          final TrackerInfo info = new TrackerInfo(tracker);
          trackInfos.add(info);
        }
        return trackInfos;

      } catch (RemoteConfigNotReadyException e) {
        //noinspection BusyWait
        TimeUnit.MILLISECONDS.sleep(500L);
      }
    }
  }
}

package app.sync.list;

import app.config.RemoteConfig;
import app.config.RemoteConfigNotReadyException;
import torrent.track.TrackInfo;
import torrent.track.TrackProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ItemListLoader extends TrackProvider {

  @Override
  public List<TrackInfo> loadTracks() throws InterruptedException {
    // Retries every 500 ms until the remote config can deliver the list.
    while (true) {

      try {
        final List<String> trackers = RemoteConfig.getInstance().trackers.getTrackers();
        final ArrayList<TrackInfo> trackInfos = new ArrayList<>();

        for (final String tracker : trackers) {
          final TrackInfo info = new TrackInfo(tracker);
          trackInfos.add(info);
        }
        // An empty tracker list returns an empty result rather than retrying.
        return trackInfos;

      } catch (RemoteConfigNotReadyException e) {
        //noinspection BusyWait
        TimeUnit.MILLISECONDS.sleep(500L);
      }
    }
  }
}

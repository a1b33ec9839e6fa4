/*
 * Parses tracker URLs from the Remote Config value "trackers", a JSON object with a "trackers"
 * string array, on first use and caches the list.
 */
package app.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import common.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackersConfig {
    public List<String> trackerUrls;

    public List<String> getTrackers()
    {
        if (trackerUrls == null) {
            try {
                JSONObject trackersJsonObject = new JSONObject(FirebaseRemoteConfig.getInstance().getValue("trackers").asString());
                JSONArray trackersArray = trackersJsonObject.getJSONArray("trackers");
                // The list is assigned before the loop, so an entry that fails mid-way leaves a
                // partial list cached. A failure before this line leaves null, and the next call
                // tries again.
                trackerUrls = new ArrayList<>();

                int size = trackersArray.length();
                for (int i = 0; i < size; i++) {
                    trackerUrls.add(trackersArray.getString(i));
                }
            } catch (JSONException e) {
                AppLogger.log("error", "TorrentTrackersConfigur", e.getMessage());
            }
        }

        return trackerUrls;
    }
}

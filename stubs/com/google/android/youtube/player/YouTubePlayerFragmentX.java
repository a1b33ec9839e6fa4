/*
 * Stand-in for the YouTube Android Player API's player fragment, in its androidx form
 * (YouTubePlayerFragmentX; the API is not served to this build). Its view is an empty player
 * area, and initialization fails with SERVICE_MISSING.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class YouTubePlayerFragmentX extends Fragment implements YouTubePlayer.Provider {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new YouTubePlayerView(inflater.getContext());
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        ServiceMissing.report(this, developerKey, listener);
    }
}

package app.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.display.ScreenMode;
import app.media.MediaState;
import app.media.VideoState;
import com.jalrazo.yify.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.AdMetadataListener;

import common.util.AppLogger;

/**
 * Player fragment that drives an interstitial object instead of a media stream. Its controls
 * report no position or duration and ignore seek, pause and scaling.
 */
public class AdMobInterstitialFragment extends BasePlayerFragment {

    public InterstitialAd interstitial;

    @Override
    public void createMediaPlayer() {
        // Does nothing once the player is prepared, paused or playing, so repeated surface
        // callbacks cannot start a second setup.
        if (playerState != PlayerState.PLAYER_PLAYING && playerState != PlayerState.PLAYER_PAUSED && playerState != PlayerState.PLAYER_PREPARED) {
            // Already in INIT: the state is reported again and the method returns without touching
            // the interstitial.
            if (playerState == PlayerState.PLAYER_INIT) {
                setPlayerState(PlayerState.PLAYER_INIT);
                return;
            }
            // Created once and reused by later setups of this fragment.
            if (interstitial == null) {
                interstitial = new InterstitialAd(getActivity());
            }
            setPlayerState(PlayerState.PLAYER_INIT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private AdMetadataListener adMetadataListener = new AdMetadataListener() {
        @Override
        public void onAdMetadataChanged() {
            String message = interstitial.getAdMetadata().toString();
            AppLogger.log("debug", AdMobInterstitialFragment.class.getSimpleName(), message);
        }
    };
    private AdListener adEventListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // PREPARED is reported only after show() has been called on the interstitial.
            interstitial.show();
            setPlayerState(PlayerState.PLAYER_PREPARED);
        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onAdClosed() {
            if (playerHost != null) {
                // Info code 3 makes PlayerController load the next playlist item, or stop the
                // player when none is left.
                ((PlayerHost.InfoCallback) playerHost).onInfo(3);
            }
        }

        @Override
        public void onAdImpression() {

        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The error code is dropped; every load failure sends the same message, and
            // PlayerController answers it by setting up the queue's current entry.
            // When the ad queue is used up, it loads the next playlist item instead.
            if (errorCallback != null) {
                errorCallback.onError("Error occurred while loading ad.");
            }
        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdOpened() {

        }
    };

    @Override
    public void prepare(PlaybackRequest request) {
        currentRequest = request;
        // Both listeners are set before loadAd(adRequest) runs, so they are in place for any callback
        // that call triggers; release() clears them again.
        interstitial.setAdListener(adEventListener);
        interstitial.setAdMetadataListener(adMetadataListener);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Only a VideoState source supplies a label; any other source passes null.
        interstitial.setAdUnitId((request.source instanceof VideoState) ? ((VideoState)request.source).label : null);
        interstitial.loadAd(adRequest);
    }

    @Override
    public boolean hasMediaControls() {
        return true;
    }

    public class AdPlaybackControls implements PlayerControls {

        @Override
        public boolean isPlaying() {
            return playerState == PlayerState.PLAYER_PLAYING;
        }

        @Override
        public boolean isPaused() {
            return playerState == PlayerState.PLAYER_PAUSED;
        }

        @Override
        public void release() {
            // stop() runs only from a live state. CLOSED is reported only if the interstitial
            // exists.
            if (playerState == PlayerState.PLAYER_INIT || playerState == PlayerState.PLAYER_PREPARED
                    || playerState == PlayerState.PLAYER_PAUSED || playerState == PlayerState.PLAYER_PLAYING) {
                stop();
            }
            if (interstitial != null) {
                interstitial.setAdMetadataListener(null);
                interstitial.setAdListener(null);
                setPlayerState(PlayerState.PLAYER_CLOSED);
            }
        }

        @Override
        public void resume() {

        }

        @Override
        public long getPosition() {
            return 0;
        }

        @Override
        public boolean setScale(float scaleFactor) {
            return false;
        }

        @Override
        public void seekTo(long position) {
            // Ad playback; does not support seeking.
        }

        @Override
        public void fastForward(long time) {
            // Ad playback; does not support seeking.
        }

        @Override
        public long getDuration() {
            return 0;
        }

        @Override
        public void rewind(long time) {
            // Ad playback; does not support seeking.
        }

        @Override
        public void pause() {
            // Ad playback; does not support pausing.
        }

        @Override
        public void stop() {
            setPlayerState(PlayerState.PLAYER_STOPPED);
        }
    }

    @Override
    public boolean isSeekSupported() {
        return false;
    }

    @Override
    public PlayerControls getPlayerControls() {
        // Built lazily; the same instance is returned on every later call.
        if (playerControls == null) {
            playerControls = new AdPlaybackControls();
        }
        return playerControls;
    }

    @Override
    public boolean canPlay(MediaState source) {
        return source instanceof VideoState;
    }

    @Override
    public View createPlayerView(LayoutInflater inflater, ViewGroup playerContainer) {
        // The view is not attached here; the caller adds it to the container.
        View view = inflater.inflate(R.layout.fragment_ad_mob_interstitial_player_layout, playerContainer, false);
        // Surface readiness is reported right after inflation, and PlayerController responds by
        // calling createMediaPlayer.
        if (playerListener != null) {
            playerListener.onSurfaceReady();
        }
        return view;
    }

    @Override
    public void onPlaybackEvent(ScreenMode screenMode) {

    }
}

/*
 * A player fragment backed by android.media.MediaPlayer that draws onto a SurfaceView inflated in
 * createPlayerView. createMediaPlayer creates a MediaPlayer or reuses one, then moves to INIT.
 * prepare then attaches listeners, sets the request's label as a URI data source and starts
 * asynchronous preparation, whose result arrives through the prepared and error listeners. Surface
 * callbacks tell the fragment listener when the surface exists and bind or unbind the player's
 * display. The inner MediaPlayerControls works on the shared mediaPlayer and playerState, and
 * checks the current state before each transition.
 */
package app.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import app.display.ScreenMode;
import app.media.AudioState;
import app.media.ImageState;
import app.media.MediaState;
import com.jalrazo.yify.R;

import java.io.IOException;

/*
   Media Player Class that implements MediaPlayer API
 */

public class MediaPlayerFragment extends BasePlayerFragment implements SurfaceHolder.Callback
{
    public static final String TAG = MediaPlayerFragment.class.getSimpleName();

    public SurfaceView surfaceView;
    public MediaPlayer mediaPlayer;
    public Handler handler;

    public MediaPlayer.OnInfoListener infoListener = new MediaInfoListener(this);
    public MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(this);
    /**
     * Each listener wraps this fragment; prepare attaches the prepared, error and buffering
     * listeners.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
    /**
     * Buffering progress is received and ignored.
     */
    public MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener()
    {

        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent)
        {

        }
    };
    public MediaPlayer.OnErrorListener errorListener = new MediaPlayerErrorListener(this);
    public Runnable renderTimeoutTask = new ErrorNotifier(this);

    @Override
    public boolean isSeekSupported()
    {
        return true;
    }

    @Override
    public boolean hasMediaControls()
    {
        return true;
    }

    @Override
    public boolean canPlay(MediaState item)
    {
        // Only image and audio sources qualify; prepare depends on this because it casts the
        // source to one of those two types.
        return item instanceof ImageState || item instanceof AudioState;
    }

    @Override
    public View createPlayerView(LayoutInflater inflater, ViewGroup container)
    {
        View returnValue = inflater.inflate(R.layout.fragment_media_player_layout, container, false);
        surfaceView = returnValue.findViewById(R.id.media_player_surfaceView);
        // Registers this fragment for the surface's created, changed and destroyed callbacks.
        surfaceView.getHolder().addCallback(this);
        return returnValue;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // stop() hides the surface, so resuming makes it visible again.
        if (surfaceView != null)
            surfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    public synchronized void createMediaPlayer()
    {
        // Returns without any change when a prepared, paused or playing player already exists.
        if (this.playerState == PlayerState.PLAYER_PLAYING || this.playerState == PlayerState.PLAYER_PAUSED || this.playerState == PlayerState.PLAYER_PREPARED)
            return;
        // Already in INIT: setPlayerState with the same state is a no-op, so no listener is
        // notified.
        if (this.playerState == PlayerState.PLAYER_INIT)
        {
            this.setPlayerState(PlayerState.PLAYER_INIT);
            return;
        }

        // Reached from idle, stopped or closed states. A player reset by stop is reused.
        if (this.mediaPlayer == null)
            this.mediaPlayer = new MediaPlayer();
        // Reached from idle, stopped or closed. For example, from STOPPED the reset player is
        // kept, and the move STOPPED to INIT notifies listeners.
        this.setPlayerState(PlayerState.PLAYER_INIT);
    }

    @Override
    public void onPlaybackEvent(ScreenMode screenState)
    {

    }

    @Override
    public void prepare(PlaybackRequest request)
    {
        // Stored before the try block, so the request is recorded even when setting the source
        // fails.
        currentRequest = request;
        try
        {
            this.mediaPlayer.setOnPreparedListener(this.preparedListener);
            this.mediaPlayer.setOnErrorListener(this.errorListener);
            this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingListener);

            // Preconditions: createMediaPlayer has run so mediaPlayer is set, and
            // canPlay(request.source) is true. Any source that is not an ImageState is cast to
            // AudioState.
            this.mediaPlayer.setDataSource(this.getActivity().getApplicationContext(), Uri.parse(request.source instanceof ImageState ? ((ImageState) request.source).label : ((AudioState) request.source).label));
            // Returns at once; the prepared listener receives completion and the error listener
            // receives failures.
            this.mediaPlayer.prepareAsync();
        } catch (IOException e)
        {
            if (this.errorCallback != null)
                this.errorCallback.onError("Error Occurred While Playing.");
            // After the error callback is told, the IOException is rethrown wrapped, unchecked,
            // because prepare declares no checked exceptions.
            throw new UnsupportedSourceException("Unsupported Stream format/type detected.", e);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        if (this.playerListener != null)
            this.playerListener.onSurfaceReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {
        // The display is bound here rather than in surfaceCreated, so every size or format change
        // binds it again.
        if (mediaPlayer != null)
            this.mediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        // Unbinding keeps the player from holding the destroyed surface.
        if (this.mediaPlayer != null)
            this.mediaPlayer.setDisplay(null);
    }

    @Override
    public PlayerControls getPlayerControls()
    {
        // Creates one controls instance on first use and returns that cached instance afterwards.
        return this.playerControls != null ? this.playerControls : (this.playerControls = new MediaPlayerControls());
    }

    public class MediaPlayerControls implements PlayerControls
    {

        @Override
        public void resume()
        {
            // Works only from PAUSED; from PREPARED or INIT this does nothing.
            if (playerState == PlayerState.PLAYER_PAUSED)
            {
                mediaPlayer.start();
                setPlayerState(PlayerState.PLAYER_PLAYING);
            }
        }

        @Override
        public void pause()
        {
            if (playerState == PlayerState.PLAYER_PLAYING)
            {
                mediaPlayer.pause();
                setPlayerState(PlayerState.PLAYER_PAUSED);
            }
        }

        @Override
        public void stop()
        {
            // Assumes mediaPlayer exists. Stop followed by reset returns the player to its idle
            // state so createMediaPlayer can reuse it, and the surface stays hidden until
            // onResume.
            mediaPlayer.stop();
            mediaPlayer.reset();
            setPlayerState(PlayerState.PLAYER_STOPPED);
            surfaceView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void release()
        {
            // Stops only a live player; from idle, stopped or closed the stop step is skipped.
            if (playerState == PlayerState.PLAYER_INIT || playerState == PlayerState.PLAYER_PREPARED || playerState == PlayerState.PLAYER_PAUSED || playerState == PlayerState.PLAYER_PLAYING)
                stop();

            // Removing the surface callback first stops later surface events from reaching this
            // fragment.
            surfaceView.getHolder().removeCallback(MediaPlayerFragment.this);

            if (mediaPlayer != null)
            {
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnInfoListener(null);
                mediaPlayer.setOnBufferingUpdateListener(null);
                mediaPlayer.setOnCompletionListener(null);

                // Listeners are cleared before release. The state becomes CLOSED only when there
                // was a player to release, and the null field makes the next createMediaPlayer
                // build a new one.
                mediaPlayer.release();
                mediaPlayer = null;
                setPlayerState(PlayerState.PLAYER_CLOSED);
            }
        }

        @Override
        public long getDuration()
        {
            // Returns 0 when no player exists; getPosition below does the same.
            return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
        }

        @Override
        public long getPosition()
        {
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        }

        @Override
        public void seekTo(long position)
        {
            if (isPlaybackActive())
                mediaPlayer.seekTo((int) position);
        }

        @Override
        public void fastForward(long millis)
        {
            if (isPlaybackActive())
            {
                // Clamped at the end. For position 50000, step 15000 and duration 60000,
                // min(65000, 60000) seeks to 60000.
                millis = Math.min(this.getPosition() + millis, this.getDuration());
                mediaPlayer.seekTo((int) millis);
            }
        }

        @Override
        public void rewind(long millis)
        {
            if (isPlaybackActive())
            {
                // Clamped at the start. For position 5000 and step 10000, max(-5000, 0) seeks to
                // 0.
                millis = Math.max(this.getPosition() - millis, 0);
                mediaPlayer.seekTo((int) millis);
            }
        }

        @Override
        public boolean isPlaying()
        {
            // Reads the fragment's recorded state, not MediaPlayer.isPlaying().
            return playerState == PlayerState.PLAYER_PLAYING;
        }

        @Override
        public boolean isPaused()
        {
            return playerState == PlayerState.PLAYER_PAUSED;
        }

        @Override
        public boolean setScale(float scaleFactor)
        {
            // Scaling is not applied; false tells the caller so.
            return false;
        }
    }
}

/*
 * Ends a long movie after a seek near its end and checks that the in-app review flow is requested.
 * The test runs with TimedAudioTrack, a shadow AudioTrack that accepts only as much sound as fits
 * in its buffer and reports a playback position that advances with the uptime clock from the first
 * play call, capped at the frames written. Its write method reads that position to work out the
 * free room, so the two stay in step. The test reuses PlayerPageTest.play to open the page, drags
 * the pieces bar, waits for the page to close and then looks for the Play Core log line of the
 * review request.
 */
package app.movie.pages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.widget.SeekBar;

import com.jalrazo.yify.AppHost;
import com.jalrazo.yify.TorrentHost;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;

import app.player.PlayerFragment;
import app.player.PlayerState;

/**
 * The review request at the end of a long movie. A class of its own, so its JVM's torrent loader
 * thread is not still waiting on a stream an earlier test's teardown left open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReviewFlowTest.TimedAudioTrack.class)
public class ReviewFlowTest {

    /**
     * An audio track as a device has one: it holds one buffer of sound and plays it in time once started.
     * Robolectric's takes all it is given at once, so the player emptied its buffer faster than the movie
     * loaded and now and then stopped as stuck buffering before the viewer could skip.
     */
    @Implements(AudioTrack.class)
    public static class TimedAudioTrack extends ShadowAudioTrack {
        /**
         * The AudioTrack being shadowed, read for its sample rate, frame size and buffer size.
         */
        @RealObject private AudioTrack track;
        /**
         * -1 until the first play call; while it is negative the playback position stays 0.
         */
        private long startedMs = -1;
        /**
         * Total frames accepted across all writes; the position is never allowed to pass it.
         */
        private long framesWritten;

        @Implementation
        @Override
        protected void play() {
            super.play();
            // Only the first play sets the start time; later calls keep the original clock.
            if (startedMs < 0) startedMs = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            // Frames played are the elapsed milliseconds times the sample rate over 1000; for
            // example, 500 ms at 44,100 Hz gives 22,050 frames.
            long played = startedMs < 0 ? 0 : (SystemClock.uptimeMillis() - startedMs) * track.getSampleRate() / 1000;
            return (int) Math.min(framesWritten, played);
        }

        @Implementation
        @Override
        protected int native_write_native_bytes(ByteBuffer data, int position, int size, int format, boolean blocking) {
            int frameSize = track.getFormat().getFrameSizeInBytes();
            // Room in bytes is buffer frames minus frames written but not yet played, times frame
            // size; for example, 4,096 frames of buffer with 5,000 written and 2,000 played leaves
            // 1,096 frames, or 4,384 bytes at 4 bytes a frame.
            long room = (track.getBufferSizeInFrames() - (framesWritten - getPlaybackHeadPosition())) * frameSize;
            // The write is clamped to between 0 and the room, so a full buffer accepts nothing and
            // the player has to wait for playback to free space.
            int written = super.native_write_native_bytes(data, position, (int) Math.max(0, Math.min(size, room)), format, blocking);
            // Counts in whole frames, the unit getPlaybackHeadPosition compares against.
            framesWritten += written / frameSize;
            return written;
        }
    }

    @After
    public void tearDown() {
        TorrentHost.tearDown();
    }

    /** Past ten minutes played, the end of the movie requests the Play Store's in-app review flow. */
    @Test
    public void longPlaybackRequestsTheReviewFlow() throws Exception {
        TorrentHost.setUp();
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(103);
        PlayerPage page = PlayerPageTest.play(browser);
        PlayerFragment fragment = (PlayerFragment) page.player.playerFragment;
        assertTrue(AppHost.runUntil(() -> fragment.playerState == PlayerState.PLAYER_PLAYING, 60_000));
        // The viewer skips to 11:00 on the pieces bar and watches the last five seconds.
        SeekBar bar = page.controlsLayout.pieceSeekBar;
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // Progress 660 is 11:00, past the ten-minute mark, leaving only the end of the movie to
        // play.
        bar.setProgress(660);
        drag.onProgressChanged(bar, 660, true);
        drag.onStopTrackingTouch(bar);
        assertTrue(AppHost.runUntil(() -> TorrentHost.currentPage(browser) != PageType.PLAYER_PAGE, 60_000));
        // The real review manager asks the Play Store's review service for the app (absent here, so nothing launches).
        String request = "ReviewService : requestInAppReview (" + browser.getPackageName() + ")";
        // Waits up to 5 s for a PlayCore log line ending in the review request for this package.
        assertTrue(AppHost.runUntil(() -> ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.endsWith(request)), 5_000));
    }

}

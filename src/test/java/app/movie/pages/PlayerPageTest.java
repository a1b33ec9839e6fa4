/*
 * Robolectric tests of the movie player page and the stream under it. Most tests follow one path:
 * TorrentHost.setUp seeds a local swarm, openMovie opens the browser on a movie, and play presses
 * Play and creates the player's surface, after which the test polls with AppHost.runUntil until
 * the page, its controls or the ExoPlayer reach the expected state. The audio listener, the codec
 * list and the seeding set up here are shared state, so tearDown closes any open player page
 * before TorrentHost.tearDown. The last tests drive ProgressiveFileStream directly against a
 * temporary file and a PieceSource that reports every piece as ready.
 */
package app.movie.pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.frostwire.jlibtorrent.TorrentInfo;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.MimeTypes;
import com.jalrazo.pieces_progressbar.PiecesSeekBar;
import com.jalrazo.yify.AppHost;
import com.jalrazo.yify.R;
import com.jalrazo.yify.SeedFolder;
import com.jalrazo.yify.TorrentHost;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;
import com.jalrazo.yify.controller.views.player.TorrentPlayerControlsLayout;
import com.jalrazo.yify.service.TorrentDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.ref.Reference;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.player.PlayerFragment;
import app.player.PlayerState;
import app.torrent.player.TorrentPlayer;
import app.torrent.handler.ProgressiveFileStream;
import app.torrent.stream.PieceSource;
import app.torrent.stream.TorrentState;
import torrent.listener.StreamListener;
import common.util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class PlayerPageTest {

    /**
     * Collects every byte the shadow audio track is given, in order, so a test can compare the
     * played sound with the seed's file.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * Added only by the test that checks the sound; removing it in tearDown keeps it from
     * collecting audio in later tests.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener audioOut =
            (track, data, format) -> played.write(data, 0, data.length);

    @After
    public void tearDown() {
        // Removing a listener that was never added is harmless here, since most tests never add
        // it.
        ShadowAudioTrack.removeAudioDataListener(audioOut);
        // Back closes a player still open, which lets go of the download service while it runs.
        YifyMoviesBrowseActivity browser = TorrentHost.activities.size() < 2 ? null
                : (YifyMoviesBrowseActivity) TorrentHost.activities.get(1).get();
        if (browser != null && TorrentHost.currentPage(browser) == PageType.PLAYER_PAGE) {
            browser.onBackPressed();
            // Waits up to 5 s for the page to change before TorrentHost.tearDown, so the seeding
            // is not torn down under a player that still holds the service.
            AppHost.runUntil(() -> TorrentHost.currentPage(browser) != PageType.PLAYER_PAGE, 5_000);
        }
        TorrentHost.tearDown();
    }

    /** The page opened from the options' Play streams the torrent while it downloads: it plays the seed's movie. */
    @Test
    public void playStreamsTheTorrentIntoThePlayer() throws Exception {
        // setUp returns the seed folder, which the test reads later to know what bytes the player
        // should have sent out.
        File seeds = TorrentHost.setUp();
        ShadowAudioTrack.addAudioDataListener(audioOut);
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(101);
        PlayerPage page = play(browser);
        assertTrue(AppHost.runUntil(() -> player(page) != null && player(page).getPlayWhenReady(), 30_000));
        // The sound the player sent out is the movie's PCM, byte for byte.
        byte[] movie = Files.readAllBytes(new File(seeds, SeedFolder.VIDEO).toPath());
        // Everything after the first 44 bytes of the seed file is the expected sound; for example,
        // a file of 1,044 bytes gives 1,000 expected bytes.
        byte[] pcm = Arrays.copyOfRange(movie, 44, movie.length);
        // Waits until at least as many bytes were played as expected, then compares only that
        // prefix, so any sound written after the movie's data does not fail the test.
        assertTrue(AppHost.runUntil(() -> played.size() >= pcm.length, 30_000));
        assertArrayEquals(pcm, Arrays.copyOf(played.toByteArray(), pcm.length));
    }

    /** At the end of the movie the page closes itself, and with delete_torrent_after_watching on the torrent's files go. */
    @Test
    public void endOfPlaybackClosesThePageAndDeletesTheTorrent() throws Exception {
        TorrentHost.setUp();
        // commit rather than apply, so the setting is written before the player page reads it at
        // the end of playback.
        PreferenceHelper.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("delete_torrent_after_watching", true).commit();
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(101);
        play(browser);
        // Up to 60 s for the movie to play to its end and the page to close on its own.
        assertTrue(AppHost.runUntil(() -> TorrentHost.currentPage(browser) != PageType.PLAYER_PAGE, 60_000));
        // 18 s played: no review is asked for.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").isEmpty());
        File movie = new File(TorrentHost.moviesDir(browser), SeedFolder.VIDEO);
        File subtitles = new File(TorrentHost.moviesDir(browser), SeedFolder.SUBTITLES);
        // Robolectric records started services without running them, so each queued start is run
        // by hand until the queue is empty; the deletion happens only once this work has run.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
            TorrentHost.runStartedService();
        }
        // Both the movie and its subtitles must be gone from the page's movies folder.
        assertTrue(AppHost.runUntil(() -> !movie.exists() && !subtitles.exists(), 20_000));
    }

    /**
     * While the stream waits for pieces the controls show the buffering percent, the swarm's stats,
     * the movie's screenshots and, on the pieces bar, the pieces in so far; once playing,
     * play/pause, seeking on the pieces bar and the time labels work, and the controls hide on
     * their timer.
     */
    @Test
    public void controlsFollowTheStreamAndDriveThePlayer() throws Exception {
        TorrentHost.setUp();
        // A slow swarm (the app's download limit, 16 KB/s), so the player waits for its pieces.
        TorrentHost.limitDownloadRate("8");
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(101);
        PlayerPage page = play(browser);
        TorrentPlayerControlsLayout controls = page.controlsLayout;
        // One poll waits for all four controls at once: a buffering percent, one seed and one peer
        // from the local swarm, and a whole-number download rate.
        assertTrue(AppHost.runUntil(() -> controls.progressText.getText().toString().matches("Buffering \\d+%")
                && controls.seedsText.getText().toString().equals("Seeds: 1") && controls.peersText.getText().toString().equals("Peers: 1")
                && controls.downloadSpeedText.getText().toString().matches("\\d+ KB/s"), 30_000));
        // A stable look at the bar once a run of pieces is followed by one still missing.
        PiecesSeekBar bar = controls.pieceSeekBar;
        // A two-slot array because the polling lambda cannot assign locals: slot 0 is a copy of
        // the bar's piece flags, slot 1 the flags read back from what the bar drew.
        boolean[][] seen = new boolean[2][];
        assertTrue(AppHost.runUntil(() -> {
            seen[0] = bar.pieces.clone();
            // Draws the bar and rebuilds, from the piece paint and piece width, which pieces
            // appear filled in.
            seen[1] = TorrentHost.shownPieces(bar::onDraw, bar.piecePaint, seen[0].length, bar.getPieceWidth());
            // Accepted only when the flags did not change while drawing and some present piece is
            // directly followed by a missing one, so the drawing is compared against a map that is
            // partly filled.
            return Arrays.equals(seen[0], bar.pieces) && Arrays.toString(seen[0]).contains("true, false");
        }, 30_000));
        // The drawn pieces must match the flags exactly, piece by piece.
        assertArrayEquals(seen[0], seen[1]);
        ViewPager screenshots = (ViewPager) controls.carouselView.getChildAt(0);
        assertEquals(View.VISIBLE, controls.carouselView.getVisibility());
        // The carousel's pager must hold three screenshots; the next poll waits for the first
        // page's image to load.
        assertEquals(3, screenshots.getAdapter().getCount());
        assertTrue(AppHost.runUntil(() -> screenshots.getChildCount() > 0
                && ((ImageView) screenshots.getChildAt(0)).getDrawable() != null, 10_000));

        PlayerFragment fragment = (PlayerFragment) page.player.playerFragment;
        // Waits up to 60 s for the slow swarm to deliver enough for playback to start.
        assertTrue(AppHost.runUntil(() -> fragment.playerState == PlayerState.PLAYER_PLAYING, 60_000));
        // A tap on the player toggles the controls; the full set shows the play/pause button.
        View overlay = browser.findViewById(R.id.playerControlsRoot);
        // At most two taps: if the controls were already up the first tap hides them and the
        // second brings the full set back.
        for (int i = 0; i < 2 && controls.playPauseButton.getVisibility() != View.VISIBLE; i++) {
            overlay.performClick();
        }
        controls.playPauseButton.performClick();
        // One press on play/pause while playing must pause the player.
        assertFalse(fragment.player.getPlayWhenReady());
        // Dragging the pieces bar to 0:10 seeks there once the finger is lifted.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(controls.pieceSeekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(controls.pieceSeekBar);
        controls.pieceSeekBar.setProgress(10);
        drag.onProgressChanged(controls.pieceSeekBar, 10, true);
        drag.onStopTrackingTouch(controls.pieceSeekBar);
        // Progress 10 on the bar gives a position of 10,000 ms, and the position is already set
        // when the finger is lifted.
        assertEquals(10_000, fragment.player.getCurrentPosition());
        assertTrue(AppHost.runUntil(() -> controls.currentPosition.getText().toString().equals("00:00:10")
                && controls.totalDuration.getText().toString().equals("00:00:18"), 5_000));
        // Every piece arrived: the bar's piece map is full.
        assertTrue(AppHost.runUntil(() -> controls.pieceSeekBar.pieces != null && !Arrays.toString(controls.pieceSeekBar.pieces).contains("false"), 60_000));
        // Left alone, the controls hide on their timer.
        assertTrue(AppHost.runUntil(() -> controls.playPauseButton.getVisibility() != View.VISIBLE, 15_000));
        // One tap brings the hidden controls back, and play/pause then resumes playback.
        overlay.performClick();
        controls.playPauseButton.performClick();
        assertTrue(fragment.player.getPlayWhenReady());
    }

    /** The torrent's .srt comes first; the player merges it once it is in, and its cues show over the movie. */
    @Test
    public void subtitlesOfTheTorrentShowOverTheMovie() throws Exception {
        TorrentHost.setUp();
        // The swarm is slow enough (32 KB/s) that the .srt arrives once the player listens.
        TorrentHost.limitDownloadRate("16");
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(101);
        PlayerPage page = play(browser);
        // The player must exist before its track selector can be changed.
        assertTrue(AppHost.runUntil(() -> player(page) != null, 10_000));
        // Robolectric's audio track takes all the sound at once, so its clock would end the movie
        // before any cue: with no audio output the player keeps time in real time, as a device does.
        DefaultTrackSelector tracks = (DefaultTrackSelector) ((PlayerFragment) page.player.playerFragment).trackSelector;
        // Disables the renderer at index 1 through the selector's parameters, which takes effect
        // without rebuilding the player.
        tracks.setParameters(tracks.buildUponParameters().setRendererDisabled(1, true));
        TextView subtitles = page.controlsLayout.subtitlesText;
        // Waits until a cue line of the form "Line N of Orbit Line." is visible over the movie.
        assertTrue(AppHost.runUntil(() -> subtitles.getVisibility() == View.VISIBLE
                && subtitles.getText().toString().matches("Line \\d+ of Orbit Line\\."), 60_000));
        // The subtitles button shows them on.
        assertEquals(R.drawable.ic_subtitles_on, shadowOf(page.controlsLayout.subtitlesSwitch.getDrawable()).getCreatedFromResId());
    }

    /**
     * A movie already downloaded streams with its subtitles: the .srt on disk is reported when the stream takes over.
     * The audio track plays in time, so the 18 s movie is still playing, not ended and closed, while the test looks.
     */
    @Test
    @Config(shadows = ReviewFlowTest.TimedAudioTrack.class)
    public void downloadedMovieReportsItsSubtitles() throws Exception {
        File seeds = TorrentHost.setUp();
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(101);
        // Download rather than Play: the whole torrent is fetched first, and only then is Play
        // pressed.
        TorrentHost.chooseFirstTorrent(browser, R.id.downloadPageDownloadButton);
        assertTrue(AppHost.runUntil(() -> TorrentHost.downloaded(seeds, browser), 40_000));
        // Listens to the torrent as the player does, from before the stream takes over.
        List<String> names = new CopyOnWriteArrayList<>();
        StreamListener listener = new StreamListener() {
            @Override public void onSubtitle(String name) { names.add(name); }
            @Override public void onInfo(TorrentInfo info) {}
            @Override public void onPieceFlags(boolean[] piecesReady) {}
            @Override public void onStateChanged(TorrentState state) {}
            @Override public void onStats(float progress, int seeds, int peers, int downloadRate, int uploadRate) {}
            @Override public void onBufferProgress(double ratio) {}
            @Override public void onPiecesPercent(int percentPieces) {}
            @Override public void onStart() {}
        };
        TorrentDownloadService service = TorrentHost.service.get();
        // Registers with the first key of the service's loaders, so the test expects a single
        // loader at this point; it listens before play so the report made when the stream takes
        // over is not missed.
        service.binder.addListener(service.torrentHandler.core.loaders.keySet().iterator().next(), listener);
        PlayerPage page = play(browser);
        File subtitles = new File(TorrentHost.moviesDir(browser), SeedFolder.SUBTITLES);
        // The reported name is the absolute path of the .srt in the page's movies folder.
        assertTrue(AppHost.runUntil(() -> names.contains(subtitles.getAbsolutePath()), 20_000));
        // The player gets its binder too before the app ends.
        assertTrue(AppHost.runUntil(() -> ((TorrentPlayer) page.player.playerFragment).torrentService != null, 10_000));
        // Keeps the listener strongly reachable until here, so it cannot be collected while the
        // service may still call it.
        Reference.reachabilityFence(listener);
    }

    /**
     * The screenshots show until the movie's first frame, which arms the subtitles button; a tap on
     * it asks the service to start the torrent, which leaves the stream running, and keeps the
     * controls up for another full timeout.
     */
    @Test
    public void firstFrameArmsTheSubtitlesButton() throws Exception {
        TorrentHost.setUp();
        // 16 KB/s: the 240 KB movie still downloads when its first frame shows.
        TorrentHost.limitDownloadRate("8");
        // Robolectric has no video decoder: a pass-through one stands in for VP8's.
        addVp8Decoder((in, out) -> out.put(in));
        // Movie 104 is the one with a VP8 track; the decoder below is what lets its frames be
        // rendered.
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(104);
        PlayerPage page = play(browser);
        TorrentPlayerControlsLayout controls = page.controlsLayout;
        PlayerFragment fragment = (PlayerFragment) page.player.playerFragment;
        // Once the fragment has a player attached, the screenshots must still show and the
        // subtitles button must not yet take taps.
        assertTrue(AppHost.runUntil(() -> fragment.attachedPlayer != null, 10_000));
        assertEquals(View.VISIBLE, controls.carouselView.getVisibility());
        assertFalse(controls.subtitlesSwitch.hasOnClickListeners());
        // The window's surface, which frames are rendered to.
        fragment.player.setVideoSurface(new Surface(new SurfaceTexture(0)));
        assertTrue(AppHost.runUntil(() -> controls.carouselView.getVisibility() == View.GONE, 30_000));

        // Idling the main looper in two 8 s steps moves the controls' timer by that much without
        // waiting in real time.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idleFor(Duration.ofSeconds(8));
        // performClick returns true only because the first frame gave the button a click listener.
        assertTrue(controls.subtitlesSwitch.performClick());
        main.idleFor(Duration.ofSeconds(8));
        // Still visible 8 s after the tap, so the tap restarted the hide timer instead of leaving
        // the one armed earlier to run out.
        assertEquals(View.VISIBLE, controls.subtitlesSwitch.getVisibility());
        // The stream goes on: every piece comes and the movie plays to its end, which closes the page.
        assertTrue(AppHost.runUntil(() -> TorrentHost.currentPage(browser) != PageType.PLAYER_PAGE, 90_000));
    }

    /** Past 2 GiB of a movie file the stream waits for the pieces at its own offset. */
    @Test
    public void streamPastTwoGigabytesWaitsAtItsOwnOffset() throws Exception {
        File movie = File.createTempFile("movie", ".mkv");
        // 3L << 30 is 3,221,225,472 bytes, past Integer.MAX_VALUE, so an offset kept in an int
        // would come out wrong.
        long offset = 3L << 30;
        try (RandomAccessFile file = new RandomAccessFile(movie, "rw")) {
            // A sparse file 16 bytes longer than the offset, so a 16-byte read there has data.
            file.setLength(offset + 16);
        }
        List<Long> awaited = new ArrayList<>();
        try (ProgressiveFileStream stream = new ProgressiveFileStream(null, pieces(awaited, 16384), movie)) {
            // skip must move the whole 3 GiB, not a truncated amount.
            assertEquals(offset, stream.skip(offset));
            assertEquals(16, stream.read(new byte[16], 0, 16));
        } finally {
            movie.delete();
        }
        // The expected checks are the first and last byte of the 16-byte read, both at the large
        // offset, with no earlier offset asked for.
        assertEquals(Arrays.asList(offset, offset + 15), awaited);
    }

    /** A read at the end of the file written so far leaves the stream at that offset for the next piece. */
    @Test
    public void streamReadAtTheEndKeepsItsOffset() throws Exception {
        File movie = File.createTempFile("movie", ".mkv");
        // A file of one byte, 1; the second byte is appended after the stream has read past the
        // end.
        Files.write(movie.toPath(), new byte[] {1});
        List<Long> awaited = new ArrayList<>();
        try (ProgressiveFileStream stream = new ProgressiveFileStream(null, pieces(awaited, 16384), movie)) {
            assertEquals(1, stream.read());
            // At the end of the data so far the read gives -1 without closing or moving the
            // stream.
            assertEquals(-1, stream.read());
            Files.write(movie.toPath(), new byte[] {2}, StandardOpenOption.APPEND);
            assertEquals(2, stream.read());
        } finally {
            movie.delete();
        }
        // Checks at offset 0, then at 1 for the read that hit the end, then at 1 again after the
        // append, showing the offset did not move on the failed read.
        assertEquals(Arrays.asList(0L, 1L, 1L), awaited);
    }

    /** A source that does not know its piece length yet still lets the stream read. */
    @Test
    public void streamReadsWhileThePieceLengthIsUnknown() throws Exception {
        File movie = File.createTempFile("movie", ".mkv");
        Files.write(movie.toPath(), new byte[] {1, 2, 3, 4});
        // A daemon thread so a read that never returns cannot keep the JVM alive after the test.
        ExecutorService reader = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            return thread;
        });
        // Piece length 0 stands for a source that does not know its piece length yet, and no
        // offsets are recorded.
        try (ProgressiveFileStream stream = new ProgressiveFileStream(null, pieces(null, 0), movie)) {
            // The read runs on the other thread with a 5 s limit, so a stream that waits forever
            // fails the test with a timeout instead of hanging it.
            assertEquals(4, (int) reader.submit(() -> stream.read(new byte[4], 0, 4)).get(5, TimeUnit.SECONDS));
        } finally {
            // shutdownNow interrupts the reader thread if it is still blocked.
            reader.shutdownNow();
            movie.delete();
        }
    }

    /** Every piece present, with the given piece length; the offsets the stream waits for go to awaited (if not null). */
    private static PieceSource pieces(List<Long> awaited, int pieceLength) {
        // Every offset counts as ready, so the stream never waits; the list only records which
        // offsets it asked about, in order.
        return new PieceSource() {
            @Override
            public boolean isPieceReady(long offset) {
                if (awaited != null) {
                    awaited.add(offset);
                }
                return true;
            }

            @Override
            public int getPieceLength() {
                return pieceLength;
            }
        };
    }

    /** A decoder that fails while it decodes the movie ends the playback: the page closes. */
    @Test
    public void decoderFailureClosesThePage() throws Exception {
        TorrentHost.setUp();
        addVp8Decoder((in, out) -> {
            // CodecException's constructor is not public, so it is called through reflection with
            // error code 0, action code 0 and a message; the codec throws it on its first buffer.
            throw ReflectionHelpers.callConstructor(MediaCodec.CodecException.class, ClassParameter.from(int.class, 0),
                    ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "decoder failed"));
        });
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(104);
        PlayerPage page = play(browser);
        PlayerFragment fragment = (PlayerFragment) page.player.playerFragment;
        // Waits for the player to be attached before giving it a surface, as
        // firstFrameArmsTheSubtitlesButton does.
        assertTrue(AppHost.runUntil(() -> fragment.attachedPlayer != null, 10_000));
        fragment.player.setVideoSurface(new Surface(new SurfaceTexture(0)));
        // The decoder failure must end playback and close the page within 30 s.
        assertTrue(AppHost.runUntil(() -> TorrentHost.currentPage(browser) != PageType.PLAYER_PAGE, 30_000));
    }

    /**
     * Registers a VP8 decoder doing the given work, always under one name: ExoPlayer keeps the
     * decoder list it read for the whole JVM.
     */
    static void addVp8Decoder(ShadowMediaCodec.CodecConfig.Codec codec) {
        // The format lists only the VP8 MIME type, so the codec is offered just for VP8 tracks.
        MediaFormat vp8 = new MediaFormat();
        vp8.setString(MediaFormat.KEY_MIME, MimeTypes.VIDEO_VP8);
        // Adds the codec to the shadow codec list, which is where the player looks for a decoder
        // for the track.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("vp8.passthrough")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(vp8)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        // The same name binds the shadow codec's behaviour, with 8,192-byte input and output
        // buffers, to the entry above, so whichever test adds it last decides what the decoder
        // does.
        ShadowMediaCodec.addDecoder("vp8.passthrough", new ShadowMediaCodec.CodecConfig(8192, 8192, codec));
    }

    /**
     * Presses Play on the options' first torrent and, once the player page is open, creates the
     * player view's surface, as the platform does once the view is in a window; Robolectric does not.
     */
    static PlayerPage play(YifyMoviesBrowseActivity browser) {
        // Presses the first torrent's Play button and waits up to 10 s for the player page.
        TorrentHost.chooseFirstTorrent(browser, R.id.downloadPagePlayButton);
        assertTrue(AppHost.runUntil(() -> TorrentHost.currentPage(browser) == PageType.PLAYER_PAGE, 10_000));
        PlayerPage page = (PlayerPage) browser.pageManager.pageNavigator.currentPage;
        // Waits until the player fragment exists and has inflated its surface view.
        assertTrue(AppHost.runUntil(() -> page.player.playerFragment instanceof PlayerFragment
                && ((PlayerFragment) page.player.playerFragment).surfaceView != null, 10_000));
        SurfaceView surface = ((PlayerFragment) page.player.playerFragment).surfaceView;
        // Callbacks are copied first so that any callback added or removed during surfaceCreated
        // cannot break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        return page;
    }

    /**
     * Null until the page has a PlayerFragment, so tests can poll for the player before it exists
     * without a cast failure.
     */
    private static SimpleExoPlayer player(PlayerPage page) {
        return page.player == null || !(page.player.playerFragment instanceof PlayerFragment) ? null
                : ((PlayerFragment) page.player.playerFragment).player;
    }
}

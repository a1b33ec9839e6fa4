package com.frostwire.jlibtorrent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.frostwire.jlibtorrent.alerts.AddTorrentAlert;
import com.frostwire.jlibtorrent.alerts.Alert;
import com.frostwire.jlibtorrent.alerts.AlertType;
import com.frostwire.jlibtorrent.alerts.FileCompletedAlert;
import com.frostwire.jlibtorrent.alerts.PieceFinishedAlert;
import com.jalrazo.yify.SeedFolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The engine stand-in on a seed folder made by an ordinary torrent tool. */
public class SessionManagerTest {

    private final SessionManager session = new SessionManager();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final CountDownLatch finished = new CountDownLatch(1);
    private File seeds;
    private TorrentInfo ti;

    @Before
    public void setUp() throws Exception {
        seeds = SeedFolder.create();
        ti = TorrentInfo.bdecode(Files.readAllBytes(new File(seeds, SeedFolder.TORRENT).toPath()));
        session.start(new SessionParams(new SettingsPack()));
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** Records the alerts; on ADD_TORRENT gives piece 4 a deadline and lets the torrent run. */
    private void download(Priority[] priorities) throws Exception {
        session.addListener(new AlertListener() {
            @Override
            public int[] types() {
                return null;
            }

            @Override
            public void alert(Alert<?> alert) {
                if (alert instanceof PieceFinishedAlert) {
                    events.add("piece " + ((PieceFinishedAlert) alert).pieceIndex());
                } else if (alert instanceof FileCompletedAlert) {
                    events.add("file " + ((FileCompletedAlert) alert).index());
                } else {
                    events.add(alert.type().name());
                }
                if (alert instanceof AddTorrentAlert) {
                    ((AddTorrentAlert) alert).handle().setPieceDeadline(4, 1000);
                    ((AddTorrentAlert) alert).handle().resume();
                } else if (alert.type() == AlertType.TORRENT_FINISHED) {
                    finished.countDown();
                }
            }
        });
        session.download(ti, Files.createTempDirectory("save").toFile(), null, priorities, null);
    }

    @Test
    public void fetchesDeadlinesThenPriorityThenIndexOrderWithAlertsInOrder() throws Exception {
        assertEquals("b47223d167cc0dba2d21c3cc747b40b854d0cf58", ti.infoHash().toHex());
        assertEquals(10, ti.numPieces());
        // The subtitles (file 1) lie in the last piece only, which the video's tail shares.
        download(new Priority[]{Priority.NORMAL, Priority.SEVEN});
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("ADD_TORRENT", "TORRENT_CHECKED", "piece 4", "piece 9", "file 1", "piece 0", "piece 1",
                "piece 2", "piece 3", "piece 5", "piece 6", "piece 7", "piece 8", "file 0", "TORRENT_FINISHED"), events);
        TorrentHandle handle = session.find(ti.infoHash());
        assertArrayEquals(Files.readAllBytes(new File(seeds, SeedFolder.VIDEO).toPath()),
                Files.readAllBytes(new File(handle.savePath(), SeedFolder.VIDEO).toPath()));
        assertEquals(1f, handle.status(true).progress(), 0f);
    }

    @Test
    public void keepsAPieceThatFailsItsHashCheckUntilTheSeedHasItRight() throws Exception {
        byte[] good = Files.readAllBytes(new File(seeds, SeedFolder.VIDEO).toPath());
        try (RandomAccessFile video = new RandomAccessFile(new File(seeds, SeedFolder.VIDEO), "rw")) {
            video.seek(2 * 32768 + 5);
            video.write(good[2 * 32768 + 5] ^ 1);
        }
        download(null);
        assertFalse(finished.await(3, TimeUnit.SECONDS));
        assertFalse(events.contains("piece 2"));
        assertTrue(events.contains("piece 8") && events.contains("file 1"));
        assertTrue(session.find(ti.infoHash()).status(true).progress() < 1f);

        Files.write(new File(seeds, SeedFolder.VIDEO).toPath(), good);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals("piece 2", events.get(events.size() - 3));
    }

    @Test
    public void holdsTheTransferToTheSessionsDownloadRateLimit() throws Exception {
        session.applySettings(new SettingsPack().downloadRateLimit(100 * 1024));
        long start = System.currentTimeMillis();
        download(null);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        long millis = System.currentTimeMillis() - start;
        assertTrue("took " + millis + " ms", millis >= 2500);
    }
}

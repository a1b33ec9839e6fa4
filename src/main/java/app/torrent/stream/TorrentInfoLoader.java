package app.torrent.stream;

import android.text.TextUtils;

import com.frostwire.jlibtorrent.swig.add_torrent_params;
import com.frostwire.jlibtorrent.swig.bdecode_node;
import com.frostwire.jlibtorrent.swig.byte_vector;
import com.frostwire.jlibtorrent.swig.create_torrent;
import com.frostwire.jlibtorrent.swig.entry;
import com.frostwire.jlibtorrent.swig.error_code;
import com.frostwire.jlibtorrent.swig.sha1_hash;
import com.frostwire.jlibtorrent.swig.torrent_flags_t;
import com.frostwire.jlibtorrent.swig.torrent_handle;
import com.frostwire.jlibtorrent.swig.torrent_info;

import app.common.ListUtils;

import app.torrent.TorrentKey;

import e.e.a.h_2;
import e.e.a.j_2;
import e.e.a.n_2;
import e.e.a.p_2;

import util.log.AppLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import torrent.error.MissingFileException;
import torrent.error.TorrentStateException;

/**
 * Turns a TorrentKey's uri (magnet link, https URL or local path) into decoded torrent info.
 */
public class TorrentInfoLoader {

	public j_2 sessionManager;

	public TorrentInfoLoader(j_2 sessionManager) {
		this.sessionManager = sessionManager;
	}

	/**
	 * Throws TorrentLoadException when no bytes are obtained and IllegalArgumentException when the
	 * bytes do not decode.
	 */
	public p_2 loadTorrentInfo(TorrentKey key) throws MissingFileException, TorrentLoadException {

		byte[] metadata = null;
		String uri = key.uri;
		boolean isMagnet = !TextUtils.isEmpty(uri) && uri.toLowerCase().startsWith("magnet:?xt=urn:btih:");
		boolean isHttp = !TextUtils.isEmpty(uri) && uri.toLowerCase().startsWith("https://");

		if (isMagnet) {
			AppLogger.log("debug", "TorrentInfoLoader", "Magnet link:");
			metadata = fetchMagnet2(key.uri);
		} else if (isHttp) {
			AppLogger.log("debug", "TorrentInfoLoader", "http link:");
			metadata = fetchHttp(key);
		} else {
			boolean isFile = isFile(key);

			if (!isFile) {
				throw new MissingFileException();
			}

			AppLogger.log("debug", "TorrentInfoLoader", "Local file:");
			metadata = fetchTorrent(key);

		}

		if (metadata == null) {
			throw new TorrentLoadException();
		}

		AppLogger.log("debug", "TorrentInfoLoader", "Torrent Info loaded.");
		// The bytes are copied one at a time into the native vector that bdecode reads.
		byte_vector v = new byte_vector();
		for (int i = 0; i < metadata.length; i++) {
			v.push_back(metadata[i]);
		}

		bdecode_node bdecodeTree = new bdecode_node();
		error_code ec = new error_code();

		// A nonzero return means the bencoded data is malformed.
		int retVal = bdecode_node.bdecode(v, bdecodeTree, ec);
		if (retVal != 0) {
			throw new IllegalArgumentException("Can't decode data: " + ec.message());
		}
		// Cleared so that the torrent_info check below sees only its own error.
		ec.clear();
		torrent_info ti = new torrent_info(bdecodeTree, ec);
		v.clear();

		if (ec.value() != 0) {
			throw new IllegalArgumentException("Can't decode data: " + ec.message());
		}
		return new p_2(ti);
	}

	/**
	 * A non-200 response yields an empty body and then TorrentLoadException; I/O errors and
	 * malformed URLs are wrapped the same way.
	 */
	private byte[] fetchHttp(TorrentKey key) throws TorrentLoadException {

		String uri = key.uri;

		long contentSize;

		byte[] metadata;
		HttpURLConnection httpConn = null;
		InputStream input = null;
		try {
			AppLogger.log("debug", "TorrentInfoLoader", "loading torrent info from '" + uri + "'.");

			URL url = new URL(uri);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setRequestMethod("GET");
			// HttpURLConnection does not follow redirects between http and https.
			httpConn.setInstanceFollowRedirects(true);
			httpConn.connect();

			input = httpConn.getInputStream();
			int code = httpConn.getResponseCode();

			byte[] b = new byte[0];

			if (code == HttpURLConnection.HTTP_OK) {
				b = readAllBytes(input);
			}

			metadata = b;
			input.close();
			httpConn.disconnect();
			contentSize = metadata.length;

		} catch (IOException | IllegalArgumentException e1) {
			throw new TorrentLoadException(e1);
		}

		if (contentSize <= 0) {
			throw new TorrentLoadException();
		}

		return metadata;
	}


	/**
	 * Uses the session's torrent for this hash if one exists; otherwise it adds a temporary one
	 * and waits. Returns null when e_3 is null, or when nothing arrived.
	 */
	private byte[] fetchMagnet2(String magnetUri) {

		if (sessionManager == null) {
			throw new TorrentStateException("Unable to fetch magnet information, SessionManager is null.");
		}

		j_2 nSession = sessionManager;
		if (nSession.e_3 == null) {
			return null;
		}

		error_code ec = new error_code();

		add_torrent_params p = add_torrent_params.parse_magnet_uri(magnetUri, ec);

		if (ec.value() != 0) {
			throw new IllegalArgumentException(ec.message());
		}


		// The temporary torrent writes no payload to disk.
		p.set_disabled_storage();


		sha1_hash infoHash = p.getInfo_hash();

		final byte[][] data = new byte[1][];
		CountDownLatch signal = new CountDownLatch(1);

		// 2097152 is 2 * 1024 * 1024 bytes (2 MiB), the same cap as the size check below.
		h_2 metadataFetcher = new h_2(nSession, infoHash, 2097152, data, false, signal);
		// Paired with c(false, metadataFetcher) in the finally block, which runs on every path.
		nSession.c(true, metadataFetcher);
		// Set when the torrent was added only to fetch its metadata and has to be removed afterwards
		boolean marked = false;
		torrent_handle th = null;
		try {

			// The lookup and the add happen under one hold of nSession.d.
			nSession.d.lock();
			try {
				th = nSession.e_3.find_torrent(infoHash);


				if (th != null && th.is_valid()) {
					// A torrent that was already present is never removed in the finally block.
					marked = false;

					torrent_info torrentInfo = th.torrent_file_ptr();

					if (torrentInfo != null && torrentInfo.is_valid()) {
						create_torrent ct = new create_torrent(torrentInfo);
						entry e = ct.generate();
						int metadata_size = torrentInfo.metadata_size();

						// Empty metadata or metadata over 2 MiB is not copied, and data[0] stays
						// null.
						if (metadata_size > 0 && metadata_size <= 2 * 1024 * 1024) {
							data[0] = ListUtils.toBytes(e.bencode());
						}

						// Counted down even when the size is out of range, so the await below
						// returns at once.
						signal.countDown();
					}

				} else {
					marked = true;
				}


				if (marked) {
					// The name and save path come from the magnet text, so each link gets its own
					// entry.
					String dir = "fetch_magnet___" + magnetUri;
					p.setName(dir);
					p.setSave_path(dir);

					torrent_flags_t fl = n_2.f;
					torrent_flags_t fl2 = n_2.b;
					torrent_flags_t fl3 = n_2.k;

					p.setFlags(p.getFlags().and_(fl.inv()).or_(fl2).or_(fl3));


					ec.clear();
					th = nSession.e_3.add_torrent(p, ec);
					th.resume();
				}
			} finally {
				nSession.d.unlock();
			}

			// 60 * 1000 in SECONDS is 60000 s, about 16.7 hours, unless the latch is counted down
			// first.
			signal.await(60 * 1000, TimeUnit.SECONDS);
		} catch (Throwable e) {
			// Any failure is logged, and whatever data[0] holds is returned.
			j_2.j.a("Error fetching magnet", e);
		} finally {

			nSession.c(false, metadataFetcher);


			// The torrent is removed only if this call added it and the handle is still valid.
			if (nSession.e_3 != null && marked) {
				if (th != null && th.is_valid()) {
					nSession.e_3.remove_torrent(th);
				}
			}
		}

		// Null if no metadata arrived or it exceeded the size cap.
		return data[0];
	}



	/**
	 * True only for an existing regular file; directories and missing paths give false.
	 */
	private boolean isFile(TorrentKey key) {



		String title = key.uri;
		File f = new File(title);
		return f.isFile();
	}


	/**
	 * Reads the whole file at key.uri into memory; loadTorrentInfo calls this only after isFile
	 * passed.
	 */
	private byte[] fetchTorrent(TorrentKey key) throws TorrentLoadException {

		BufferedInputStream bin = null;


		String filePath = key.uri;
		File torrentFile = new File(filePath);


		if (!torrentFile.isFile()) {
			torrentFile = null;
		}

		try {
			FileInputStream fin = new FileInputStream(torrentFile);
			bin = new BufferedInputStream(fin);
		} catch (FileNotFoundException e) {
			// ignore
		}
		try {
			return readAllBytes(bin);
		} catch (IOException e) {
			throw new TorrentLoadException(e);
		}
	}

	/**
	 * Reads to end of stream in 1024-byte chunks and does not close the stream; an empty stream
	 * gives an empty array.
	 */
	public final byte[] readAllBytes(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read;
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
		}

		return output.toByteArray();
	}
}

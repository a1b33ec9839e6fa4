package app.torrent.stream;

import android.text.TextUtils;

import com.frostwire.jlibtorrent.swig.bdecode_node;
import com.frostwire.jlibtorrent.swig.byte_vector;
import com.frostwire.jlibtorrent.swig.error_code;
import com.frostwire.jlibtorrent.swig.torrent_info;

import com.frostwire.jlibtorrent.SessionManager;
import com.frostwire.jlibtorrent.TorrentInfo;

import app.torrent.TorrentKey;

import common.util.AppLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import torrent.error.MissingFileException;
import torrent.error.TorrentStateException;

/**
 * Turns a TorrentKey's source (magnet link, https URL or local path) into decoded torrent info.
 */
public class TorrentInfoLoader {

	public SessionManager sessionManager;

	public TorrentInfoLoader(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	/**
	 * Throws TorrentLoadException when no bytes are obtained and IllegalArgumentException when the
	 * bytes do not decode.
	 */
	public TorrentInfo loadTorrentInfo(TorrentKey key) throws MissingFileException, TorrentLoadException {

		byte[] metadata = null;
		String uri = key.source;
		boolean isMagnet = !TextUtils.isEmpty(uri) && uri.toLowerCase().startsWith("magnet:?xt=urn:btih:");
		boolean isHttp = !TextUtils.isEmpty(uri) && uri.toLowerCase().startsWith("https://");
		// A plain http:// link is an http link too (fetchHttp reads both).
		isHttp = isHttp || (!TextUtils.isEmpty(uri) && uri.toLowerCase().startsWith("http://"));

		if (isMagnet) {
			AppLogger.log("debug", "TorrentInfoLoader", "Magnet link:");
			metadata = fetchMagnet(key.source);
		} else if (isHttp) {
			AppLogger.log("debug", "TorrentInfoLoader", "http link:");
			metadata = fetchHttp(key);
		} else {
			if (!isFile(key)) {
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
		return new TorrentInfo(ti);
	}

	/**
	 * A non-200 response yields an empty body and then TorrentLoadException; I/O errors and
	 * malformed URLs are wrapped the same way.
	 */
	private byte[] fetchHttp(TorrentKey key) throws TorrentLoadException {

		String uri = key.source;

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
	 * and waits. Throws when sessionManager is null; returns null when nothing arrived.
	 */
	private byte[] fetchMagnet(String magnetUri) {

		if (sessionManager == null) {
			throw new TorrentStateException("Unable to fetch magnet information, SessionManager is null.");
		}

		// The temporary torrent writes no payload to disk.
		// The name and save path come from the magnet text, so each link gets its own
		// entry.
		// The torrent is removed only if this call added it and the handle is still valid.
		// Waits up to 60 seconds for metadata of at most 2 MiB (2 * 1024 * 1024 bytes).
		// Null if no metadata arrived or it exceeded the size cap.
		return sessionManager.fetchMagnet(magnetUri, 60, false, 2 * 1024 * 1024);
	}



	/**
	 * True only for an existing regular file; directories and missing paths give false.
	 */
	private boolean isFile(TorrentKey key) {



		File f = new File(key.source);
		return f.isFile();
	}


	/**
	 * Reads the whole file at key.source into memory; loadTorrentInfo calls this only after isFile
	 * passed.
	 */
	private byte[] fetchTorrent(TorrentKey key) throws TorrentLoadException {

		BufferedInputStream bin = null;


		File torrentFile = new File(key.source);


		if (!torrentFile.isFile()) {
			torrentFile = null;
		}

		try {
			FileInputStream fin = new FileInputStream(torrentFile);
			bin = new BufferedInputStream(fin);
		} catch (FileNotFoundException e) {
			throw new TorrentLoadException(e);
		}
		try {
			return readAllBytes(bin);
		} catch (IOException e) {
			throw new TorrentLoadException(e);
		} finally {
			try { bin.close(); } catch (IOException e) { /* nothing left to read */ }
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

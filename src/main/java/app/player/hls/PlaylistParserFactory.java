/*
 * Gives ExoPlayer's HLS loading the stock HlsPlaylistParser, wrapped in FilteringManifestParser
 * with a null stream-key list. Both the master and the media playlist paths therefore parse with
 * the default rules and drop no streams. Neither method keeps state, so a parser is never shared
 * between loads.
 */
package app.player.hls;

import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

/**
 * Each call builds a fresh instance; the playlist argument of createPlaylistParser is never read.
 */
public class PlaylistParserFactory implements HlsPlaylistParserFactory {
    // Both variants hand out the same parser, wrapped without a filter list
    @Override
    public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMasterPlaylist playlist, HlsMediaPlaylist previousMediaPlaylist) {
        // previousMediaPlaylist is not passed on either, so no earlier playlist informs the parse.
        return new FilteringManifestParser<>(new HlsPlaylistParser(), null);
    }

    @Override
    public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
        // This gives the same kind of parser as the two-argument variant.
        return new FilteringManifestParser<>(new HlsPlaylistParser(), null);
    }
}

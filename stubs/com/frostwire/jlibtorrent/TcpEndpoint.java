package com.frostwire.jlibtorrent;

/**
 * Stand-in for jlibtorrent's {@code TcpEndpoint}, the element type of the peer list that
 * {@link SessionManager#download(TorrentInfo, java.io.File, java.io.File, Priority[], java.util.List)}
 * accepts. The project always passes no peers, and the local swarm needs no addresses, so the
 * type has no members here.
 */
public final class TcpEndpoint {
}

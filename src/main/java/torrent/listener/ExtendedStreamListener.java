/*
 * Marker subtype of StreamListener that adds no methods; ListenerDispatcher accepts only this
 * type.
 */
package torrent.listener;

public interface ExtendedStreamListener extends StreamListener {

}

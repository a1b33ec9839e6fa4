/*
 * Empty type implemented by DownloadDatabase; it declares no methods to call.
 */
package app.download.cache.db;

public interface DatabaseHandle {
}

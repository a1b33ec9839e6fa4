/*
 * IOException subtype with no added members, so any IOException handler also catches it.
 */
package app.download.cache.error;

import java.io.IOException;

public class CacheException extends IOException {

}

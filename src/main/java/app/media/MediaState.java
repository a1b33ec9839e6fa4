/*
 * Common Parcelable base letting the state subclasses be handled as one type.
 */
package app.media;

import android.os.Parcelable;

public abstract class MediaState implements Parcelable {
}

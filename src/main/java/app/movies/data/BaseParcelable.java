/*
 * Abstract Parcelable root with no members; concrete subclasses supply the parceling methods and
 * their own CREATOR.
 */
package app.movies.data;

import android.os.Parcelable;

public abstract class BaseParcelable implements Parcelable {
}

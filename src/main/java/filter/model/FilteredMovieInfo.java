/*
 * Holds one filtered movie's id and name. Equality depends on the id alone, which lets callers
 * look up an entry with only an id. The mask constructor fills in an empty name when the mask
 * includes 2.
 */
package filter.model;

import kotlin.jvm.internal.Intrinsics;

public final class FilteredMovieInfo {
    public final int movieId;
    public final String movieName;

    public FilteredMovieInfo(int movieId) {
        String name = "";
        Intrinsics.checkNotNullParameter(name, "movieName");
        this.movieId = movieId;
        this.movieName = name;
    }

    // Default-argument constructor: bit 2 of the mask selects the empty name
    public FilteredMovieInfo(int movieId, String movieName, int mask) {
        String name;
        // Only a mask including 2 produces a usable object. Without it, the name is null and the
        // check below throws NullPointerException.
        if ((mask & 2) != 0) {
            name = "";
        } else {
            name = null;
        }
        Intrinsics.checkNotNullParameter(name, "movieName");
        this.movieId = movieId;
        this.movieName = name;
    }

    public FilteredMovieInfo(int movieId, String movieName) {
        Intrinsics.checkNotNullParameter(movieName, "movieName");
        this.movieId = movieId;
        this.movieName = movieName;
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries are equal when their ids match, whatever their names. MovieFilter's contains
        // lookup relies on this.
        return (obj instanceof FilteredMovieInfo) && ((FilteredMovieInfo) obj).movieId == this.movieId;
    }

    @Override
    public int hashCode() {
        return (this.movieId * 31) + this.movieName.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("FilteredMovieInfo(movieId=");
        builder.append(this.movieId);
        builder.append(", movieName=");
        builder.append(this.movieName);
        builder.append(")");
        return builder.toString();
    }
}

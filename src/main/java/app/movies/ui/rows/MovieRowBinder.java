/*
 * Narrows a generic row holder to the movie row holder by cast, which throws ClassCastException
 * for any other holder type.
 */
package app.movies.ui.rows;

public final class MovieRowBinder {
    public static void bind(MovieRowViewHolder.RowClickCallback callback,
                            BaseViewHolder rawViewHolder, int position) {
        MovieRowViewHolder viewHolder = (MovieRowViewHolder) rawViewHolder;
    }
}

package app.movies.task;

/**
 * <p>
 * Pool Type to discriminate between PoolTasks.
 */
public enum PoolType {

    /**
     * Constant names appear in UnknownPoolException messages, so renaming one changes its message.
     */
    MOVIE_LISTINGS_POOL,

    MOVIE_DETAILS_POOL,

    MOVIE_SUGGESTIONS_POOL,

    YOUTUBE_VIDEO_DETAILS_POOL,

    ALL_DOWNLOADS_POOL,

    ADD_MOVIE_TO_DOWNLOAD_POOL;

}

package app.movies.task;

/**
 * <p>
 * Thrown when a PoolType is not known.
 */
public class UnknownPoolException extends RuntimeException {

    // Constructor
    public UnknownPoolException( PoolType poolType )
    {
        // poolType must be non-null, because name() is called on it.
        super("Unknown PoolType '" + poolType.name() + ".");
    }
}

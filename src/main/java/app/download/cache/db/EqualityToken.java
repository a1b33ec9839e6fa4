package app.download.cache.db;

/**
 * All instances are equal to each other and share one hash code.
 */
public class EqualityToken {
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        return obj instanceof EqualityToken;
    }

    @Override
    public int hashCode() {
        return EqualityToken.class.hashCode();
    }
}

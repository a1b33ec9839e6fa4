/*
 * Thrown by createLoader for an unmapped loader type. The message quotes the enum name, or "null"
 * for a null type.
 */
package loader.error;

import app.movies.models.LoaderType;

public class UnknownLoaderException extends RuntimeException {
    public UnknownLoaderException(LoaderType loaderType) {
        super(new StringBuilder("Unable to find the requested loader '").append(loaderType == null ? null : loaderType.name()).append("'.").toString());
    }
}

/*
 * Thrown by DataLoader.execute when no loader is set; the message names the class.
 */
package loader.error;

public class LoaderInitException extends RuntimeException {
    public LoaderInitException(Class cls) {
        super(new StringBuilder("Unable to initialize ").append(cls.getName()).append(".").toString());
    }
}

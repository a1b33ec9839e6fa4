/*
 * Checked exception thrown by RemoteConfig.getInstance while no instance is set.
 */
package app.config;

public class RemoteConfigNotReadyException extends Exception{
    public RemoteConfigNotReadyException(String message) {
        super(message);
    }
}

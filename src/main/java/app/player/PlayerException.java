/*
 * Unchecked exception for player errors that carries only a message.
 */
package app.player;

public class PlayerException extends RuntimeException {
  public PlayerException( String message ) {
    super( message ) ;
  }
}

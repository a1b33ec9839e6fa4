/*
 * Unchecked exception for unsupported media sources. Its message is built from a MediaState's
 * runtime class name, or is given directly, with or without a cause.
 */
package app.player;

import app.media.MediaState;

public class UnsupportedSourceException extends RuntimeException {
  public UnsupportedSourceException( MediaState source ) {
    super( new StringBuilder( "Unsupported source detected '" )
      .append( source ==null ? null : source.getClass().getName()+"'." ).toString() ) ;
  }

  public UnsupportedSourceException( String message ) {
    super( message ) ;
  }

  public UnsupportedSourceException( String message , Throwable cause ) {
    super( message , cause ) ;
  }
}

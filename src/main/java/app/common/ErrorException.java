/*
 * Declares an empty, final checked throwable type that carries no message, cause or other state of
 * its own.
 */
package app.common;

public final class ErrorException extends Throwable {}

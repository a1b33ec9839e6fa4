/*
 * Unchecked exception whose message names the page type that was not recognised.
 */
package app.movie.pages;

public class UnknownPageException extends RuntimeException {
	public UnknownPageException(PageType type) {
		super("Unknown page type detected '" + type.name() + "'");
	}
}

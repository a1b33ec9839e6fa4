package search.params;

/**
 * Adds no fields; carries only maxResults, source and keyword from SearchParams.
 */
public class SimpleSearchParams extends SearchParams {
}

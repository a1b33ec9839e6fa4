package search.params;

/**
 * Adds no fields; carries only requestId, source and apiUrl from SearchParams.
 */
public class SimpleSearchParams extends SearchParams {
}

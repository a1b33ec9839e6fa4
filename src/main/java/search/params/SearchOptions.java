/*
 * Holds search parameters that add a movieId and two boolean flags, withImages and withCast. Its
 * builder uses the base class's chaining setters for requestId and source.
 */
package search.params;

public class SearchOptions extends SearchParams {

    public int movieId;
    public boolean withImages;
    public boolean withCast;

    public SearchOptions() {
        super();
    }

    public static class SearchOptionsBuilder extends SearchParamsBuilder<SearchOptionsBuilder, SearchOptions> {

        public SearchOptionsBuilder(Class<SearchOptionsBuilder> builderClass, SearchOptions params) {
            super(builderClass, params);
            this.params = params;
        }
    }
}

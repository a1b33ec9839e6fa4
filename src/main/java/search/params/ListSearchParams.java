/*
 * Holds search parameters that add an integer movieId to the shared request fields. Its builder's
 * params field refers to the same object the base builder stores.
 */
package search.params;

public class ListSearchParams extends SearchParams {

    public int movieId;

    public ListSearchParams() {
        super();
    }

    public static class ListSearchParamsBuilder extends SearchParamsBuilder<ListSearchParamsBuilder, ListSearchParams> {

        public ListSearchParams params;

        public ListSearchParamsBuilder(Class<ListSearchParamsBuilder> builderClass, ListSearchParams params) {
            super(builderClass, params);
            this.params = params;
        }
    }
}

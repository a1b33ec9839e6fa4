/*
 * Holds search parameters that add part and videoId strings to the shared request fields. Its
 * builder keeps a params field that refers to the same object as the base builder's.
 */
package search.params;

public class QueryParams extends SearchParams {

    public String part;
    public String videoId;

    public QueryParams() {
        super();
    }

    public static class QueryParamsBuilder extends SearchParamsBuilder<QueryParamsBuilder, QueryParams> {

        public QueryParams params;

        public QueryParamsBuilder(Class<QueryParamsBuilder> builderClass, QueryParams params) {
            super(builderClass, params);
            this.params = params;
        }
    }

}

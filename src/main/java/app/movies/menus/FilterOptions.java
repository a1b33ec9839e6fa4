/*
 * Holder for the choices FilterDialog collects; the fields stay 0 or null until set, and
 * FilterOptionsBuilder returns the instance it is given through value.
 */
package app.movies.menus;

public class FilterOptions extends FilterBase{

    public int minRating;
    public String quality;
    public String genre;
    public String sortBy;
    public String orderBy;

    public FilterOptions() { }

    public static class FilterOptionsBuilder extends FilterBase.Builder<FilterOptionsBuilder,
            FilterOptions> {

        public FilterOptionsBuilder(Class<FilterOptionsBuilder> selfClass, FilterOptions filterValue) {
            super(selfClass, filterValue);
        }
    }
}

/*
 * Base for filter types, whose generic Builder keeps the filter value it is given in a public
 * field.
 */
package app.movies.menus;

public abstract class FilterBase {

    public abstract static class Builder<Self extends Builder, FilterType> {

        public FilterType value;

        public Builder(Class<Self> selfClass, FilterType value) {
            selfClass.cast(this);
            this.value = value;
        }

    }
}

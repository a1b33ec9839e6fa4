/*
 * Adapts an OsList holding strings: validate allows null or a String, get casts the element
 * returned by list.a, and set, insert and add cast the value and pass it to the matching OsList
 * string native.
 */
package app.data.realm.movie;

import io.realm.internal.OsList;

import java.util.Locale;

public final class StringListAdapter extends ListAdapter<String> {

    public StringListAdapter(BaseRealm realm, OsList osList, Class<String> clazz) {
        super(realm, osList, clazz);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void validate(Object value) {

        // Null is accepted; any other value has to be a String.
        if (value == null ) {
            return;
        }
        if (!(value instanceof String)) {
            // For example, an Integer is rejected with "Acceptable: java.lang.String, actual:
            // java.lang.Integer .".
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Unacceptable value type. Acceptable: %1$s, actual: %2$s .", "java.lang.String", value.getClass().getName()));
        }
    }

    @Override
    public String get(int index) {
        return (String) list.a(index);
    }

    @Override
    public void set(int index, Object value) {
        // A non-null value that is not a String makes the cast throw ClassCastException; validate
        // reports that case with a clearer message instead.
        OsList.nativeSetString(list.m, index, (String) value);
    }

    @Override
    public void insert(int index, Object value) {
        OsList.nativeInsertString(list.m, index, (String) value);
    }

    @Override
    public void add(Object value) {
        // Appends at the end of the list, unlike insert, which places the value at the given
        // index.
        OsList.nativeAddString(list.m, (String) value);
    }
}

package app.ui.layout;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public final class IntRangeInputFilter implements InputFilter {
    public final int limit;

    public IntRangeInputFilter(int limit, int max) {
        this.limit = limit;
    }

    @Override
    public CharSequence filter(CharSequence source, int i, int i2, Spanned dest, int i3, int i4) {
        // The parsed value is the existing text with the new text appended. Returning null keeps
        // the edit and "" drops it.
        try {
            Integer result = Integer.parseInt(dest.toString() + source.toString());
            // Accept the edit only if the resulting number lies between limit and Integer.MAX_VALUE
            boolean z = Integer.MAX_VALUE > this.limit ? this.limit <= result && Integer.MAX_VALUE >= result : Integer.MAX_VALUE <= result && this.limit >= result;
            if (z) {
                return null;
            }
            return "";
        } catch (NumberFormatException e) {
            // A number too large for int is refused, as one out of range is.
            if (TextUtils.isDigitsOnly(dest.toString() + source.toString())) {
                return "";
            }
            // Text that is not a number is replaced by limit
            // as text.
            return String.valueOf(this.limit);
        }
    }
}

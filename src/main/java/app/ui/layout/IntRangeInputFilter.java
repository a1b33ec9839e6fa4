package app.ui.layout;

import android.text.InputFilter;
import android.text.Spanned;

public final class IntRangeInputFilter implements InputFilter {
    public final int limit;
    public final int max;

    public IntRangeInputFilter(int limit, int max) {
        this.limit = limit;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int i, int i2, Spanned dest, int i3, int i4) {
        // The parsed value is the existing text with the new text appended. Returning null keeps
        // the edit and "" drops it.
        try {
            Integer result = Integer.parseInt(dest.toString() + source.toString());
            // Accept the edit only if the resulting number lies between limit and max
            boolean z = this.max > this.limit ? this.limit <= result && this.max >= result : this.max <= result && this.limit >= result;
            if (z) {
                return null;
            }
            return "";
        } catch (NumberFormatException e) {
            // Text that is not an int, including a number too large for int, is refused, as a
            // number out of range is.
            return "";
        }
    }
}

package app.ui.layout;

import android.text.InputFilter;
import android.text.Spanned;

public final class IntRangeInputFilter implements InputFilter {
    public final int min;
    public final int max;

    public IntRangeInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The parsed value is the existing text with the new text appended. Returning null keeps
        // the edit and "" drops it.
        try {
            Integer result = Integer.parseInt(dest.toString() + source.toString());
            // Accept the edit only if the resulting number lies between min and max
            boolean inRange = this.max > this.min ? this.min <= result && this.max >= result : this.max <= result && this.min >= result;
            if (inRange) {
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

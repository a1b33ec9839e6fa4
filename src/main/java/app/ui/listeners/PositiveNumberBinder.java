/*
 * Shared stateless binder that limits an EditTextPreference field to whole numbers from 1 to
 * Integer.MAX_VALUE, using a range input filter and a numeric keyboard.
 */
package app.ui.listeners;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import androidx.preference.EditTextPreference;

import app.ui.layout.IntRangeInputFilter;

/** Binds the {@link androidx.preference.EditTextPreference} to a positive integer. */
public final class PositiveNumberBinder implements EditTextPreference.OnBindEditTextListener {

  public static final PositiveNumberBinder INSTANCE =
      new PositiveNumberBinder();

  @Override
  public void onBindEditText(EditText editText) {
    // setFilters replaces every filter already on the field.
    InputFilter[] inputFilters = new InputFilter[] {new IntRangeInputFilter(1, Integer.MAX_VALUE)};
    editText.setFilters(inputFilters);
    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
  }
}

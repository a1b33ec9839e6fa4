/*
 * Holds a two-entry attribute id array, dialog layout then icon size.
 */
package app.attrs;

import com.jalrazo.yify.R;

public final class ThemeAttrs {
  public static final int[] ids = { R.attr.dialogLayout, R.attr.iconSize };

}

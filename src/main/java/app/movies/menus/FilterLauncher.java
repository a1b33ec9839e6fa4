/*
 * Click listener that opens a new cancelable FilterDialog, with itself as the callback, when the
 * clicked view is triggerView. On Apply the dialog reads host from this launcher to reach the
 * search owner.
 */
package app.movies.menus;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

public class FilterLauncher implements View.OnClickListener, FilterDialog.FilterCallback {

    public Context context;
    public View triggerView;
    public FilterDialog dialog;
    public FilterHost host;

    public FilterLauncher(@NonNull Context context){
        this.context = context;
        // Starts null, so no dialog opens until a trigger view is assigned.
        this.triggerView = null;
    }

    public interface FilterHost {   }

    @Override
    public void onClick(View v) {
        if (v == triggerView){
            // Each matching click creates a new dialog and replaces the one held in this field.
            dialog = new FilterDialog(context, true, this);
            dialog.show();
        }
    }
}

/*
 * Base for toolbar controllers. It holds the Activity and the Toolbar, keeps the Menu only through
 * a weak reference, and leaves menu creation, item selection, the lifecycle hooks and
 * collapseSearch to subclasses.
 */
package app.movies.menus;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class ToolbarController {

    public Activity activity;
    public Toolbar toolbar;
    public List<Integer> menuItemIds;

    public interface ControllerListener {   }

    public ControllerListener listener;
    /**
     * Weak, so this controller does not keep the Menu alive by itself.
     */
    public WeakReference<Menu> menuRef;

    /**
     * Returns null when no reference is set or the Menu has been collected, so every caller must
     * check for null.
     */
    public Menu getMenu(){
        return menuRef != null && menuRef.get() != null? menuRef.get():null;
    }
    public abstract void createMenu(@NonNull Menu menu);
    public abstract boolean onMenuItemSelected(@NonNull MenuItem item);
    public abstract void onResume();
    public abstract void onPause();
    public abstract void onStop();
    public abstract void collapseSearch();
    public ToolbarController(Activity activity, Toolbar toolbar){
        this.activity = activity;
        this.toolbar = toolbar;

    }
}

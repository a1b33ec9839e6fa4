/*
 * Abstract toolbar controller built from an Activity and a Toolbar, which it passes to
 * ToolbarController to store for subclasses.
 */
package app.movies.menus;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import java.lang.ref.WeakReference;

public abstract class ActivityToolbarController extends ToolbarController {
    public ActivityToolbarController(@NonNull Activity activity, Toolbar toolbar) {
        super(activity, toolbar);
        new WeakReference<>(activity);
    }
}

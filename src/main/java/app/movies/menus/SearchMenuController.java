/*
 * Ties the expansion of the search MenuItem to a circular reveal on the toolbar. When search
 * expands, the reveal grows, the items listed in toggledItemIds and the overflow group are hidden,
 * and the owner's logo is set to GONE. When search collapses, the reveal shrinks, and once it ends
 * the collapsed colour, the logo or title, and the hidden items come back. The expanded flag
 * guards both collapse paths. Subclasses supply the colours and the duration.
 */
package app.movies.menus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.jalrazo.yify.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchMenuController extends ActivityToolbarController
        implements MenuItem.OnActionExpandListener {

    public abstract class SearchHost {    }

    public SearchHost host;
    public MenuItem searchItem;
    /**
     * Number of action buttons the reveal centre is moved away from; each one subtracts half a
     * minimum action-button width from the radius.
     */
    public int actionItemCount = 1; //only for search menu item
    /**
     * Replaced by getAnimDuration() before each animation; a result of -1 falls back to 200.
     */
    public int animDuration = 200;
    /**
     * Set as soon as a reveal starts, not when it ends; the collapse paths animate only while it
     * is true.
     */
    public boolean expanded = false;
    /**
     * Ids of menu items hidden during search and shown again after it; the search item's id is
     * skipped even if listed.
     */
    public @NonNull List<Integer> toggledItemIds;

    @Override
    public void createMenu(@NonNull Menu menu) {
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setOnActionExpandListener(this);
    }

    @Override
    @CallSuper
    public void collapseSearch() {
        if (expanded){
            animateOperation(actionItemCount, false, false);
        }
    }

    /**
     * Does nothing when no menu is reachable. Otherwise it toggles each listed item that exists,
     * and also the whole overflow group, but leaves the search item visible.
     */
    public static void setItemsVisible(SearchMenuController controller, boolean visible){
        if (controller.getMenu() != null) {
            if (controller.toggledItemIds != null) {
                for (int id: controller.toggledItemIds) {
                    if (id == R.id.action_search) {
                        continue;
                    }
                    MenuItem item = controller.getMenu().findItem(id);
                    if (item != null) {
                        item.setVisible(visible);
                    }
                }
            }
            controller.getMenu().setGroupVisible(R.id.overflowMenuGroup, visible);
        }
    }

    /**
     * Runs a circular reveal on the toolbar, either showing or hiding the search bar.
     * @param centerWithOverflow whether the width of the overflow menu button is left out
     *                           of the reveal radius.
     * @param isShowingSearch true to reveal the search bar, false to close it.
    */
    public void animateOperation(int actionItemCount,
                          final boolean centerWithOverflow,
                          final boolean isShowingSearch){
        // The bar colour is applied before either direction runs; closing switches to the
        // collapsed colour only when the animation ends.
        toolbar.setBackgroundColor(activity.getResources().getColor(getBarColorRes()));
        if (isShowingSearch){
            // Worked example: a 1080 px toolbar, no overflow compensation, one item and a 48 px
            // button width give 1080 − (48·1)/2 = 1056. The product is taken before the division
            // by 2.
            int radius = toolbar.getWidth();
            //Compensate for either the existence of overflow menu or not
            radius -= (centerWithOverflow?activity.getResources().
                    getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0);
            //Compensate for the total number of expanded menuitems
            radius -= (activity.getResources().
                    getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)
                    * actionItemCount/2);
            boolean rtlAlert = activity.getResources().
                    getConfiguration().getLayoutDirection()
                    == View.LAYOUT_DIRECTION_RTL;
            // In RTL the centre x becomes width − radius, mirroring the LTR centre; in the example
            // it is 1080 − 1056 = 24. The circle grows from 0 to the radius.
            Animator animator = ViewAnimationUtils.createCircularReveal(toolbar,
                    rtlAlert? toolbar.getWidth()-radius: radius,
                    toolbar.getHeight() / 2, 0, radius);
            // The assignment stores the subclass value, and the comparison then replaces a -1 with
            // 200.
            if ((animDuration = getAnimDuration()) == -1) {
                animDuration = 200;
            }
            animator.setDuration(animDuration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Items and the logo are hidden when the reveal starts, so they are already
                    // gone while the search bar opens.
                    setItemsVisible(SearchMenuController.this, false);
                    if (host!=null) {
                        // host must be a ToolbarSearchController.DefaultCallbacks, or this throws
                        // ClassCastException.
                        ToolbarSearchController owner = ((ToolbarSearchController.DefaultCallbacks) host).getOwner();
                        if (owner.appLogo!=null){
                            owner.appLogo.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            animator.start();
            // Set right after start so that a collapse arriving mid-animation still runs the
            // closing reveal.
            expanded = true;
        } else {
            //closing down expanded searchbar
            int radius = toolbar.getWidth();
            //Compensate for either the existence of overflow menu or not
            radius -= (centerWithOverflow?activity.getResources().
                    getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0);
            //Compensate for the total number of expanded menuitems
            radius -= (activity.getResources().
                    getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)
                    * actionItemCount/2);
            boolean rtlAlert = activity.getResources().
                    getConfiguration().getLayoutDirection()
                    == View.LAYOUT_DIRECTION_RTL;
            Animator animator = ViewAnimationUtils.createCircularReveal(toolbar,
                    rtlAlert? toolbar.getWidth()-radius: radius,
                    toolbar.getHeight() / 2, radius, 0);
            if ((animDuration = getAnimDuration()) == -1) {
                animDuration = 200;
            }
            animator.setDuration(animDuration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (host!=null) {
                        ToolbarSearchController.DefaultCallbacks.class.cast(host);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Restoration waits for the end of the animation, so items stay hidden while
                    // the bar closes.
                    toolbar.setBackgroundColor(activity.
                            getResources().getColor(getCollapsedColorRes()));
                    if (host!=null) {
                        ToolbarSearchController owner = ((ToolbarSearchController.DefaultCallbacks) host).getOwner();
                        // The logo and the custom title each return only if the owner's matching
                        // flag says it was shown.
                        if (owner.defaultTitleShown && owner.appLogo!=null){
                            owner.appLogo.setVisibility(View.VISIBLE);
                        }
                        if (owner.customTitleShown && owner.appTitle!=null){
                            owner.appTitle.setVisibility(View.VISIBLE);
                        }
                    }
                    setItemsVisible(SearchMenuController.this, true);
                }
            });
            animator.start();
            // Cleared immediately, before the animation finishes.
            expanded = false;
        }
    }

    public abstract int getBarColorRes();
    public abstract int getAnimDuration();
    /**
     * Colour resource applied when the closing animation ends.
     */
    public abstract int getCollapsedColorRes();

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Always passes centerWithOverflow as false; returning true lets the menu item expand.
        animateOperation(actionItemCount, false/*overflow visible or not*/,
                true);
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Returning true lets the item collapse even when no closing animation runs.
        if (expanded) {
            animateOperation(actionItemCount, false, false);
        }
        return true;
    }

    public SearchMenuController(@NonNull Activity activity,
                         @NonNull Toolbar toolbar){
        super(activity, toolbar);
        // Starts empty so setItemsVisible can iterate it before any ids are added.
        toggledItemIds = new ArrayList<>();
    }

    @Override
    public void onPause() {
    }
}

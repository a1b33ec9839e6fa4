/*
 * Routes an event id and its payload to each page on the browser controller's page stack that
 * lists that id. dispatch reaches the stack only through owner, which has to be assigned after
 * construction. Until owner is set, events are dropped.
 */
package app.download.cache;

import android.content.Context;

import app.ui.browser.BrowserController;
import app.ui.browser.PageNavigator;
import app.movie.pages.BasePage;
import app.movies.models.LoadErrorType;
import app.movies.task.TaskQueue;

import java.util.HashMap;
import java.util.Map;

public class EventRouter implements TaskQueue.TaskQueueListener {

    public interface Owner {
    }

    public Context context;
    public Map<Integer, TaskQueue> listeners;
    public Owner owner;

    public EventRouter(final Context context) {
        this.context = context;
        listeners = new HashMap<>();
    }

    /**
     * Does nothing until owner is set. The owner must be a
     * BrowserController.EventRouterOwner, or the cast throws ClassCastException.
     */
    public void dispatch(Integer eventId, Object data) {
        if(owner != null) {
            BrowserController.EventRouterOwner controllerCallback = (BrowserController.EventRouterOwner)owner;
            BrowserController controller = controllerCallback.getBrowserController();
            PageNavigator navigator = controller.pageNavigator;
            // Walk the page stack from the top down
            for (int i = navigator.pageStack.size() - 1; i >= 0; i--) {
                BasePage page = navigator.pageStack.get(i);
                // Several pages can hold the same id, so one event may reach more than one page,
                // topmost first.
                if(page.ids.contains(eventId)) {
                    // A null payload counts as an error and reaches onError with a null
                    // LoadErrorType. Any other non-error payload goes to onData and then onLoaded,
                    // in that order.
                    if (data == null || (data instanceof LoadErrorType)) {
                        page.onError(eventId, (LoadErrorType) data);
                    } else {
                        page.onData(data);
                        page.onLoaded(eventId, data);
                    }
                }
            }
        }
    }

}

/*
 * Static targets for EventCallback's default transition callbacks. Each receives the callback and
 * the transition, and each body is empty, so a routed call has no effect.
 */
package app.ui.events;

import androidx.transition.Transition;

public final class EventBinder {

    public static void transitionStart(EventCallback callback, Transition transition) {}

    public static void transitionEnd(EventCallback callback, Transition transition) {}

    public static void transitionCancel(EventCallback callback, Transition transition) {}

    public static void transitionPause(EventCallback callback, Transition transition) {}

}

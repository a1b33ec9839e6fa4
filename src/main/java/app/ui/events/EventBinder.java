package app.ui.events;

import g.w.a0;

/**
 * Each method takes a callback and the transition it concerns and returns nothing.
 */
public final class EventBinder {

    public static void transitionStart(EventCallback callback, a0 transition) {}

    public static void transitionEnd(EventCallback callback, a0 transition) {}

    public static void transitionCancel(EventCallback callback, a0 transition) {}

    public static void transitionPause(EventCallback callback, a0 transition) {}

}

/*
 * Makes every Transition.TransitionListener callback optional. Start, end, cancel and pause pass
 * this callback and the transition to EventBinder's statics, so implementers override only the
 * callbacks they need.
 */
package app.ui.events;

import androidx.transition.Transition;

/**
 * Its defaults hand on to EventBinder, which holds their bodies.
 */
public interface EventCallback extends Transition.TransitionListener {

    @Override
    default void onTransitionStart(Transition transition) {
        EventBinder.transitionStart(this, transition);
    }

    @Override
    default void onTransitionEnd(Transition transition) {
        EventBinder.transitionEnd(this, transition);
    }

    @Override
    default void onTransitionCancel(Transition transition) {
        EventBinder.transitionCancel(this, transition);
    }

    @Override
    default void onTransitionPause(Transition transition) {
        EventBinder.transitionPause(this, transition);
    }

    /**
     * Resume alone is a local no-op and never reaches EventBinder.
     */
    @Override
    default void onTransitionResume(Transition transition) {}
}

package app.ui.events;

import androidx.transition.Transition;

/**
 * Declares no members of its own; implementers supply those of Transition.TransitionListener.
 */
public interface EventCallback extends Transition.TransitionListener {}

/*
 * Names the lifecycle points of a fragment, from creation to destruction.
 */
package app.movie.fragments;

public enum LifecycleState {
    CREATED,
    VIEW_CREATED,
    ATTACHED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    DETACHED,
    VIEW_DESTROYED,
    DESTROYED,
}

/*
 * Names eight lifecycle stages, declared in order from ATTACHED to DETACHED.
 */
package app.player;

public enum LifecycleState {

    ATTACHED,
    CREATED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    DESTROYED,
    DETACHED;
}

/*
 * Declares the callbacks a player hosts. The nested InfoCallback also extends PlayerTag.
 */
package app.player;

/**
 * The callbacks a player fragment makes to the controller hosting it.
 */
public interface PlayerHost {

    /**
     * Receives the player's info codes: 0 loading or buffering, 1 ready, 2 started (first frame), 3 ended.
     */
    interface InfoCallback extends PlayerTag {
        void onInfo(int status);
    }
}

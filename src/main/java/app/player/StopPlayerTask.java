/*
 * A Runnable that stops the owning controller's player with restore set to true, for places that
 * take a task object.
 */
package app.player;

public final class StopPlayerTask implements Runnable {
  public final PlayerController owner;

  /**
   * Running this only calls stopPlayer(true) on the owning controller.
   */
  @Override public final void run() {
    owner.stopPlayer(true) ;
  }

  public StopPlayerTask(PlayerController owner) {
    this.owner = owner;
  }
}

/*
 * Runnable that calls setUpPlayer on its PlayerController owner each time it runs.
 */
package app.player;

public final class PrepareTimeoutTask implements Runnable {
  public final PlayerController owner;

  @Override public final void run() {
    owner.setUpPlayer() ;
  }

  public PrepareTimeoutTask(PlayerController owner) {
    this.owner = owner;
  }
}

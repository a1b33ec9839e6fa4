package app.player;

public final class PlaybackStarter implements Runnable {
  public final PlayerController owner;

  /**
   * Running this only calls stopPlayer(true) on the owning controller.
   */
  @Override public final void run() {
    owner.stopPlayer(true) ;
  }

  public PlaybackStarter(PlayerController owner) {
    this.owner = owner;
  }
}

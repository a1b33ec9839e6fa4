/*
 * Abstract overlay with created, start and stop hooks, built without an activity.
 */
package com.jalrazo.player.ui;

public abstract class PlayerOverlay extends ControllerBase {
	public abstract void onCreated();
	public abstract void onStart();
	public abstract void onStop();

	protected PlayerOverlay() {
		super(null);
	}

	public abstract void hideControls();
}

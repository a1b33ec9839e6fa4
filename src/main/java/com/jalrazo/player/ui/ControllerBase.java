package com.jalrazo.player.ui;

import android.app.Activity;
import android.view.ViewGroup;

import app.player.PlayerControls;

/**
 * Base for player UI pieces bound to an activity and a player controller.
 */
public abstract class ControllerBase<PlayerController extends PlayerControls> {
	public Activity activity;
	public PlayerController controller;

	public ControllerBase(Activity activity) {
		this.activity = activity;
	}

	abstract public int getLayoutId();

	abstract public void attach(ViewGroup parent);

	public void setController(PlayerController controller) {
	}

	abstract public void release();

	/**
	 * No-op by default; subclasses override it to react to system UI changes.
	 */
	public void onUiVisibility(int visibility) {
	}
}

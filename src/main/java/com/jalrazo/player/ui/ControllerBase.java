package com.jalrazo.player.ui;

import android.app.Activity;
import android.view.ViewGroup;

import app.player.PlayerControls;

/**
 * Base for player UI pieces bound to an activity and a player controller.
 */
public abstract class ControllerBase<C extends PlayerControls> {
	public Activity activity;
	public C controller;

	public ControllerBase(Activity activity) {
		this.activity = activity;
	}

	abstract public int getLayoutId();

	abstract public void attach(ViewGroup parent);

	public void setController(C controller) {
	}

	abstract public void release();

	/**
	 * No-op by default; subclasses override it to react to the player's info codes.
	 */
	public void onPlayerInfo(int info) {
	}
}

package com.jalrazo.player.ui;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.ViewGroup;

import app.display.ScreenMode;
import app.player.PlayerControls;
import app.player.PlayerListener;

/**
 * Player controls shown over the actual media player portion.
 * This abstract class contains methods that hide and show the controls based on a timeout
 */
public abstract class TimedPlayerOverlay<C extends PlayerControls> extends ControllerBase<C> {
	public CountDownTimer timer;
	public boolean active = false;
	public int timeoutMs = 10000;
	public int tickMs = 200;
	public PlayerListener listener;
	public ControlsConfig config;

	public TimedPlayerOverlay(Activity activity) {
		super(activity);
	}

	@Override
	public void attach(ViewGroup parent) {
		inflate(parent);
	}

	public void cancelTimer() {
		// Nulling the field lets later calls see that no timer is running.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public abstract Class<? extends PlayerOverlay> getOverlayClass();

	public abstract void setScreenMode(ScreenMode screenMode);

	public abstract void reset();

	public abstract void onDetach();

	public abstract void onTick();

	public abstract void hide();

	public abstract void inflate(ViewGroup parent);

	public abstract void show();

	public void startTimer() {
		// a timeout of -1 keeps the controls shown
		if (timeoutMs == -1) {
			return;
		}
		// Cancelling first keeps a single timer, so each call restarts the full countdown.
		cancelTimer();

		// Ticks every tickMs until timeoutMs elapses, then hides; with the defaults that is about
		// 10000 / 200 = 50 ticks.
		timer = new CountDownTimer(timeoutMs, tickMs) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Ticks are skipped while no controller is set, but onFinish still hides the
				// controls.
				if (controller == null) return;
				TimedPlayerOverlay.this.onTick();
			}

			@Override
			public void onFinish() {
				TimedPlayerOverlay.this.hide();
			}
		};
		timer.start();
	}
}

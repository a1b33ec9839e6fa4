/*
 * Carries the player controls' mode flags and media kind, starting at no flags and MediaKind.LIVE.
 */
package com.jalrazo.player.ui;

import app.media.type.MediaKind;

public class ControlsConfig {
	/**
	 * Flag bits set by PlayerController.setUpPlayer; the controls show their buttons by them.
	 */
	public int mode = 0;
	public MediaKind mediaKind = MediaKind.LIVE;

	public ControlsConfig(Builder builder) {
	}

	public static class Builder {
	}
}

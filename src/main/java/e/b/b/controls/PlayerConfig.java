package e.b.b.controls;

import app.media.type.MediaKind;

public class PlayerConfig {
	/**
	 * Passed to ScreenUtils.getControllerClass; 0 maps to PlayerFragment.
	 */
	public int mode = 0;
	public MediaKind mediaKind = MediaKind.LIVE;

	public PlayerConfig(Builder builder) {
	}

	public static class Builder {
	}
}

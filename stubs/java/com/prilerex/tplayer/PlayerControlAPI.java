// Stand-in for the tplayer library's player controls (served by no registry): only keeps whether the
// player is meant to be playing; there is no native player to drive.
package com.prilerex.tplayer;

public class PlayerControlAPI {
	private static boolean playing;

	public static void start() {
		playing = true;
	}

	public static void pause() {
		playing = false;
	}

	public static boolean isPlaying() {
		return playing;
	}
}

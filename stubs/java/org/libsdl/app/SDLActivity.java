// Stand-in for the SDL player library (served by no registry): there is no native player here, so
// playing fails with LoadLibException and the player screen is blank; quitting has nothing to stop.
package org.libsdl.app;

import android.app.Activity;

public class SDLActivity extends Activity {
	public static void quit() throws LoadLibException {
	}

	public static void playAudio(String url) throws LoadLibException {
		throw new LoadLibException("native player library not loaded");
	}
}

// Stand-in for the SDL player library (served by no registry): the native player library is not loaded.
package org.libsdl.app;

public class LoadLibException extends Exception {
	public LoadLibException(String message) {
		super(message);
	}
}

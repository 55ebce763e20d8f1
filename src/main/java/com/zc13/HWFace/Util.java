/*
 * Wraps System.loadLibrary so that a failed load, an Error, reaches callers as a checked exception
 * with the error kept as its cause.
 */
package com.zc13.HWFace;

import java.io.IOException;

public class Util {

	/**
	 * Loads the named native library from java.library.path. A library that can't be loaded comes
	 * out as an IOException.
	 */
	public static void loadLib(String name) throws IOException {
		try {
			System.loadLibrary(name);
		} catch (UnsatisfiedLinkError e) {
			throw new IOException(e);
		}
	}

}

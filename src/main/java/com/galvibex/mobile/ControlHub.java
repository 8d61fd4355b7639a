/*
 * Keeps one process-wide ControlListener in a static field that each setListener call overwrites.
 */
package com.galvibex.mobile;

public final class ControlHub{
	private static ControlListener listener;

	public static void setListener(ControlListener listener) {
		ControlHub.listener = listener;
	}

}

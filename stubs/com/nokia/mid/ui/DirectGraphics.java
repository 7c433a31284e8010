/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the members that
 * FighterCanvas uses. DirectUtils.getDirectGraphics hands out the working implementation.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	/** The manipulation that mirrors an image left to right. */
	int FLIP_HORIZONTAL = 8192;

	/**
	 * Draws the whole image at x, y; manipulation FLIP_HORIZONTAL mirrors it.
	 */
	void drawImage(Image image, int x, int y, int anchor, int manipulation);
}

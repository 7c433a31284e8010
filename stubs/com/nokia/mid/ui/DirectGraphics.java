/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the member that
 * FighterCanvas calls. DirectUtils.getDirectGraphics hands out the working implementation.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	/**
	 * Draws the whole image at x, y; manipulation 8192 (FLIP_HORIZONTAL) mirrors it left to right.
	 */
	void drawImage(Image image, int x, int y, int anchor, int manipulation);
}

/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves: only the member that
 * FighterCanvas calls. The flip is drawn with MIDP 2.0's Graphics.drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {
	public static DirectGraphics getDirectGraphics(final Graphics graphics) {
		return new DirectGraphics() {
			public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
				if ((manipulation & DirectGraphics.FLIP_HORIZONTAL) == 0) {
					graphics.drawImage(image, x, y, anchor);
					return;
				}
				graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR, x, y,
						anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
			}
		};
	}
}

/*
 * Shows the shared FighterCanvas and starts its loop when the app becomes active. The static
 * instance lets exitApp end the MIDlet from code that holds no reference to it.
 */
package fighter;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FighterMIDlet extends MIDlet {
	static FighterMIDlet instance;
	FighterCanvas canvas = new FighterCanvas(this);

	public FighterMIDlet() {
		instance = this;
	}

	public final void startApp() {
		Display.getDisplay(this).setCurrent(this.canvas);
		this.canvas.running = true;
		this.canvas.start();
	}

	public final void pauseApp() {
		// Only state 2 is changed on pause, to 7.
		if (FighterCanvas.state == 2) {
			FighterCanvas.state = 7;
		}
	}

	public final void destroyApp(boolean unconditional) {
	}

	public static void exitApp() {
		instance.notifyDestroyed();
		instance = null;
	}
}

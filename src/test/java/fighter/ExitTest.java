/*
 * Scrolls the title cursor up to item 5, confirms it with fire, then checks that the MIDlet clears
 * its instance, the game loop stops, its thread ends and the host no longer reports that MIDlet.
 */
package fighter;

import static fighter.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit ends the MIDlet, so it has a JVM of its own. */
public class ExitTest {
	@Test
	public void exitMenuItemDestroysTheMidlet() {
		FighterCanvas canvas = launch();
		FighterMIDlet midlet = FighterMIDlet.instance;
		while (canvas.menuIndex != 5) {
			press(UP);
		}
		display().keyPressed(FIRE);
		waitFor("the MIDlet to go", 5000, () -> FighterMIDlet.instance == null);
		assertFalse(canvas.running);
		waitFor("the game thread to end", 2000, () -> !canvas.thread.isAlive());
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}

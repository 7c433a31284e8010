package fighter;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless host, once per JVM, and drives it with the
 * device key codes a player's keys send. Keys and setup code go through the display's event queue,
 * the thread that also paints, so they land between two frames as a player's keys do.
 */
final class GameHarness {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static int stateAtLaunch = -1;

	static synchronized FighterCanvas launch() {
		if (FighterMIDlet.instance == null) {
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "fighter.FighterMIDlet"});
			waitFor("the MIDlet", 10000, () -> FighterMIDlet.instance != null);
			stateAtLaunch = FighterCanvas.state;
			waitFor("the title menu", 30000, () -> FighterCanvas.state == 1);
		}
		return FighterMIDlet.instance.canvas;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(FighterMIDlet.instance).getDisplayAccess();
	}

	static void press(int key) {
		display().keyPressed(key);
		display().keyReleased(key);
		onGameThread(() -> { });
	}

	static void hold(int key) {
		display().keyPressed(key);
	}

	static void release(int key) {
		display().keyReleased(key);
		onGameThread(() -> { });
	}

	/** Runs code between two frames, on the thread that paints and takes keys. */
	static void onGameThread(Runnable code) {
		final CountDownLatch done = new CountDownLatch(1);
		final Throwable[] thrown = new Throwable[1];
		Display.getDisplay(FighterMIDlet.instance).callSerially(() -> {
			try {
				code.run();
			} catch (Throwable t) {
				thrown[0] = t;
			} finally {
				done.countDown();
			}
		});
		try {
			assertTrue("the game thread answers", done.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (thrown[0] != null) {
			throw new AssertionError(thrown[0]);
		}
	}

	static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			pause(5);
		}
	}

	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Moves the title menu's cursor to item with the down key, then confirms it with fire. */
	static void chooseMenuItem(FighterCanvas canvas, int item) {
		for (int i = 0; i < 6 && canvas.menuIndex != item; i++) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** From the title: new game with character 0 (man) or 1 (girl), until the hero has dropped in. */
	static void newGame(FighterCanvas canvas, int character) {
		chooseMenuItem(canvas, 0);
		if (canvas.selectedCharacter != character) {
			press(RIGHT);
		}
		press(FIRE);
		waitFor("play", 10000, () -> FighterCanvas.state == 2);
		waitFor("the hero to land", 5000, () -> Player2.action == 0);
	}

	/** Back to the title the way a player leaves a game: pause menu, main menu. */
	static void backToTitle(FighterCanvas canvas) {
		if (FighterCanvas.state != 1) {
			onGameThread(() -> {
				canvas.subIndex = 1;
				FighterCanvas.state = 7;
			});
			press(FIRE);
		}
		waitFor("the title menu", 5000, () -> FighterCanvas.state == 1);
	}
}

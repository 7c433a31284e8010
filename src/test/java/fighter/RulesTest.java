/*
 * Checks three rules in the MIDlet that launch shares across the JVM. The score table keeps the
 * top five in descending order and persists them. Keys the game does not map change nothing.
 * canMove holds the view inside the current section until that section's enemies are cleared. The
 * canMove checks overwrite level fields on the game thread.
 */
package fighter;

import static fighter.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: the score table, the key map and the scroll bounds. */
public class RulesTest {
	static FighterCanvas canvas;

	@BeforeClass
	public static void startGame() {
		canvas = launch();
	}

	@Test
	public void highScoresKeepTheTopFiveInOrderAcrossReloads() {
		HighScores scores = new HighScores();
		for (int score : new int[] {30, 50, 10, 40, 20, 60}) {
			scores.insertScore(score);
		}
		// Six inserts leave five entries in descending order, so the lowest, 10, is dropped.
		assertArrayEquals("sorted, the lowest pushed out", new int[] {60, 50, 40, 30, 20}, scores.highScores);
		scores.insertScore(40);
		// A tie goes in next to the equal score and pushes out the lowest, 20.
		assertArrayEquals("a tie is kept", new int[] {60, 50, 40, 40, 30}, scores.highScores);
		scores.insertScore(29);
		assertArrayEquals("below all five: dropped", new int[] {60, 50, 40, 40, 30}, scores.highScores);

		HighScores reloaded = new HighScores();
		reloaded.load();
		// A new instance loaded from the record store matches, so insertScore also saved the
		// table.
		assertArrayEquals(scores.highScores, reloaded.highScores);
	}

	@Test
	public void unmappedKeyChangesNothing() {
		int item = canvas.menuIndex;
		// In MIDP, 48 is the 0 key and 35 is the pound key, neither of which the game maps.
		for (int key : new int[] {48, 35}) {
			press(key);
			assertEquals(0, canvas.keyAction);
			assertEquals(1, FighterCanvas.state);
			assertEquals(item, canvas.menuIndex);
		}
	}

	@Test
	public void canMoveHoldsTheViewInsideTheCurrentSection() {
		onGameThread(() -> {
			FighterCanvas.levelSpans = FighterCanvas.levelSpan0;
			FighterCanvas.levelData = canvas.levelData0;
			FighterCanvas.sectionCount = 4;
			FighterCanvas.sectionIndex = 0;
			FighterCanvas.scrollPos = 0;
			FighterCanvas.scrollSpan = 250;
			FighterCanvas.enemies = null;
			assertTrue(FighterCanvas.canMove(74));
			// With the view at 0 in a section spanning 250, 74 is the largest step allowed and 75
			// goes too far.
			assertFalse("past the section's end", FighterCanvas.canMove(75));
			assertFalse("never back", FighterCanvas.canMove(-1));
			assertEquals("no enemies is not a cleared section", 0, FighterCanvas.sectionIndex);

			// An empty array counts as cleared, unlike null. The section advances, its span grows
			// to 500, and the next section's three enemies are loaded.
			FighterCanvas.enemies = new Enemy[0];
			assertTrue("a cleared section opens the next", FighterCanvas.canMove(75));
			assertEquals(1, FighterCanvas.sectionIndex);
			assertEquals(500, FighterCanvas.scrollSpan);
			assertEquals("with its enemies", 3, FighterCanvas.enemies.length);

			FighterCanvas.scrollPos = 250;
			assertTrue(FighterCanvas.canMove(74));
			// From 250 the same 74 and 75 limit now holds against the new span of 500, and the
			// second section brings no boss.
			assertFalse("held to the new section", FighterCanvas.canMove(75));
			assertFalse(FighterCanvas.canMove(-1));
			assertFalse(FighterCanvas.bossSpawned);
		});
	}
}

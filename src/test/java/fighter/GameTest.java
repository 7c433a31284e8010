/*
 * Plays the game through one MIDlet shared by every test here and started once per JVM by launch.
 * Each test starts on the title menu and the After method brings play back there, so the order the
 * tests run in does not matter. Setups that keys cannot reach quickly write the canvas's static
 * fields inside onGameThread, between two frames. Checks that depend on the game loop poll with
 * waitFor rather than reading once.
 */
package fighter;

import static fighter.GameHarness.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** One test a job, played through the real MIDlet in the headless emulator. */
public class GameTest {
	/**
	 * The same canvas for every test, since launch returns the running MIDlet's canvas without
	 * starting it again.
	 */
	static FighterCanvas canvas;

	@BeforeClass
	public static void startGame() {
		canvas = launch();
	}

	@After
	public void leaveForTheTitle() {
		// Runs even after a failed assertion, so a test that stopped mid-play does not leave the
		// next one outside the title menu.
		backToTitle(canvas);
	}

	@Test
	public void splashRunsAndEndsOnTheTitleMenu() {
		// launch records the state as soon as the MIDlet appears, before it waits for the title,
		// so 0 here means the splash ran first.
		assertEquals("splash first", 0, stateAtLaunch);
		assertEquals("then the title menu", 1, FighterCanvas.state);
	}

	@Test
	public void titleMenuMovesThroughSixItemsAndWraps() {
		// An earlier test may have left the cursor anywhere, so the count starts from item 0.
		while (canvas.menuIndex != 0) {
			press(UP);
		}
		for (int i = 1; i <= 6; i++) {
			press(DOWN);
			// The sixth press takes 6 % 6 = 0, so the cursor wraps from the last item back to the
			// first.
			assertEquals(i % 6, canvas.menuIndex);
		}
		press(UP);
		// From item 0, up wraps to the last item, 5.
		assertEquals(5, canvas.menuIndex);
		assertEquals(" 退出 ", canvas.menuItems[canvas.menuIndex]);
	}

	@Test
	public void musicTogglesAndPlaysOnlyInPlay() throws Exception {
		// The music player is a private field, so it is read by reflection.
		Field field = FighterCanvas.class.getDeclaredField("music");
		field.setAccessible(true);
		MusicPlayer music = (MusicPlayer) field.get(canvas);
		assertTrue("the MIDI player opened", music.ready);
		// Item 1 toggles the music, and its label shows the new setting.
		chooseMenuItem(canvas, 1);
		assertEquals("音乐:开", canvas.menuItems[1]);
		try {
			assertFalse(music.isPlaying());
			newGame(canvas, 0);
			waitFor("music in play", 3000, music::isPlaying);
			press(LEFT_SOFT);
			assertEquals(7, FighterCanvas.state);
			waitFor("music to stop on the pause screen", 3000, () -> !music.isPlaying());
		} finally {
			backToTitle(canvas);
			chooseMenuItem(canvas, 1);
		}
		assertEquals("音乐:关", canvas.menuItems[1]);
	}

	@Test
	public void rankingHelpAndAboutOpenAndGoBack() {
		// Each pair is a title item and the screen state it opens: 2 opens 8, 3 opens 3 and 4
		// opens 10.
		int[][] itemAndScreen = {{2, 8}, {3, 3}, {4, 10}};
		for (int[] pair : itemAndScreen) {
			chooseMenuItem(canvas, pair[0]);
			assertEquals(pair[1], FighterCanvas.state);
			press(RIGHT_SOFT);
			assertEquals(1, FighterCanvas.state);
		}
		newGame(canvas, 0);
		press(LEFT_SOFT);
		// Item 2 of the pause menu opens help, and the right soft key then returns to the pause
		// menu rather than the title.
		while (canvas.subIndex != 2) {
			press(DOWN);
		}
		press(FIRE);
		assertEquals("help from the pause menu", 3, FighterCanvas.state);
		press(RIGHT_SOFT);
		assertEquals("back to the pause menu", 7, FighterCanvas.state);
	}

	@Test
	public void newGameLoadsThePlayWithTheChosenCharacter() {
		chooseMenuItem(canvas, 0);
		assertEquals(9, FighterCanvas.state);
		byte first = canvas.selectedCharacter;
		press(RIGHT);
		// With two characters, 1 - first swaps 0 and 1.
		assertEquals(1 - first, canvas.selectedCharacter);
		press(LEFT);
		// The first left returns to first and the second wraps back to 1 - first.
		press(LEFT);
		assertEquals("left wraps too", 1 - first, canvas.selectedCharacter);
		press(FIRE);
		// press waits for a serial call on the event thread, so the switch to loading is already
		// visible without polling.
		assertEquals("loading", 6, FighterCanvas.state);
		waitFor("play", 5000, () -> FighterCanvas.state == 2);
		assertEquals(1 - first, FighterCanvas.player.type);
		// newGame documents 0 as the man and 1 as the girl, so a starting value of 0 means the
		// girl's frames were chosen.
		assertSame(first == 0 ? Player2.girlFrameData : Player2.manFrameData, FighterCanvas.player.frames);
		assertEquals(2, FighterCanvas.enemies.length);
		assertEquals(2, FighterCanvas.obstacles.length);
	}

	@Test
	public void heroAndEnemiesHurtEachOther() {
		newGame(canvas, 0);
		Enemy enemy = FighterCanvas.enemies[0];
		Enemy other = FighterCanvas.enemies[1];
		// The second enemy goes out of sight so that only the first can be hit or hit back.
		onGameThread(() -> other.posX = -500);
		standInReach(enemy);
		press(FIRE);
		waitFor("the kick to hurt the enemy", 2000, () -> enemy.health < 20);

		standInReach(enemy);
		// With one health point left the next kick defeats the enemy, and the score must rise by
		// its points exactly once.
		onGameThread(() -> enemy.health = 1);
		int score = Player2.score;
		press(FIRE);
		waitFor("the enemy to be defeated", 10000, () -> enemy.state == 54);
		assertEquals(score + enemy.points, Player2.score);

		standInReach(other);
		// With no key pressed, only the second enemy's own attack can bring the hero below 60, the
		// full hp asserted elsewhere.
		waitFor("the enemy's attack to hurt the hero", 30000, () -> FighterCanvas.player.hp < 60);
	}

	/** Waits until the enemy is on its feet, then stands it just in front of the idle hero. */
	private static void standInReach(Enemy enemy) {
		// States from 50 up are read as the enemy being down, and action 0 is the idle hero.
		waitFor("the enemy on its feet", 5000, () -> enemy.state < 50 && Player2.action == 0);
		onGameThread(() -> {
			enemy.posX = Player2.posX + 24;
			enemy.posY = Player2.posY;
		});
	}

	@Test
	public void crateKickedOpenGivesItsRewardOnFire() {
		newGame(canvas, 0);
		ItemSprite crate = FighterCanvas.obstacles[0];
		onGameThread(() -> {
			sendOutOfSight(FighterCanvas.enemies);
			crate.posX = Player2.posX + 10;
			crate.posY = Player2.posY;
			// Starting at 50 hp, a reward larger than 10 would go past 60, so the result of 60
			// shows the cap.
			FighterCanvas.player.hp = 50;
		});
		openAndTake(crate);
		assertEquals("hp reward, capped", 60, FighterCanvas.player.hp);

		ItemSprite pointsCrate = FighterCanvas.obstacles[1];
		// The second crate is set up at the hero's side with other setup values, and the score
		// check below expects 1000 points from it.
		onGameThread(() -> pointsCrate.setup(Player2.posX + 10, Player2.posY, 3, 6));
		int score = Player2.score;
		openAndTake(pointsCrate);
		assertEquals(score + 1000, Player2.score);
	}

	/**
	 * The first fire kicks the crate open (state 2), showing its reward frame. The second takes
	 * the reward (state 3). Each press waits for action 0 first, so it starts from the idle hero.
	 */
	private static void openAndTake(ItemSprite crate) {
		waitFor("the hero idle", 2000, () -> Player2.action == 0);
		press(FIRE);
		waitFor("the crate to open", 5000, () -> crate.state == 2);
		assertEquals("the reward frame", crate.frame, crate.animIndex);
		waitFor("the hero idle", 2000, () -> Player2.action == 0);
		press(FIRE);
		waitFor("the reward to be taken", 2000, () -> crate.state == 3);
	}

	@Test
	public void clearedSectionsLeadToTheBossWhoseDefeatLoadsTheNextLevel() {
		newGame(canvas, 1);
		Enemy[] first = FighterCanvas.enemies;
		// Enemies out of sight are not cleared, so the walk must stop at the end of the first
		// section.
		onGameThread(() -> sendOutOfSight(first));
		walkRight(() -> false, 2500);
		assertTrue("scrolled", FighterCanvas.scrollPos > 0);
		// The first section's span ends at 250, as RulesTest shows for level 0.
		assertTrue("held in the first section", FighterCanvas.scrollPos + FighterCanvas.gameWidth <= 250);

		onGameThread(() -> defeat(first));
		assertTrue(walkRight(() -> FighterCanvas.sectionIndex == 1, 5000));
		assertEquals("the next section's enemies", 3, FighterCanvas.enemies.length);
		// Three enemies are loaded for the new section, none of them in the defeated state 54.
		assertNotEquals(54, FighterCanvas.enemies[0].state);
		assertTrue(walkRight(() -> FighterCanvas.scrollPos + FighterCanvas.gameWidth > 250, 5000));

		assertTrue(walkRight(() -> {
			// Every poll defeats whatever enemies the current section holds, so each section opens
			// in turn until the boss appears.
			onGameThread(() -> defeat(FighterCanvas.enemies));
			return FighterCanvas.bossSpawned;
		}, 30000));
		assertEquals("the boss comes in the last section", 3, FighterCanvas.sectionIndex);

		int score = Player2.score;
		defeatBoss();
		// The boss's defeat leads to loading (6) and then to play again.
		waitFor("the next level", 10000, () -> FighterCanvas.state == 6);
		waitFor("play", 5000, () -> FighterCanvas.state == 2);
		// Two more seconds of play show that no second level load and no second boss score follow
		// the first.
		pause(2000);
		assertEquals("only the next level", 1, FighterCanvas.levelNumber);
		assertEquals(2, FighterCanvas.state);
		assertFalse(FighterCanvas.bossSpawned);
		assertEquals("the boss scored once", score + 1000, Player2.score);
	}

	/** Past the enemies' sight range they stand still, neither cleared nor in the way. */
	private static void sendOutOfSight(Enemy[] enemies) {
		for (Enemy enemy : enemies) {
			enemy.posX = -500;
		}
	}

	private static void defeat(Enemy[] enemies) {
		for (Enemy enemy : enemies) {
			// 54 is the defeated state the other tests wait for.
			enemy.state = 54;
		}
	}

	/** Holds right, pressing again whenever a blow has stopped the walk, until done or time is up. */
	private static boolean walkRight(BooleanSupplier done, long millis) {
		// Right is held again only while the hero is idle, since a blow stops the walk. release
		// then flushes the event queue before done is read for the last time.
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (Player2.action == 0) {
				hold(RIGHT);
			}
			pause(50);
		}
		release(RIGHT);
		return done.getAsBoolean();
	}

	private static void defeatBoss() {
		onGameThread(() -> {
			FighterCanvas.boss.hp = 1;
			FighterCanvas.boss.pendingDamage = 1;
		});
	}

	@Test
	public void fourthBossDefeatedWinsAndRecordsTheScore() {
		chooseMenuItem(canvas, 0);
		press(FIRE);
		// Set while the loading screen is up, so play opens with levelNumber 3. A boss hp of 240
		// below is the value this test expects there.
		onGameThread(() -> FighterCanvas.levelNumber = 3);
		waitFor("play", 5000, () -> FighterCanvas.state == 2);
		waitFor("the hero to land", 5000, () -> Player2.action == 0);
		assertEquals("no stun left over from the lost life", 60, FighterCanvas.player.hp);
		onGameThread(() -> {
			FighterCanvas.sectionIndex = FighterCanvas.sectionCount - 1;
			// levelSpans holds two entries per section. Index sectionIndex * 2 is where the view
			// is put, at the start of the last section, and canMove(0) lets the canvas act on the
			// new position, which brings in the boss.
			FighterCanvas.scrollPos = FighterCanvas.levelSpans[FighterCanvas.sectionIndex * 2];
			FighterCanvas.canMove(0);
		});
		assertEquals(240, FighterCanvas.boss.hp);
		defeatBoss();
		assertEndingThenTitle(true, 4000);
		// won is reset once the title returns, so a later game can still end in a loss.
		assertFalse("a later game can lose", FighterCanvas.won);
	}

	@Test
	public void lostLivesDropTheHeroBackInThenEndTheGame() {
		newGame(canvas, 0);
		onGameThread(() -> {
			sendOutOfSight(FighterCanvas.enemies);
			// A known score lets the record store be checked after the game ends.
			Player2.score = 1234;
			drainLastHp();
		});
		waitFor("a life lost", 5000, () -> FighterCanvas.player.lives == 2);
		// Action 56 is the drop-in after a lost life, and hp is refilled to 60.
		assertEquals("dropping back in", 56, Player2.action);
		assertEquals(60, FighterCanvas.player.hp);
		waitFor("the hero to land", 5000, () -> Player2.action == 0);
		onGameThread(() -> {
			// With one life left, the next lost life ends the game instead of dropping the hero
			// back in.
			FighterCanvas.player.lives = 1;
			drainLastHp();
		});
		assertEndingThenTitle(false, 1234);
	}

	private static void drainLastHp() {
		// One hp with a stun timer of 100 is the setup the callers then wait on to see a life
		// lost.
		FighterCanvas.player.hp = 1;
		FighterCanvas.player.stunTimer = 100;
	}

	private static void assertEndingThenTitle(boolean won, int score) {
		waitFor("the ending", 10000, () -> FighterCanvas.state == 5);
		assertEquals(won, FighterCanvas.won);
		long start = System.currentTimeMillis();
		waitFor("the title", 10000, () -> FighterCanvas.state == 1);
		// The gap between the ending state 5 and the title must exceed two seconds, so the win or
		// loss message is shown that long.
		assertTrue("the message stays up", System.currentTimeMillis() - start > 2000);
		assertRecorded(score);
	}

	private static void assertRecorded(int score) {
		// A fresh HighScores loads from the record store, so the check reads stored data, not the
		// game's copy in memory.
		HighScores stored = new HighScores();
		stored.load();
		for (int s : stored.highScores) {
			if (s == score) {
				return;
			}
		}
		fail(score + " not in the record store");
	}

	@Test
	public void pauseMenuContinuesOrLeavesForTheTitle() throws Exception {
		newGame(canvas, 0);
		// The host pauses the MIDlet when its window is minimized and starts it again on restore.
		MIDletAccess host = MIDletBridge.getMIDletAccess(FighterMIDlet.instance);
		// Calling the host's pauseApp and startApp directly stands for minimizing and restoring
		// the window. Play must stay on the pause screen after the restore.
		host.pauseApp();
		assertEquals(7, FighterCanvas.state);
		host.startApp();
		assertEquals("still paused after the resume", 7, FighterCanvas.state);
		int frame = FighterCanvas.frameCounter;
		pause(300);
		// An unchanged frame counter after 300 ms shows that the game loop does not advance play
		// while paused.
		assertEquals("play stands still", frame, FighterCanvas.frameCounter);
		while (canvas.subIndex != 0) {
			press(UP);
		}
		press(FIRE);
		assertEquals(2, FighterCanvas.state);
		waitFor("play to go on", 1000, () -> FighterCanvas.frameCounter != frame);

		onGameThread(() -> Player2.score = 2468);
		press(LEFT_SOFT);
		while (canvas.subIndex != 1) {
			press(DOWN);
		}
		// Pause item 1 leaves for the title, and the score in play at that moment must then be in
		// the record store.
		press(FIRE);
		assertEquals(1, FighterCanvas.state);
		assertRecorded(2468);
	}
}

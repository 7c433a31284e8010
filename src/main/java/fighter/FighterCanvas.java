/*
 * Runs a side-scrolling fighting game on a MIDP canvas. A background thread ticks about every 33
 * ms: it advances the splash animation while the state is 0 and requests a repaint. paint
 * dispatches on the static state number to draw and update the current screen: splash 0, title 1,
 * play 2, help 3, exit 4, ending 5, loading 6, pause 7, ranking 8, character select 9, about 10.
 * Key presses become actions that switch screens or reach the player. Loading picks per-level
 * tables, builds enemies and obstacles, and during play canMove unlocks sections and spawns the
 * boss. Most state is static and shared with other classes. Drawing goes through the Graphics
 * stored at the start of each paint.
 */
package fighter;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FighterCanvas extends Canvas implements Runnable {
    /**
     * Kept only so exitGame can call notifyDestroyed on it.
     */
    FighterMIDlet midlet;
    static Random random;
    /**
     * Replaced at the start of every paint call. The static drawing helpers all draw through it,
     * so they only draw correctly while a paint is in progress.
     */
    static Graphics graphics;
    /**
     * Rebuilt from graphics on every paint. drawSprite uses it only for horizontally flipped
     * frames.
     */
    static DirectGraphics directGraphics;
    /**
     * Holds the title picture on the menu and the level strip during play. resetGame clears it, so
     * the next title paint reloads face.png.
     */
    static Image background;
    boolean running;
    static boolean paused = false;
    /**
     * Screen number that paint switches on; handleAction, the loading, ending and reset code, and
     * other classes all change it.
     */
    static int state;
    Thread thread;
    static int gameWidth;
    static int gameHeight;
    private Font font;
    /**
     * Shared tick count with several uses: loading waits until it passes 40 and the ending until
     * it passes 80. During play it wraps at 100 for the blinking GO sign, and on the title it bobs
     * the arrows.
     */
    static int frameCounter;
    static Player2 player;
    static Enemy[] enemies;
    static Opponent boss;
    /**
     * Set by canMove when the last section is reached. While true, enemies are neither updated nor
     * drawn and the boss is used instead.
     */
    static boolean bossSpawned;
    static Image goImage;
    static HighScores highScores;
    Image upArrow;
    Image downArrow;
    Image girlSprite;
    Image manSprite;
    Image girlPortrait;
    Image manPortrait;
    private boolean soundEnabled;
    static ItemSprite[] obstacles;
    /**
     * Obstacle table picked by selectObstacles. It is read in groups of four values, each group
     * passed to one ItemSprite.setup call.
     */
    short[] layout;
    private Image[] splashImages;
    private int canvasWidth;
    private MusicPlayer music;
    private int canvasHeight;
    /**
     * run starts it at -4. Phases -4 to 0 step through the slogan reveal and two timed pictures,
     * then switch to the title. Phases 1 to 8 are the sliding text and bouncing logo sequence.
     */
    private int splashPhase;
    /**
     * Used as the x of the sliding text in phase 1, then reused as the y of the bouncing logo's
     * centre in phases 2 to 6.
     */
    private int textX;
    /**
     * Width of the grey ellipse drawn under the bouncing logo; it grows as the logo falls and
     * shrinks as it rises.
     */
    private int shadowWidth;
    private int titleX;
    private int titleY;
    private String siteUrl = "www.gameportal.example";
    /**
     * Width of the clip that reveals the slogan in phase -3; drawAbout also reuses it as its line
     * counter.
     */
    private int slideX;
    /**
     * Either 0 or 1, toggled by left and right on the select screen. 0 previews the man sprite,
     * and the value is passed to the Player2 constructor.
     */
    byte selectedCharacter;
    /**
     * Highlighted pause entry: 0 continue, 1 main menu, 2 help. It wraps in both directions.
     */
    int subIndex;
    /**
     * Last action from keyPressed. keyReleased sends this same value, so the player sees the
     * release of the action it was pressed with.
     */
    int keyAction;
    /**
     * Number of sections in the current level, equal to half the length of levelSpans.
     */
    static int sectionCount;
    /**
     * Screen that the back action returns to from help: 1 when help was opened from the title, 7
     * when opened from pause.
     */
    private int nextState;
    /**
     * drawStageStatus draws the background once at bgX and once at bgWidth. With bgX 0 and a
     * 176-wide image, the second copy starts right where the first ends.
     */
    static int bgX;
    static int bgWidth = 176;
    static boolean loaded;
    /**
     * Index of the section the player is in. canMove advances it and updateLoading resets it to 0.
     */
    static int sectionIndex;
    /**
     * Left bound of the scroll range that canMove allows.
     */
    static int scrollLimit;
    /**
     * Width of the scroll range starting at scrollLimit.
     */
    static int scrollSpan;
    /**
     * Current scroll offset in level coordinates; canMove subtracts it from enemy x when spawning
     * mid-level.
     */
    static int scrollPos;
    /**
     * Pairs of start and width for each section of the current level.
     */
    static short[] levelSpans;
    /**
     * One row per section except the last. Each row holds enemies as groups of four: x, y, a type
     * passed to Enemy.init, and a fourth value not read here.
     */
    static short[][] levelData;
    /**
     * Selects the tables in selectLevel and selectObstacles and the image /bgN.png. Only 0 to 3
     * have tables.
     */
    static int levelNumber = 0;
    /**
     * Recomputed by drawStageStatus only while enemies exist; otherwise it keeps its previous
     * value.
     */
    static boolean allDefeated;
    /**
     * Chooses between the two ending texts in updateEnding.
     */
    static boolean won;
    String[] aboutLines;
    int menuIndex;
    /**
     * Entry 1 is rewritten each time the sound option is toggled, so the title shows the current
     * setting.
     */
    String[] menuItems;
    int menuCount;
    /**
     * Start and width pairs: sections start at 0, 250, 500 and 750, each 250 wide. The final pair
     * is the boss section.
     */
    static final short[] levelSpan0 = {0, 250, 250, 250, 500, 250, 750, 250};
    static final short[] levelSpan1 = {0, 250, 250, 250, 500, 250, 750, 250};
    static final short[] levelSpan2 = {0, 250, 250, 250, 500, 250, 750, 250, 1000, 250};
    static final short[] levelSpan3 = {0, 250, 250, 250, 500, 250, 750, 250, 1000, 250};
    /**
     * Each level has one row fewer than it has span pairs. canMove builds enemies only before the
     * last section, so the boss section never reads a row.
     */
    final short[][] levelData0;
    final short[][] levelData1;
    final short[][] levelData2;
    final short[][] levelData3;
    /**
     * Obstacle groups of four values, with the same layout as the layout field.
     */
    short[] obstacleLayout0;
    short[] obstacleLayout1;
    short[] obstacleLayout2;
    short[] obstacleLayout3;
    
    public FighterCanvas(final FighterMIDlet midlet) {
        this.aboutLines = new String[] { "发行公司：", "某某游戏工作室", "客服电话：", "000 - 00000000", "客服信箱:", "service@mail.example", "版本：v1.0" };
        this.menuItems = new String[] { "开始游戏", "音乐:关", " 排行榜 ", " 帮助 ", "关于", " 退出 " };
        this.menuCount = this.menuItems.length;
        this.levelData0 = new short[][] { { 200, 130, 0, 0, 250, 160, 0, 0 }, { 350, 160, 0, 0, 400, 125, 0, 0, 450, 170, 1, 0 }, { 500, 165, 0, 1, 550, 145, 0, 0, 600, 155, 1, 0, 650, 170, 1, 0 } };
        this.levelData1 = new short[][] { { 0, 160, 0, 1, 200, 140, 0, 0, 230, 170, 1, 0 }, { 250, 155, 1, 1, 350, 135, 0, 0, 370, 165, 1, 0, 420, 150, 2, 0 }, { 500, 175, 1, 1, 550, 125, 0, 1, 650, 130, 0, 0, 670, 145, 1, 0, 700, 165, 2, 0 } };
        this.levelData2 = new short[][] { { 0, 155, 1, 1, 200, 140, 0, 0, 230, 170, 1, 0 }, { 270, 140, 0, 1, 270, 160, 1, 1, 450, 150, 2, 0, 450, 170, 1, 0 }, { 450, 155, 2, 1, 630, 130, 0, 0, 640, 150, 1, 0, 650, 170, 2, 0 }, { 650, 155, 0, 1, 670, 135, 2, 1, 670, 175, 2, 1, 850, 150, 3, 1 } };
        this.levelData3 = new short[][] { { 0, 140, 0, 1, 10, 165, 1, 1, 200, 145, 2, 0, 220, 170, 0, 0 }, { 250, 130, 1, 1, 250, 180, 0, 1, 280, 160, 2, 1, 400, 150, 2, 0, 410, 170, 2, 0 }, { 500, 165, 1, 1, 650, 155, 3, 0, 680, 155, 3, 0, 710, 155, 3, 0, 740, 155, 3, 0 }, { 750, 135, 2, 1, 760, 145, 2, 1, 780, 165, 3, 1, 950, 140, 0, 0, 950, 170, 1, 0, 1000, 150, 3, 0 } };
        this.obstacleLayout0 = new short[] { 150, 150, 3, 4, 700, 160, 3, 5 };
        this.obstacleLayout1 = new short[] { 300, 165, 1, 6, 600, 155, 1, 5, 900, 150, 1, 4 };
        this.obstacleLayout2 = new short[] { 400, 140, 2, 4, 500, 135, 2, 6, 800, 145, 2, 5 };
        this.obstacleLayout3 = new short[] { 300, 140, 0, 5, 600, 130, 0, 4, 750, 140, 0, 6, 950, 155, 0, 5 };
        this.soundEnabled = false;
        this.midlet = midlet;
        // Scores are loaded before any screen can show them; the ranking entry reloads them again.
        FighterCanvas.highScores = new HighScores();
        FighterCanvas.highScores.load();
        this.running = true;
        FighterCanvas.random = new Random();
        // Created here but only started by start(), so building the canvas does not begin the game
        // loop.
        this.thread = new Thread(this);
        // initSplash, called a few lines below, sets the state back to 0, so the splash is shown
        // first.
        FighterCanvas.state = 1;
        FighterCanvas.goImage = loadImage("/go.png");
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Needs font to be set first only for later phases; it loads the first two splash images
        // and sets the start of the slide.
        this.initSplash();
        this.music = new MusicPlayer();
    }
    
    protected final void paint(final Graphics graphics) {
        FighterCanvas.graphics = graphics;
        // Rebuilt on every paint because the Graphics passed in may be a different object on each
        // call.
        FighterCanvas.directGraphics = DirectUtils.getDirectGraphics(FighterCanvas.graphics);
        // Music plays only while sound is on and a level is in play; every other screen stops it
        // on its next paint.
        if (this.soundEnabled && FighterCanvas.state == 2) {
            if (!this.music.isPlaying()) {
                this.music.start();
            }
        }
        else if ((!this.soundEnabled || FighterCanvas.state != 2) && this.music.isPlaying()) {
            this.music.stop();
        }
        // Each case both updates and draws its screen. Apart from the splash, which the run thread
        // advances, each screen moves forward only as often as it is painted.
        switch (FighterCanvas.state) {
            case 0: {
                this.drawSplash(graphics);
                break;
            }
            case 3: {
                drawHelp();
                break;
            }
            case 1: {
                this.updateTitle();
                break;
            }
            case 7: {
                this.drawPauseMenu();
                break;
            }
            case 8: {
                drawRanking();
                break;
            }
            case 2: {
                this.updateGame();
                break;
            }
            case 5: {
                this.updateEnding();
                break;
            }
            case 6: {
                this.updateLoading();
                break;
            }
            case 4: {
                this.exitGame();
                break;
            }
            case 9: {
                this.drawSelectCharacter();
                break;
            }
            case 10: {
                this.drawAbout(graphics);
                break;
            }
        }
    }
    
    private void drawSplash(final Graphics g) {
        // Clears to white before each phase draws. Anchor 17 is horizontal centre with top, 3 is
        // centred on both axes and 20 is top-left.
        g.setColor(16777215);
        g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
        switch (this.splashPhase) {
            case -4: {
                break;
            }
            case -3: {
                // The clip starts at the slogan's left edge and is slideX wide. As slideX grows by
                // 3 each tick, more of the image shows; a 120-pixel slogan takes 40 ticks.
                g.setClip(this.titleX - (this.splashImages[0].getWidth() >> 1), this.titleY, this.slideX, this.splashImages[0].getHeight());
                g.drawImage(this.splashImages[0], this.titleX, this.titleY, 17);
                break;
            }
            case -2: {
                g.drawImage(this.splashImages[1], this.titleX, this.canvasHeight >> 1, 3);
                g.drawImage(this.splashImages[0], this.titleX, this.titleY, 17);
                break;
            }
            case -1: {
                g.drawImage(this.splashImages[0], this.canvasWidth >> 1, this.canvasHeight >> 1, 3);
                break;
            }
            case 0: {
                g.drawImage(this.splashImages[0], this.canvasWidth >> 1, this.canvasHeight >> 1, 3);
                break;
            }
            case 1: {
                g.drawImage(this.splashImages[1], this.textX, this.canvasHeight * 2 / 3 - 10, 20);
                break;
            }
            // Phases 7 and 8 add the site text under the ground line before the shared logo
            // drawing below.
            case 7:
            case 8: {
                g.setColor(0);
                g.drawString(this.siteUrl, this.titleX, this.canvasHeight * 2 / 3 - 10 + this.splashImages[1].getHeight() + 2, 17);
            }
            // the site text is drawn on top of the bouncing logo, so fall through
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                // textX holds the logo's vertical centre in these phases, as set in updateSplash.
                g.drawImage(this.splashImages[0], this.canvasWidth / 2, this.textX, 3);
                g.setColor(176, 176, 176);
                // Grey ellipse 5 pixels tall just above the ground line at two thirds of the
                // height, centred under the logo.
                g.fillArc((this.canvasWidth - this.shadowWidth) / 2, this.canvasHeight * 2 / 3 - 24, this.shadowWidth, 5, 0, 360);
                g.drawImage(this.splashImages[1], (this.canvasWidth - this.splashImages[1].getWidth()) / 2, this.canvasHeight * 2 / 3 - 10, 20);
                break;
            }
            default: {}
        }
    }
    
    /**
     * Interruptions are ignored and the sleep is simply cut short.
     */
    private static void sleepMillis(final long millis) {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException ex) {}
    }
    
    /**
     * Called from the run thread once per tick and only while the state is 0, so each phase's step
     * size sets its speed.
     */
    private void updateSplash() {
        switch (this.splashPhase) {
            case -4: {
                this.slideX = 0;
                this.splashImages[0] = loadImageLogged("/slogan.png");
                this.splashImages[1] = loadImageLogged("/monternet.png");
                // Puts the slogan's top at (220 plus the second image's height) divided by 2 on
                // the fixed 220-pixel screen.
                this.titleY = (gameHeight + this.splashImages[1].getHeight()) / 2;
                this.titleX = gameWidth >> 1;
                ++this.splashPhase;
                break;
            }
            case -3: {
                // Grows the reveal by 3 per tick; the line after the loop clamps any overshoot
                // back to the exact image width.
                if (this.slideX < this.splashImages[0].getWidth()) {
                    this.slideX += 3;
                    break;
                }
                this.slideX = this.splashImages[0].getWidth();
                ++this.splashPhase;
                break;
            }
            case -2: {
                // Sleeps inside the game thread, so no repaint is requested for these 2 seconds
                // and the last drawn frame stays up.
                sleepMillis(2000L);
                ++this.splashPhase;
                this.splashImages[0] = loadImageLogged("/bbox50.png");
                break;
            }
            case -1: {
                sleepMillis(2000L);
                ++this.splashPhase;
                this.splashImages[0] = loadImageLogged("/hf.png");
                break;
            }
            // Final step of the first sequence: it waits 2.5 seconds, then hands over to the title
            // with slideX reset.
            case 0: {
                try {
                    Thread.sleep(2500L);
                }
                catch (InterruptedException ex4) {}
                FighterCanvas.state = 1;
                this.slideX = 0;
                break;
            }
            case 1: {
                if (this.textX < (this.canvasWidth - this.splashImages[1].getWidth()) / 2) {
                    // Slides right by 8 but stops exactly at the centred x. For a 176-pixel canvas
                    // and a 100-pixel image the target is 38, reached from -100 in 18 ticks.
                    this.textX = ((this.textX + 8 >= (this.canvasWidth - this.splashImages[1].getWidth()) / 2) ? ((this.canvasWidth - this.splashImages[1].getWidth()) / 2) : (this.textX + 8));
                    break;
                }
                this.splashPhase = 2;
                // From here textX is a y value: the logo starts one logo height above the top of
                // the screen.
                this.textX = -this.splashImages[0].getHeight();
                this.shadowWidth = this.splashImages[0].getWidth() - 20;
                this.titleX = this.canvasWidth / 2;
                break;
            }
            case 2: {
                // Falls 12 per tick until it passes a third of the height plus 5, which is 78 for
                // 220 pixels; the shadow widens by 1 each step.
                if (this.textX < this.canvasHeight / 3 + 5) {
                    this.textX += 12;
                    ++this.shadowWidth;
                    break;
                }
                this.splashPhase = 3;
                break;
            }
            case 3: {
                // Rises 6 per tick to an eighth of the height (27 for 220). The shadow shrinks by
                // textX mod 2, so by 1 only on odd values.
                if (this.textX > this.canvasHeight / 8) {
                    this.textX -= 6;
                    this.shadowWidth -= this.textX % 2;
                    break;
                }
                this.splashPhase = 4;
                break;
            }
            case 4: {
                if (this.textX < this.canvasHeight / 3 + 5) {
                    this.textX += 12;
                    ++this.shadowWidth;
                    break;
                }
                this.splashPhase = 5;
                break;
            }
            case 5: {
                // The second rise stops at a fifth of the height (44 for 220), lower than the
                // first, so each bounce is smaller.
                if (this.textX > this.canvasHeight / 5) {
                    this.textX -= 6;
                    this.shadowWidth -= this.textX % 2;
                    break;
                }
                this.splashPhase = 6;
                break;
            }
            case 6: {
                if (this.textX < this.canvasHeight / 3 + 5) {
                    this.textX += 12;
                    ++this.shadowWidth;
                    break;
                }
                this.splashPhase = 7;
                // Places the site text fully off the left edge, ready to slide in by 8 per tick
                // until centred.
                this.titleX = -this.font.stringWidth(this.siteUrl);
                break;
            }
            case 7: {
                if (this.titleX < this.canvasWidth / 2) {
                    this.titleX += 8;
                    break;
                }
                this.titleX = this.canvasWidth / 2;
                this.splashPhase = 8;
                break;
            }
            case 8: {
                try {
                    Thread.sleep(2500L);
                }
                catch (InterruptedException ex) {}
                // Same ending as phase 0: after 2.5 seconds the title screen takes over.
                FighterCanvas.state = 1;
                this.slideX = 0;
                break;
            }
            default: {}
        }
    }
    
    private void drawSelectCharacter() {
        FighterCanvas.graphics.setColor(0);
        FighterCanvas.graphics.fillRect(0, 0, gameWidth, gameHeight);
        // Images are loaded on first draw and dropped again when a character is confirmed, so they
        // only use memory on this screen.
        if (this.manPortrait == null) {
            this.manPortrait = loadImage("/man1.png");
        }
        if (this.girlPortrait == null) {
            this.girlPortrait = loadImage("/girl1.png");
        }
        if (this.manSprite == null) {
            this.manSprite = loadImage("/man.png");
        }
        if (this.girlSprite == null) {
            this.girlSprite = loadImage("/girl.png");
        }
        FighterCanvas.graphics.drawImage(this.manPortrait, 34, 43, 0);
        FighterCanvas.graphics.drawImage(this.girlPortrait, 104, 43, 0);
        if (this.selectedCharacter == 0) {
            // Previews frame 8 of the chosen sheet facing right, with its bottom-left at 44, 162.
            drawSprite(8, this.manSprite, 44, 162, Player2.manFrameData, true, this.manSprite.getWidth());
        }
        else {
            drawSprite(8, this.girlSprite, 44, 162, Player2.girlFrameData, true, this.girlSprite.getWidth());
        }
        FighterCanvas.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        FighterCanvas.graphics.setColor(16777215);
        // Frames the chosen portrait: x is 25 for the man and 93 for the girl, 68 pixels apart,
        // matching the portraits at 34 and 104.
        FighterCanvas.graphics.drawRect(25 + this.selectedCharacter * 68, 34, 60, 60);
    }
    
    private static void drawRanking() {
        FighterCanvas.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        FighterCanvas.graphics.setColor(16777215);
        FighterCanvas.graphics.fillRect(0, 0, gameWidth, gameHeight);
        FighterCanvas.graphics.setColor(0);
        FighterCanvas.graphics.drawString("排名", gameWidth >> 1, 25, 65);
        for (int i = 0; i < 5; ++i) {
            // Reads the first five score entries, one row every 30 pixels from y 40.
            FighterCanvas.graphics.drawString(new StringBuffer().append("第").append(i + 1).append("名").append("   -----------   ").append(FighterCanvas.highScores.highScores[i]).toString(), 10, 40 + i * 30, 0);
        }
        FighterCanvas.graphics.drawString("返回", 140, 200, 0);
    }
    
    private void drawPauseMenu() {
        FighterCanvas.graphics.setColor(16777215);
        FighterCanvas.graphics.setFont(this.font);
        FighterCanvas.graphics.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
        FighterCanvas.graphics.setColor(0);
        // All three entries are drawn in black first; the selected one is then redrawn in red over
        // itself.
        FighterCanvas.graphics.drawString("继续", gameWidth >> 1, (gameHeight >> 1) - this.font.getHeight(), 65);
        FighterCanvas.graphics.drawString("主菜单", gameWidth >> 1, gameHeight >> 1, 65);
        FighterCanvas.graphics.drawString("帮助", gameWidth >> 1, (gameHeight >> 1) + this.font.getHeight(), 65);
        FighterCanvas.graphics.setColor(16711680);
        if (this.subIndex == 0) {
            FighterCanvas.graphics.drawString("继续", gameWidth >> 1, (gameHeight >> 1) - this.font.getHeight(), 65);
        }
        else if (this.subIndex == 2) {
            FighterCanvas.graphics.drawString("帮助", gameWidth >> 1, (gameHeight >> 1) + this.font.getHeight(), 65);
        }
        else if (this.subIndex == 1) {
            FighterCanvas.graphics.drawString("主菜单", gameWidth >> 1, gameHeight >> 1, 65);
        }
    }
    
    @Override
    public final void keyPressed(final int key) {
        // Set before the player reads the input, so handleInput can tell a press from a release.
        Player2.inputEnabled = true;
        this.keyAction = keyToAction(key);
        // Menu handling runs first. If it moves the game into or out of play, the check below sees
        // the new state: continuing from pause with fire also sends fire to the player, while the
        // pause key is not sent on.
        this.handleAction();
        if (FighterCanvas.state == 2) {
            Player2.input = this.keyAction;
            player.handleInput();
        }
    }
    
    @Override
    public final void keyReleased(final int key) {
        // The released key's code is not used; the last pressed action is sent again with
        // inputEnabled cleared.
        Player2.inputEnabled = false;
        if (FighterCanvas.state == 2) {
            Player2.input = this.keyAction;
            player.handleInput();
        }
    }
    
    // Maps device key codes (soft keys, d-pad and number keys) to game actions
    private static int keyToAction(final int key) {
        int action = 0;
        // Negative codes are the device's d-pad and soft keys. The d-pad and keys 2, 4, 6, 8 and 5
        // give the same game actions, so they act alike. Unmapped keys give 0, which handleAction
        // ignores.
        switch (key) {
            case -7: {
                // handleAction treats this value as back: it leaves help, ranking and about.
                action = 285212418;
                break;
            }
            case -6: {
                // handleAction treats this value like fire on the title and pause menus, and also
                // uses it to open pause during play.
                action = 285212417;
                break;
            }
            case -5:
            case Canvas.KEY_NUM5: {
                action = Canvas.FIRE;
                break;
            }
            case -4:
            case Canvas.KEY_NUM6: {
                action = Canvas.RIGHT;
                break;
            }
            case -3:
            case Canvas.KEY_NUM4: {
                action = Canvas.LEFT;
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                action = Canvas.DOWN;
                break;
            }
            case -1:
            case Canvas.KEY_NUM2: {
                action = Canvas.UP;
                break;
            }
            case Canvas.KEY_NUM1: {
                // Keys 1, 3 and 7 give values that handleAction does not match, so they only reach
                // the player during play.
                action = 285212419;
                break;
            }
            case Canvas.KEY_NUM3: {
                action = 285212420;
                break;
            }
            case Canvas.KEY_NUM7: {
                action = 285212422;
                break;
            }
        }
        return action;
    }
    
    private static void resetGame() {
        // Records the current score before the player is dropped, whether the game ended or the
        // player quit from pause.
        FighterCanvas.highScores.insertScore(Player2.score);
        FighterCanvas.state = 1;
        FighterCanvas.levelNumber = 0;
        // Clearing the player makes the next loading create a new Player2 with the current
        // character. Clearing the background makes the title reload face.png.
        FighterCanvas.player = null;
        FighterCanvas.boss = null;
        FighterCanvas.background = null;
        FighterCanvas.enemies = null;
        FighterCanvas.bossSpawned = false;
        FighterCanvas.won = false;
        FighterCanvas.frameCounter = 0;
        FighterCanvas.bgX = 0;
        FighterCanvas.bgWidth = 176;
        System.gc();
    }
    
    private void handleAction() {
        switch (this.keyAction) {
            case Canvas.UP: {
                if (FighterCanvas.state == 1) {
                    // Wraps upward: from index 0 it gives (-1 + 6) % 6 = 5, the last entry.
                    this.menuIndex = (--this.menuIndex + this.menuCount) % this.menuCount;
                    break;
                }
                if (FighterCanvas.state == 7) {
                    --this.subIndex;
                    if (this.subIndex < 0) {
                        this.subIndex = 2;
                    }
                    break;
                }
                break;
            }
            case Canvas.DOWN: {
                if (FighterCanvas.state == 1) {
                    // Wraps downward: from index 5 it gives 6 % 6 = 0.
                    this.menuIndex = ++this.menuIndex % this.menuCount;
                    break;
                }
                if (FighterCanvas.state == 7) {
                    ++this.subIndex;
                    if (this.subIndex > 2) {
                        this.subIndex = 0;
                    }
                    break;
                }
                break;
            }
            case Canvas.LEFT: {
                if (FighterCanvas.state == 2) {
                    Player2.turnAround(false);
                    break;
                }
                if (FighterCanvas.state == 9) {
                    // Toggles between 0 and 1: from 0 it gives (-1 + 2) % 2 = 1.
                    this.selectedCharacter = (byte)((--this.selectedCharacter + 2) % 2);
                    break;
                }
                break;
            }
            case Canvas.RIGHT: {
                if (FighterCanvas.state == 2) {
                    Player2.turnAround(true);
                    break;
                }
                if (FighterCanvas.state == 9) {
                    this.selectedCharacter = (byte)(++this.selectedCharacter % 2);
                    break;
                }
                break;
            }
            case Canvas.FIRE: {
                if (FighterCanvas.state == 1) {
                    switch (this.menuIndex) {
                        case 0: {
                            // Goes to character select with frameCounter zeroed, so the loading
                            // screen later counts its 40 ticks from 0.
                            FighterCanvas.state = 9;
                            FighterCanvas.frameCounter = 0;
                            break;
                        }
                        case 5: {
                            this.running = false;
                            FighterMIDlet.exitApp();
                            break;
                        }
                        case 2: {
                            FighterCanvas.state = 8;
                            // Reloads so the ranking shows scores saved since the canvas was
                            // built.
                            FighterCanvas.highScores.load();
                            break;
                        }
                        case 1: {
                            this.soundEnabled = !this.soundEnabled;
                            if (this.soundEnabled) {
                                this.menuItems[1] = "音乐:开";
                            }
                            else {
                                this.menuItems[1] = "音乐:关";
                            }
                            break;
                        }
                        case 3: {
                            // Help remembers to come back to the title.
                            this.nextState = 1;
                            FighterCanvas.state = 3;
                            break;
                        }
                        case 4: {
                            FighterCanvas.state = 10;
                            break;
                        }
                    }
                    break;
                }
                if (FighterCanvas.state == 7) {
                    switch (this.subIndex) {
                        case 0: {
                            FighterCanvas.state = 2;
                            break;
                        }
                        case 1: {
                            // Leaving to the main menu goes through resetGame, so the score is
                            // recorded as in a normal ending.
                            resetGame();
                            break;
                        }
                        case 2: {
                            System.out.println("Help");
                            // Help opened here returns to the pause menu.
                            this.nextState = 7;
                            FighterCanvas.state = 3;
                            break;
                        }
                    }
                    break;
                }
                if (FighterCanvas.state == 9) {
                    // Confirms the character. The four select-screen images are released before
                    // the level loads, to free memory.
                    FighterCanvas.state = 6;
                    this.manPortrait = null;
                    this.girlPortrait = null;
                    this.manSprite = null;
                    this.girlSprite = null;
                    System.gc();
                    break;
                }
                break;
            }
            case 285212418: {
                // Help is checked first. It returns to 1 or 7, so the following check for 8 or 10
                // never acts on the same press.
                if (FighterCanvas.state == 3) {
                    FighterCanvas.state = this.nextState;
                }
                if (FighterCanvas.state == 8 || FighterCanvas.state == 10) {
                    FighterCanvas.state = 1;
                    break;
                }
                break;
            }
            // Mirrors the fire handling on the title and pause menus, and also pauses a running
            // level.
            case 285212417: {
                if (FighterCanvas.state == 1) {
                    switch (this.menuIndex) {
                        case 0: {
                            FighterCanvas.state = 9;
                            FighterCanvas.frameCounter = 0;
                            break;
                        }
                        case 5: {
                            this.running = false;
                            // Unlike the fire path, this also sets the exit state before asking
                            // the MIDlet to close.
                            FighterCanvas.state = 4;
                            System.out.println("Quit");
                            FighterMIDlet.exitApp();
                            break;
                        }
                        case 2: {
                            FighterCanvas.state = 8;
                            FighterCanvas.highScores.load();
                            break;
                        }
                        case 1: {
                            this.soundEnabled = !this.soundEnabled;
                            if (this.soundEnabled) {
                                this.menuItems[1] = "音乐:开";
                            }
                            else {
                                this.menuItems[1] = "音乐:关";
                            }
                            break;
                        }
                        case 3: {
                            this.nextState = 1;
                            FighterCanvas.state = 3;
                            break;
                        }
                        case 4: {
                            FighterCanvas.state = 10;
                            break;
                        }
                    }
                    break;
                }
                if (FighterCanvas.state == 2) {
                    FighterCanvas.state = 7;
                    break;
                }
                if (FighterCanvas.state == 7) {
                    System.out.println(this.subIndex);
                    switch (this.subIndex) {
                        case 0: {
                            FighterCanvas.state = 2;
                            break;
                        }
                        case 1: {
                            resetGame();
                            break;
                        }
                        case 2: {
                            System.out.println("Help");
                            this.nextState = 7;
                            FighterCanvas.state = 3;
                            break;
                        }
                    }
                    break;
                }
                if (FighterCanvas.state == 9) {
                    FighterCanvas.state = 6;
                    this.manPortrait = null;
                    this.girlPortrait = null;
                    this.manSprite = null;
                    this.girlSprite = null;
                    System.gc();
                    break;
                }
                break;
            }
        }
    }
    
    private static void drawFaceBackground() {
        FighterCanvas.graphics.setColor(0);
        FighterCanvas.graphics.fillRect(0, 0, gameWidth, gameHeight);
        FighterCanvas.graphics.drawImage(FighterCanvas.background, 0, 0, 0);
    }
    
    private void drawStageStatus() {
        // The background is drawn twice, at bgX and at bgWidth. It sits at y 28, below the top
        // bar.
        drawBackground(FighterCanvas.bgX);
        drawBackground(FighterCanvas.bgWidth);
        if (FighterCanvas.enemies != null) {
            // Starts true and clears on the first enemy not in state 54, the state counted as
            // defeated.
            FighterCanvas.allDefeated = true;
            for (int i = 0; i < FighterCanvas.enemies.length; ++i) {
                if (FighterCanvas.enemies[i].state != 54) {
                    FighterCanvas.allDefeated = false;
                    break;
                }
            }
        }
        // Blinks the GO sign for 5 of every 10 frames while the section is cleared and the boss is
        // not out.
        if (FighterCanvas.allDefeated && !FighterCanvas.bossSpawned && FighterCanvas.frameCounter % 10 < 5) {
            FighterCanvas.graphics.drawImage(FighterCanvas.goImage, 142, 47, 0);
        }
    }
    
    private static boolean isStageCleared() {
        // Once the boss is out, sections never count as cleared, so canMove stops advancing.
        if (FighterCanvas.bossSpawned) {
            return false;
        }
        if (FighterCanvas.enemies == null) {
            return false;
        }
        // An empty enemy array counts as cleared; any enemy not in state 54 keeps the section
        // closed.
        for (int i = 0; i < FighterCanvas.enemies.length; ++i) {
            if (FighterCanvas.enemies[i].state != 54) {
                return false;
            }
        }
        return true;
    }
    
    // Advances to the next section when cleared, then checks whether scrolling by dx stays inside the current section
    static boolean canMove(final int dx) {
        // Advancing adds the new section's width to scrollSpan, so scrolling can continue into it.
        // For level 0, clearing section 0 sets scrollSpan to 500 and builds three enemies from row
        // 1.
        if (isStageCleared() && FighterCanvas.sectionIndex < FighterCanvas.sectionCount - 1) {
            ++FighterCanvas.sectionIndex;
            FighterCanvas.scrollSpan += FighterCanvas.levelSpans[FighterCanvas.sectionIndex * 2 + 1];
            if (FighterCanvas.sectionIndex < FighterCanvas.sectionCount - 1) {
                FighterCanvas.enemies = null;
                // The last section has no enemy row, so its enemies are not rebuilt here.
                FighterCanvas.enemies = new Enemy[FighterCanvas.levelData[FighterCanvas.sectionIndex].length >> 2];
                for (int i = 0; i < FighterCanvas.enemies.length; ++i) {
                    FighterCanvas.enemies[i] = new Enemy();
                    // Row x values are level coordinates, so subtracting scrollPos gives a
                    // position relative to the current view.
                    FighterCanvas.enemies[i].init(FighterCanvas.levelData[FighterCanvas.sectionIndex][i << 2] - FighterCanvas.scrollPos, FighterCanvas.levelData[FighterCanvas.sectionIndex][(i << 2) + 1], (byte)FighterCanvas.levelData[FighterCanvas.sectionIndex][(i << 2) + 2]);
                }
            }
        }
        // By default the left bound is the current position, so the view cannot scroll back left.
        FighterCanvas.scrollLimit = FighterCanvas.scrollPos;
        // Once the view reaches a section's start, the range locks to exactly that section. In the
        // last section this spawns the boss at 200, 160 a single time, because bossSpawned blocks
        // repeats.
        if (FighterCanvas.scrollPos >= FighterCanvas.levelSpans[FighterCanvas.sectionIndex * 2] && !FighterCanvas.bossSpawned) {
            FighterCanvas.scrollLimit = FighterCanvas.levelSpans[FighterCanvas.sectionIndex * 2];
            FighterCanvas.scrollSpan = FighterCanvas.levelSpans[FighterCanvas.sectionIndex * 2 + 1];
            if (FighterCanvas.sectionIndex == FighterCanvas.sectionCount - 1) {
                FighterCanvas.bossSpawned = true;
                if (FighterCanvas.boss == null) {
                    FighterCanvas.boss = new Opponent();
                }
                FighterCanvas.boss.initEnemy(200, 160, (byte)FighterCanvas.levelNumber);
            }
        }
        final int position = FighterCanvas.scrollPos + dx;
        // The move is refused if the left edge would pass the bound or the 176-pixel-wide view
        // would pass the range's right end. With limit 250 and span 250, moving from 320 by 10
        // gives 330 + 176 = 506 > 500, so it is refused.
        if (position < FighterCanvas.scrollLimit || position + FighterCanvas.gameWidth > FighterCanvas.scrollLimit + FighterCanvas.scrollSpan) {
            return false;
        }
        return true;
    }
    
    private static void drawBackground(final int x) {
        FighterCanvas.graphics.drawImage(FighterCanvas.background, x, 28, 0);
    }
    
    private void drawMenuArrows() {
        // The arrows move 0 to 3 pixels apart in opposite directions as frameCounter cycles.
        FighterCanvas.graphics.drawImage(this.upArrow, 83, 5 - FighterCanvas.frameCounter % 4, 0);
        FighterCanvas.graphics.drawImage(this.downArrow, 83, 35 + FighterCanvas.frameCounter % 4, 0);
        FighterCanvas.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        drawOutlinedText(88, 28, this.menuItems[this.menuIndex]);
        // On the title this counter only drives the arrow bob and is never wrapped here.
        ++FighterCanvas.frameCounter;
    }
    
    private void updateLoading() {
        // For the first 41 painted frames only the level number and a loading message are shown;
        // the level is built on the frame after that.
        if (FighterCanvas.frameCounter > 40) {
            FighterCanvas.frameCounter = 0;
            FighterCanvas.bgX = 0;
            FighterCanvas.background = null;
            // Image name comes from the level number, for example /bg2.png for level 2.
            FighterCanvas.background = loadImage(new StringBuffer().append("/bg").append(FighterCanvas.levelNumber).append(".png").toString());
            FighterCanvas.bgWidth = FighterCanvas.background.getWidth();
            if (FighterCanvas.player == null) {
                // The player object is created once and reused across levels; init and resetRound
                // prepare it for each level.
                FighterCanvas.player = new Player2(this.selectedCharacter);
            }
            FighterCanvas.player.init(50, 150);
            FighterCanvas.player.resetRound();
            FighterCanvas.sectionIndex = 0;
            // A new level starts with no boss out; canMove spawns it again in the last section.
            FighterCanvas.bossSpawned = false;
            // Must run before sectionCount and the span lookups, which read levelSpans. A
            // levelNumber outside 0 to 3 leaves the previous tables in place.
            this.selectLevel();
            FighterCanvas.scrollPos = 0;
            // levelSpan0 has 8 values, giving 4 sections. The first section's start and width
            // become the initial scroll range.
            FighterCanvas.sectionCount = FighterCanvas.levelSpans.length >> 1;
            FighterCanvas.scrollLimit = FighterCanvas.levelSpans[FighterCanvas.sectionIndex * 2];
            FighterCanvas.scrollSpan = FighterCanvas.levelSpans[FighterCanvas.sectionIndex * 2 + 1];
            FighterCanvas.enemies = null;
            FighterCanvas.enemies = new Enemy[FighterCanvas.levelData[FighterCanvas.sectionIndex].length >> 2];
            for (int i = 0; i < FighterCanvas.enemies.length; ++i) {
                FighterCanvas.enemies[i] = new Enemy();
                // No offset is applied here because scrollPos was just reset to 0.
                FighterCanvas.enemies[i].init(FighterCanvas.levelData[FighterCanvas.sectionIndex][i << 2], FighterCanvas.levelData[FighterCanvas.sectionIndex][(i << 2) + 1], (byte)FighterCanvas.levelData[FighterCanvas.sectionIndex][(i << 2) + 2]);
            }
            this.selectObstacles();
            FighterCanvas.obstacles = null;
            // One obstacle per group of four layout values: 2 for level 0, 3 for levels 1 and 2, 4
            // for level 3.
            FighterCanvas.obstacles = new ItemSprite[this.layout.length >> 2];
            for (int j = 0; j < FighterCanvas.obstacles.length; ++j) {
                final int offset = j << 2;
                FighterCanvas.obstacles[j] = new ItemSprite();
                FighterCanvas.obstacles[j].setup(this.layout[offset], this.layout[offset + 1], this.layout[offset + 2], this.layout[offset + 3]);
            }
            // Play begins only after every table and object is ready.
            FighterCanvas.state = 2;
            System.gc();
        }
        else {
            FighterCanvas.graphics.setColor(0);
            FighterCanvas.graphics.fillRect(0, 0, gameWidth, gameHeight);
            FighterCanvas.graphics.setColor(16777215);
            FighterCanvas.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            FighterCanvas.graphics.drawString(new StringBuffer().append("第").append(FighterCanvas.levelNumber + 1).append("关").toString(), gameWidth >> 1, (gameHeight >> 1) + 10, 65);
            FighterCanvas.graphics.drawString("游戏装载中...", gameWidth >> 1, gameHeight - 2, 65);
            ++FighterCanvas.frameCounter;
            System.gc();
        }
    }
    
    private void selectObstacles() {
        // A levelNumber outside 0 to 3 leaves the previous layout in place.
        switch (FighterCanvas.levelNumber) {
            case 0: {
                this.layout = this.obstacleLayout0;
                break;
            }
            case 1: {
                this.layout = this.obstacleLayout1;
                break;
            }
            case 2: {
                this.layout = this.obstacleLayout2;
                break;
            }
            case 3: {
                this.layout = this.obstacleLayout3;
                break;
            }
        }
    }
    
    private void selectLevel() {
        switch (FighterCanvas.levelNumber) {
            case 0: {
                FighterCanvas.levelSpans = FighterCanvas.levelSpan0;
                FighterCanvas.levelData = this.levelData0;
                break;
            }
            case 1: {
                FighterCanvas.levelSpans = FighterCanvas.levelSpan1;
                FighterCanvas.levelData = this.levelData1;
                break;
            }
            case 2: {
                FighterCanvas.levelSpans = FighterCanvas.levelSpan2;
                FighterCanvas.levelData = this.levelData2;
                break;
            }
            case 3: {
                FighterCanvas.levelSpans = FighterCanvas.levelSpan3;
                FighterCanvas.levelData = this.levelData3;
                break;
            }
        }
    }
    
    private void updateEnding() {
        // The result text shows for about 80 painted frames, then resetGame records the score and
        // returns to the title.
        if (FighterCanvas.frameCounter > 80) {
            resetGame();
        }
        else {
            FighterCanvas.graphics.setColor(16777215);
            // Only the text is drawn here, in white, with no fill first.
            if (!FighterCanvas.won) {
                FighterCanvas.graphics.drawString("游戏结束", gameWidth >> 1, (gameHeight >> 1) + 10, 65);
            }
            else {
                FighterCanvas.graphics.drawString("你太棒了!", gameWidth >> 1, (gameHeight >> 1) + 10, 65);
            }
            ++FighterCanvas.frameCounter;
        }
    }
    
    private void exitGame() {
        // Stopping the loop first ends the run thread after its current tick.
        this.running = false;
        this.midlet.notifyDestroyed();
    }
    
    private void drawAbout(final Graphics graphics) {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, gameWidth, gameHeight);
        graphics.setColor(0);
        graphics.drawString("关于", gameWidth >> 1, 20, 65);
        this.slideX = 0;
        // slideX is reused as the line counter; lines are spaced by the bold small font's height
        // starting at y 40.
        while (this.slideX < this.aboutLines.length) {
            graphics.drawString(this.aboutLines[this.slideX], 45, 40 + this.slideX * Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL).getHeight(), 20);
            ++this.slideX;
        }
        graphics.drawString("返回", 140, 200, 0);
    }
    
    private static void drawHelp() {
        FighterCanvas.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        FighterCanvas.graphics.setColor(16777215);
        FighterCanvas.graphics.fillRect(0, 0, gameWidth, gameHeight);
        FighterCanvas.graphics.setColor(0);
        FighterCanvas.graphics.drawString("帮助", gameWidth >> 1, 20, 65);
        // Lists the attack and jump keys; the key mapping itself is in keyToAction and in the
        // player code.
        FighterCanvas.graphics.drawString("普通攻击 - 5/确定键", 20, 50, 0);
        FighterCanvas.graphics.drawString("跳跃攻击 - 3键", 20, 80, 0);
        FighterCanvas.graphics.drawString("跳跃      -1键", 20, 110, 0);
        FighterCanvas.graphics.drawString("返回", 140, 200, 0);
    }
    
    private void updateGame() {
        // The background, GO sign and entities are drawn in this order, so later drawing covers
        // earlier drawing.
        this.drawStageStatus();
        this.updateEntities();
        // Wraps to 0 to 99, which keeps the GO blink's modulo test cycling.
        FighterCanvas.frameCounter = ++FighterCanvas.frameCounter % 100;
    }
    
    private void updateEntities() {
        // Obstacles update and draw before the player, so they sit behind every character.
        for (int i = 0; i < FighterCanvas.obstacles.length; ++i) {
            FighterCanvas.obstacles[i].update();
        }
        FighterCanvas.player.update();
        if (!FighterCanvas.bossSpawned) {
            // enemies above the player are drawn behind it, the rest in front
            for (int j = 0; j < FighterCanvas.enemies.length; ++j) {
                // Each enemy updates its state before drawing, in both passes.
                FighterCanvas.enemies[j].check_state();
                if (FighterCanvas.enemies[j].posY <= Player2.posY) {
                    FighterCanvas.enemies[j].draw();
                }
            }
            FighterCanvas.player.draw();
            for (int k = 0; k < FighterCanvas.enemies.length; ++k) {
                if (FighterCanvas.enemies[k].posY > Player2.posY) {
                    FighterCanvas.enemies[k].draw();
                }
                // The top and bottom bars are drawn once, right after the last enemy, so they
                // cover sprites crossing those strips. They appear only when at least one enemy
                // exists.
                if (k == FighterCanvas.enemies.length - 1) {
                    this.drawMenuBar();
                }
            }
            // Health bars are drawn in enemy order until one returns true; enemies after that one
            // draw no bar this frame.
            for (int l = 0; l < FighterCanvas.enemies.length && !FighterCanvas.enemies[l].drawHealthBar(); ++l) {}
        }
        if (FighterCanvas.bossSpawned) {
            FighterCanvas.boss.computeDynamics();
            // Whichever of the player and the boss is lower on screen is drawn last, so it appears
            // in front.
            if (FighterCanvas.boss.posY > Player2.posY) {
                FighterCanvas.player.draw();
                FighterCanvas.boss.draw();
            }
            else {
                FighterCanvas.boss.draw();
                FighterCanvas.player.draw();
            }
            this.drawMenuBar();
            FighterCanvas.boss.drawLifeBar();
        }
        // The hit effect and HUD come last so they sit above the bars and all sprites.
        FighterCanvas.player.drawHitEffect();
        FighterCanvas.player.drawHud();
    }
    
    private void updateTitle() {
        // Both images are loaded on the first title frame after the canvas starts or after
        // resetGame.
        if (FighterCanvas.background == null) {
            FighterCanvas.background = loadImage("/face.png");
        }
        if (this.upArrow == null || this.downArrow == null) {
            this.upArrow = loadImageLogged("/up.png");
            this.downArrow = loadImageLogged("/down.png");
        }
        drawFaceBackground();
        this.drawMenuArrows();
    }
    
    private static void drawOutlinedText(final int x, final int y, final String s) {
        FighterCanvas.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // Draws the text in red, one pixel off in each of four directions, then in white on top,
        // giving a red outline.
        FighterCanvas.graphics.setColor(16711680);
        FighterCanvas.graphics.drawString(s, x - 1, y, 65);
        FighterCanvas.graphics.drawString(s, x + 1, y, 65);
        FighterCanvas.graphics.drawString(s, x, y - 1, 65);
        FighterCanvas.graphics.drawString(s, x, y + 1, 65);
        FighterCanvas.graphics.setColor(16777215);
        FighterCanvas.graphics.drawString(s, x, y, 65);
    }
    
    private void initSplash() {
        // Makes the splash the first screen. Its phase itself is only set when run starts.
        FighterCanvas.state = 0;
        (this.splashImages = new Image[2])[0] = loadImageLogged("/e.png");
        this.splashImages[1] = loadImageLogged("/text.png");
        // Starts the text fully off the left edge for the phase 1 slide.
        this.textX = -this.splashImages[1].getWidth();
    }
    
    private static Image loadImageLogged(final String name) {
        Image image = null;
        try {
            image = Image.createImage(name);
        }
        catch (IOException ex) {
            System.out.println(name);
            ex.printStackTrace();
        }
        return image;
    }
    
    public final void run() {
        this.setFullScreenMode(true);
        // The game area is fixed at 176 by 220. The canvas size is also set to it, replacing the
        // values start() read from the device.
        gameWidth = 176;
        gameHeight = 220;
        this.splashPhase = -4;
        this.canvasHeight = gameHeight;
        this.canvasWidth = gameWidth;
        // Each tick sleeps 33 ms on top of the splash work. repaint only queues a paint, so game
        // updates happen on the paint thread.
        while (this.running) {
            if (FighterCanvas.state == 0) {
                this.updateSplash();
            }
            this.repaint();
            sleepFrame(33);
        }
    }
    
    public final void start() {
        // Read before the thread starts. run() later replaces both with the fixed game size.
        this.canvasHeight = this.getHeight();
        this.canvasWidth = this.getWidth();
        // startApp comes again on every resume, while the thread still runs.
        if (!this.thread.isAlive()) {
            this.thread.start();
        }
    }
    
    private void drawMenuBar() {
        FighterCanvas.graphics.setColor(0);
        // Covers the top 28 pixels and the bottom 40 (180 to 220), hiding sprites that cross those
        // strips, and labels the menu soft key.
        FighterCanvas.graphics.fillRect(0, 0, gameWidth, 28);
        FighterCanvas.graphics.fillRect(0, 180, gameWidth, 40);
        FighterCanvas.graphics.setColor(16777215);
        FighterCanvas.graphics.setFont(this.font);
        FighterCanvas.graphics.drawString("菜单", 5, 205, 0);
    }
    
    static Image loadImage(final String name) {
        try {
            return Image.createImage(name);
        }
        catch (IOException ex) {
            // Unlike loadImageLogged, failure here is silent, and callers get null.
            return null;
        }
    }
    
    private void sleepFrame(final int millis) {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException ex) {}
    }
    
    private static void resetClip() {
        // Restores the full game area after drawSprite narrows the clip.
        FighterCanvas.graphics.setClip(0, 0, FighterCanvas.gameWidth, FighterCanvas.gameHeight);
    }
    
    // Draws one frame of a sprite sheet; each frame holds x, y, width and height.
    // Mirrored frames use the Nokia horizontal flip.
    static void drawSprite(final int frame, final Image image, final int x, final int y, final short[] frames, final boolean facingRight, final int imageWidth) {
        // Each frame has four values: x and y in the sheet, then width and height. The frame's
        // bottom edge is drawn at y.
        final int offset = frame << 2;
        if (facingRight) {
            // Frames whose left edge is past the screen's right side are skipped.
            if (x >= FighterCanvas.gameWidth) {
                return;
            }
            FighterCanvas.graphics.setClip(x, y - frames[offset + 3], frames[offset + 2], frames[offset + 3]);
            // Clipping to the frame rectangle and shifting the sheet puts the frame's corner at
            // the clip corner. For frame 10, 20, 30, 40 at 44, 162, the clip is 44, 122, 30, 40
            // and the sheet is drawn at 34, 102.
            FighterCanvas.graphics.drawImage(image, x - frames[offset], y - frames[offset + 3] - frames[offset + 1], 0);
        }
        else {
            // When facing left, x is the frame's right edge, so the skip test uses its left edge
            // at x minus the width.
            if (x - frames[offset + 2] >= FighterCanvas.gameWidth) {
                return;
            }
            FighterCanvas.graphics.setClip(x - frames[offset + 2], y - frames[offset + 3], frames[offset + 2], frames[offset + 3]);
            // In the flipped sheet the frame's right edge sits at imageWidth - frameX, so drawing
            // at x - (imageWidth - frameX) puts that edge at x.
            FighterCanvas.directGraphics.drawImage(image, x - (imageWidth - frames[offset]), y - frames[offset + 3] - frames[offset + 1], 0, DirectGraphics.FLIP_HORIZONTAL);
        }
        resetClip();
    }
    
    static int randomBelow(final int bound) {
        // Takes the magnitude of a random int modulo bound; for example -17 with bound 5 gives 2.
        return Math.abs(FighterCanvas.random.nextInt()) % bound;
    }
}

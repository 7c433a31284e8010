/*
 * Runs one boss enemy. initEnemy sets its sprite, frame layout, hp and score from its type. Each
 * tick computeDynamics measures the gap to the hero, picks a new state, checks hits both ways,
 * steps the current animation, moves it and drains pending damage. The state is held in ai (0
 * idle, 1 walk, 3 special attack, 4 attack, 10 sidestep, 51 hurt, 52 knockdown, 53 dying, 56
 * getting up). Each initX method sets ai and frameCount and zeroes timer, and the matching
 * per-tick method counts timer up to frameCount - 1 before moving on. It reads and writes static
 * state on Player2 and FighterCanvas: hero position, attack flags, score, level number and game
 * state.
 */
package fighter;

import javax.microedition.lcdui.Image;

public final class Opponent {

    /**
     * Sprite x. faceHero and turnToHero shift it by frameWidth when the facing flips.
     */
    int posX;
    int posY;
    int frameWidth;
    int savedY;
    int pose;
    /**
     * Ticks spent in the current state. Every initX method resets it to 0.
     */
    int timer;
    int frameCount;
    int attackRange;
    int speed;
    int sightRange;
    /**
     * Signed distance from this enemy's front edge to the hero's front edge, set by decideAction
     * and read by collisionCheck and hit. Positive means the hero is to the right.
     */
    int relX;
    int relY;
    int hp;
    /**
     * Incremented by every initEnemy call and never reset here.
     */
    static int spawnCount;
    /**
     * Set by initAttack or initSpecialAttack according to type. hit and drawFireballs pass it to
     * the hero.
     */
    int damage;
    int pendingDamage; // remaining frames of hp drain
    byte ai;
    int sidestepStartY; // y where the sidestep started
    int sidestepTargetX; // x the sidestep runs past
    int score;
    boolean facingRight;
    boolean isAttacking; // attack can still hit the hero
    boolean moveRight;
    boolean moveLeft;
    boolean moveDown;
    boolean moveUp;
    byte sidestepPhase; // 0 up, 1 down, 2 dash left, 3 dash right

    static Image boss1 = FighterCanvas.loadImage("/b1.png");
    static Image boss2 = FighterCanvas.loadImage("/b2.png");
    static Image boss3 = FighterCanvas.loadImage("/b3.png");
    static Image boss4 = FighterCanvas.loadImage("/b4.png");
    Image image;
    /**
     * Four shorts per pose. updateFrame reads entry 2 of group "pose" as the frame width.
     */
    short[] frameData;
    int imageWidth;
    byte type;
    int fireballX;
    int fireballY;
    int fireballWidth;
    int fireballDx;
    int fireballDy;
    boolean shooting;
    boolean fireballRight;

    int minY;
    int maxY;
    int maxHp;
    /**
     * Pixels of life bar per hp point, fixed at spawn as maxHp / hp.
     */
    int healthScale;

    /**
     * frameSet0 equals frameSet2 and frameSet1 equals frameSet3, so two enemy types share each
     * layout.
     */
    final short[] frameSet2 = {0xB0, 0, 0x28, 0x2A, 0, 4, 0x1F, 0x26, 0x92, 6, 0x1E, 0x24, 0x3C, 0x16, 0x2C, 0x14, 0x1F, 9, 0x1D, 0x21, 0x152, 0, 0x18, 0x2A, 0x10A, 0, 0x18, 0x2A, 0x158, 4, 0x12, 0x12};
    final short[] frameSet1 = {0x89, 2, 0x15, 0x25, 0x69, 2, 0x20, 0x25, 0x43, 1, 0x15, 0x26, 1, 0x10, 0x23, 0x17, 0xFA, 8, 0x14, 0x1F, 0xE8, 1, 0x12, 0x26, 0xC3, 2, 0x13, 0x25, 0x47, 1, 0x11, 0x11};
    final short[] frameSet0 = {0xB0, 0, 0x28, 0x2A, 0, 4, 0x1F, 0x26, 0x92, 6, 0x1E, 0x24, 0x3C, 0x16, 0x2C, 0x14, 0x1F, 9, 0x1D, 0x21, 0x152, 0, 0x18, 0x2A, 0x10A, 0, 0x18, 0x2A, 0x158, 4, 0x12, 0x12};
    final short[] frameSet3 = {0x89, 2, 0x15, 0x25, 0x69, 2, 0x20, 0x25, 0x43, 1, 0x15, 0x26, 1, 0x10, 0x23, 0x17, 0xFA, 8, 0x14, 0x1F, 0xE8, 1, 0x12, 0x26, 0xC3, 2, 0x13, 0x25, 0x47, 1, 0x11, 0x11};
    /**
     * One (minY, maxY) pair per level. die never takes levelNumber past 3, so indices 0..7 cover
     * it.
     */
    final short[] levelBounds = {0x8E, 0xAC, 0x8E, 0xAC, 0x7d, 0x9B, 0x7E, 0x9C};

    /**
     * hp rises with type: 60, 120, 180, 240. Type 0 starts at half its maxHp of 120.
     */
    final void initEnemy(int x, int y, byte i) {
        switch (i) {
            case 0:
                this.image = boss1;
                this.frameData = frameSet0;
                this.attackRange = 35;
                this.type = i;
                this.hp = 60;
                this.maxHp = 120;
                this.score = 1000;
                break;

            case 1:
                this.image = boss2;
                this.frameData = frameSet1;
                this.attackRange = 35;
                this.type = i;
                this.hp = 120;
                this.maxHp = 120;
                this.score = 2000;
                break;

            case 2:
                this.image = boss3;
                this.frameData = frameSet2;
                this.attackRange = 32;
                this.type = i;
                this.hp = 180;
                this.maxHp = 180;
                this.score = 3000;
                break;

            case 3:
                this.image = boss4;
                this.frameData = frameSet3;
                this.attackRange = 32;
                this.type = i;
                this.hp = 240;
                this.maxHp = 240;
                this.score = 4000;
                break;

            default:
                break;
        }

        this.imageWidth = this.image.getWidth();
        ++spawnCount;
        this.speed = 2;
        this.sightRange = 200;
        // Vertical walking stays within these bounds, and initSidestep reads them to pick a
        // direction.
        this.minY = levelBounds[FighterCanvas.levelNumber << 1];
        this.maxY = levelBounds[(FighterCanvas.levelNumber << 1) + 1];
        this.posX = x;
        this.posY = y;
        // Integer division: type 0 gives 120 / 60 = 2, so its 60 hp draws a full 120 px bar. The
        // other types give 1.
        this.healthScale = this.maxHp / this.hp;
        this.initIdle();
    }

    private void updateFrame() {
        // Each pose owns four shorts, so pose 5 reads index 22.
        this.frameWidth = this.frameData[(this.pose << 2) + 2];
    }

    private void lookForHero() {
        this.pose = 5;
        this.updateFrame();
    }

    private void runToHero() {
        // Walk cycle: poses 5 and 6 alternate every 4 ticks, and timer wraps at frameCount. That
        // is 8 in initWalk; initSidestep sets 8 or 16.
        if (this.timer < 4) {
            this.pose = 5;
        } else {
            this.pose = 6;
        }

        if (++this.timer >= this.frameCount) {
            this.timer = 0;
        }

        this.updateFrame();
    }

    private void getUp() {
        this.pose = 4;
        // With frameCount 3 it shows pose 4 at timers 0 and 1, and at timer 2 goes idle without
        // refreshing the frame.
        if (this.timer >= this.frameCount - 1) {
            this.initIdle();
        } else {
            this.updateFrame();
            ++this.timer;
        }

    }

    private void fallDown() {
        // frameCount is 15: pose 2 for timers 0 to 3 and pose 3 from timer 4. At timer 14 it gets
        // up if hp remains, otherwise it dies.
        if (this.timer < 4) {
            this.pose = 2;
        } else {
            this.pose = 3;
            if (this.timer >= this.frameCount - 1) {
                if (this.hp > 0) {
                    this.initGetUp();
                } else {
                    this.initDeath();
                }

                return;
            }
        }

        ++this.timer;
        this.updateFrame();
    }

    private void specialAttack() {
        this.pose = 1;
        if (this.timer >= this.frameCount - 1) {
            this.initIdle();
        } else {
            this.updateFrame();
            ++this.timer;
        }

    }

    private void attack() {
        if (this.type == 3) {
            // With frameCount 12, timers 0, 3, 6 and 9 show pose 0 and the other timers pose 1, so
            // type 3 strikes repeatedly within one attack.
            if (this.timer % 3 == 0) {
                this.pose = 0;
            } else {
                this.pose = 1;
            }
        } else {
            this.pose = 0;
        }

        if (this.timer >= this.frameCount - 1) {
            this.initIdle();
        } else {
            this.updateFrame();
            ++this.timer;
        }

    }

    private void hurt() {
        this.pose = 2;
        // frameCount 3, so a light hit holds pose 2 for two ticks before the enemy goes idle.
        if (this.timer >= this.frameCount - 1) {
            this.initIdle();
        } else {
            ++this.timer;
            this.updateFrame();
        }

    }

    private void die() {
        // die never calls updateFrame, so the last pose stays, and draw blinks it from timer.
        if (this.timer >= this.frameCount - 1) {
            // After the 60-tick death animation the kill is scored. Level 3 is the last: it sets
            // state 5, while earlier levels advance levelNumber and force a reload.
            Player2.score += this.score;
            // The ending and the loading screen both count their frames from 0.
            FighterCanvas.frameCounter = 0;
            if (FighterCanvas.levelNumber >= 3) {
                FighterCanvas.won = true;
                FighterCanvas.state = 5;
            } else {
                ++FighterCanvas.levelNumber;
                FighterCanvas.state = 6;
            }
        } else {
            ++this.timer;
        }
    }

    private void initDeath() {
        // frameCount 60 is the whole death sequence, and draw's timer % 20 test makes it blink
        // three times.
        this.ai = 53;
        this.frameCount = 60;
        this.timer = 0;
        this.savedY = this.posY;
    }

    private void initIdle() {
        this.ai = 0;
        // Clearing isAttacking means an attack cut short by a hit or a knockdown can no longer
        // damage the hero.
        this.isAttacking = false;
        this.frameCount = 0;
        this.timer = 0;
    }

    private void initSpecialAttack() {
        // Special attack lasts 6 ticks. hit turns a connecting special attack into Player2's
        // startRecover, not startStun.
        this.ai = 3;
        this.isAttacking = true;
        this.frameCount = 6;
        if (this.type == 0) {
            this.damage = 7;
        } else if (this.type == 1) {
            this.damage = 9;
        } else if (this.type == 2) {
            this.damage = 12;
        } else if (this.type == 3) {
            this.damage = 14;
        }

        this.timer = 0;
    }

    private void initWalk() {
        this.ai = 1;
        this.speed = 2;
        this.frameCount = 8;
        this.timer = 0;
    }

    private void initKnockdown(int time) {
        // Knockdown lasts 15 ticks, and move uses timer 0 to 11 for the bounce arc and the push.
        this.ai = 52;
        this.frameCount = 15;
        this.timer = 0;
        // applyDamage drains 1 hp per tick for this many ticks.
        this.pendingDamage = time;
        this.savedY = this.posY;
        // Clearing the hero's attacking flag stops collisionCheck from counting the same swing
        // again next tick. initHurt does the same.
        Player2.attacking = false;
    }

    private void initAttack() {
        // Type 3 attacks for 12 ticks, the others for 8. Damage per type is 10, 11, 9, 14.
        this.ai = 4;
        this.isAttacking = true;
        if (this.type == 3) {
            this.frameCount = 12;
        } else {
            this.frameCount = 8;
        }

        this.timer = 0;
        if (this.type == 0) {
            this.damage = 10;
        } else if (this.type == 1) {
            this.damage = 11;
        } else if (this.type == 2) {
            this.damage = 9;
        } else if (this.type == 3) {
            this.damage = 14;
        }

    }

    private void initGetUp() {
        // Three ticks of pose 4, then idle through getUp.
        this.ai = 56;
        this.frameCount = 3;
        this.timer = 0;
    }

    private void initHurt(int time) {
        this.ai = 51;
        this.pendingDamage = time;
        this.frameCount = 3;
        this.timer = 0;
        Player2.attacking = false;
    }

    private void initSidestep() {
        this.ai = 10;
        // Goes up near maxY and down near minY, so the 10 px step stays in bounds. Otherwise
        // it picks at random.
        if (this.posY > this.maxY - 15) {
            this.sidestepPhase = 0;
        } else if (this.posY < this.minY + 15) {
            this.sidestepPhase = 1;
        } else if (FighterCanvas.randomBelow(2) == 0) {
            this.sidestepPhase = 0;
        } else {
            this.sidestepPhase = 1;
        }

        this.sidestepStartY = this.posY;
        // The target is the hero's front edge, the side the hero faces.
        if (Player2.facingRight) {
            this.sidestepTargetX = Player2.posX + (Player2.frameWidth >> 1);
        } else {
            this.sidestepTargetX = Player2.posX - (Player2.frameWidth >> 1);
        }

        this.speed = 2;
        if (this.type == 0) {
            this.frameCount = 8;
        } else {
            this.frameCount = 16;
        }

        this.timer = 0;
    }

    private void sidestep() {
        // Reuses the walk animation. The actual sidestep motion is in move, case 10.
        this.runToHero();
    }

    private void move() {
        switch (this.ai) {
            case 1:
                // Walking moves 2 px per tick. Vertical steps are taken only while posY is
                // strictly inside minY and maxY.
                if (this.moveRight) {
                    this.posX += this.speed;
                }

                if (this.moveLeft) {
                    this.posX -= this.speed;
                }

                if (this.moveDown && this.posY < this.maxY) {
                    this.posY += this.speed;
                }

                if (this.moveUp && this.posY > this.minY) {
                    this.posY -= this.speed;
                }
                break;

            case 4:
                if (!this.facingRight) {
                    // Lunges 6 px per tick toward the side it faces, which measureDx turns to
                    // the hero.
                    this.posX -= 6;
                } else {
                    this.posX += 6;
                }
                break;

            case 10:
                if (this.sidestepPhase == 0) {
                    // speed 2 covers the 10 px step in 5 ticks. Then it dashes toward the hero's
                    // side.
                    if (this.posY > this.sidestepStartY - 10) {
                        this.posY -= this.speed;
                        break;
                    }

                    if (this.posX >= Player2.posX) {
                        this.sidestepPhase = 2;
                        break;
                    }

                    this.sidestepPhase = 3;
                    break;
                }

                if (this.sidestepPhase == 1) {
                    if (this.posY < this.sidestepStartY + 10) {
                        this.posY += this.speed;
                        break;
                    }

                    if (this.posX >= Player2.posX) {
                        this.sidestepPhase = 2;
                        break;
                    }

                    this.sidestepPhase = 3;
                    break;
                }

                if (this.sidestepPhase == 2) {
                    // The sidestep ends 35 px beyond sidestepTargetX and goes back to idle.
                    if (this.posX > this.sidestepTargetX - 35) {
                        this.posX -= this.speed;
                        break;
                    }

                    this.initIdle();
                    break;
                }

                if (this.sidestepPhase == 3) {
                    if (this.posX < this.sidestepTargetX + 35) {
                        this.posX += this.speed;
                        break;
                    }

                    this.initIdle();
                }
                break;

            case 52:
                // Timers 0 to 3 rise 16 px, 4 to 7 drop 16 px, 8 to 9 rise 4 px and 10 to 11 drop
                // 4 px, a bounce of two arcs.
                if (this.timer < 4) {
                    this.posY -= 4;
                } else if (this.timer < 8) {
                    this.posY += 4;
                } else if (this.timer < 10) {
                    this.posY -= 2;
                } else if (this.timer < 12) {
                    this.posY += 2;
                    if (this.timer == 11) {
                        // Snaps back to the y saved by initKnockdown, so the arc always lands
                        // where it started, whatever the steps add up to.
                        this.posY = this.savedY;
                    }
                }

                // Pushed 4 px per tick, away from the side it faces, until timer reaches 12.
                if (this.timer < 12) {
                    // 12 ticks at 4 px push the enemy 48 px during the knockdown.
                    if (this.facingRight) {
                        this.posX -= 4;
                    } else {
                        this.posX += 4;
                    }
                }
            default:
                break;
        }

    }

    private void callAction() {
        // Each tick runs the per-tick method of the state in ai. States 1 and 10 both run the walk
        // animation.
        switch (this.ai) {
            case 0:
                this.lookForHero();
                break;

            case 1:
                this.runToHero();
                break;

            case 3:
                this.specialAttack();
                break;

            case 4:
                this.attack();
                break;

            case 10:
                this.sidestep();
                break;

            case 51:
                this.hurt();
                break;

            case 52:
                this.fallDown();
                break;

            case 53:
                this.die();
                break;

            case 56:
                this.getUp();
                break;
        }

    }

    private void decideAction() {
        // measureDx can also turn the enemy, and that turn happens before any new state is picked.
        this.relX = this.measureDx(this.posX, this.frameWidth, this.facingRight);
        this.relY = Player2.posY - this.posY;
        int absDx = Math.abs(this.relX);
        int absDy = Math.abs(this.relY);
        // Farther than sightRange (200 px), the enemy does nothing new.
        if (absDx <= this.sightRange) {
            if (this.ai == 0) {
                // Idle acts only when randomBelow(20) returns 0.
                if (FighterCanvas.randomBelow(20) == 0) {
                    // Not in line with the hero, or not within attackRange: the enemy starts
                    // walking toward the hero.
                    if (absDx > this.attackRange || absDy > 1) {
                        this.initWalk();
                        // Within twice attackRange, an attack may replace the walk that was just
                        // started.
                        if (absDx <= this.attackRange << 1 && FighterCanvas.randomBelow(10) == 0) {
                            this.initAttack();
                        }
                    }

                    // This test is the exact negation of the one above, so one roll either starts
                    // a walk (maybe turned into an attack) or starts a close-range move, never
                    // both.
                    if (absDx <= this.attackRange && absDy <= 1) {
                        if (FighterCanvas.randomBelow(10) == 0) {
                            // In reach and in line: randomBelow(10) == 0 sidesteps. Otherwise
                            // randomBelow(6) below 3 picks the special attack, which type 3 skips
                            // for this tick, and any other value attacks.
                            this.initSidestep();
                        } else {
                            if (FighterCanvas.randomBelow(6) < 3) {
                                if (this.type != 3) {
                                    this.initSpecialAttack();
                                }
                            } else {
                                this.initAttack();
                            }
                        }
                    }
                }
            } else if (this.ai == 1) {
                // A walking enemy may attack from up to twice attackRange before it arrives.
                if (absDx <= this.attackRange << 1 && FighterCanvas.randomBelow(20) == 0) {
                    this.initAttack();
                } else {
                    // Each axis already within range stops moving on that axis, even if the other
                    // axis still has to close.
                    if (absDx <= this.attackRange) {
                        this.moveRight = false;
                        this.moveLeft = false;
                    }

                    if (absDy <= 1) {
                        this.moveUp = false;
                        this.moveDown = false;
                    }

                    if (absDx <= this.attackRange && absDy <= 1) {
                        this.initIdle();
                    } else {
                        // A relX between -attackRange and attackRange leaves both horizontal flags
                        // as cleared above.
                        if (this.relX > this.attackRange) {
                            this.moveRight = true;
                            this.moveLeft = false;
                        } else if (this.relX < -this.attackRange) {
                            this.moveRight = false;
                            this.moveLeft = true;
                        }

                        // While Player2.action is 5, the vertical direction keeps its last value.
                        if (Player2.action == 5) {
                            return;
                        }

                        if (this.relY > 1) {
                            this.moveUp = false;
                            this.moveDown = true;
                        } else if (this.relY < -1) {
                            this.moveUp = true;
                            this.moveDown = false;
                        }
                    }
                }
            }
        }
    }

    private void collisionCheck() {
        // Counts as hit only when the hero is attacking, this enemy is alive, and the gap passes
        // shouldCollide with margin 2 and at most 1 px of vertical offset.
        if (shouldCollide(this.relX, this.relY, this.frameWidth, 2, 1) && Player2.attacking && this.hp > 0) {
            this.turnToHero(Player2.facingRight);
            // A light hit lands only outside states 51 and up, when the hero is not in action 5
            // and hero frame is below 3. hitFrames becomes the hp drained.
            if (this.ai < 50 && Player2.action != 5 && Player2.frame < 3) {
                this.initHurt(Player2.hitFrames);
            }

            // On the last frame of hero action 14 or 5 the enemy is knocked down, unless it is
            // already falling, dying or getting up. Because it comes second, it replaces a light
            // hit started in the same tick.
            if ((Player2.action == 14 || Player2.action == 5) && Player2.frame == Player2.frameCount - 1 && this.ai <= 51) {
                this.initKnockdown(Player2.hitFrames);
            }
        }

    }

    /**
     * Takes the front edge of a sprite at x (half the width ahead in the facing direction) and
     * returns the hero's front edge minus it. Example: x=100, width 40, facing right gives 120.
     * Hero at 150, width 30, facing right gives 165. dx = 45, so faceHero(true) is asked. Widths
     * of 16 or less never turn the enemy.
     */
    private int measureDx(int x, int width, boolean facing) {
        if (facing) {
            x += (width >> 1);
        } else {
            x -= (width >> 1);
        }

        boolean right = Player2.facingRight;
        int dx;
        if (right) {
            dx = Player2.posX + (Player2.frameWidth >> 1);
        } else {
            dx = Player2.posX - (Player2.frameWidth >> 1);
        }

        if ((right = (dx -= x) > 0) && width > 16) {
            this.faceHero(true);
        } else if (!right && width > 16) {
            this.faceHero(false);
        }

        return dx;
    }

    private static boolean shouldCollide(int dx, int dy, int width, int margin, int maxDy) {
        // Example: width 40, hero frameWidth 30, margin 2 hit when |dx| < 20 + 15 - 2 = 33 and
        // |dy| <= maxDy.
        return Math.abs(dx) < (width >> 1) + (Player2.frameWidth >> 1) - margin && Math.abs(dy) <= maxDy;
    }

    private void hit() {
        if (FighterCanvas.player.hp <= 0) {
            return;
        }

        // isAttacking is cleared once the attack connects, so one swing damages the hero at most
        // once.
        if (this.isAttacking && shouldCollide(this.relX, this.relY, this.frameWidth, 2, 1) && Player2.action < 50) {
            // The hero is damaged only while its action is below 50. Special attacks call
            // startRecover and normal attacks call startStun, with this enemy's facing as the
            // direction.
            if (this.ai == 3) {
                FighterCanvas.player.startRecover(this.facingRight, this.damage);
            } else if (this.ai == 4) {
                FighterCanvas.player.startStun(this.facingRight, this.damage);
            }

            this.isAttacking = false;
        }

    }

    private void faceHero(boolean flag) {
        // Turns only while idle, walking or sidestepping. posX moves by the frame width, in
        // opposite directions for the two turns.
        if ((this.ai == 0 || this.ai == 1 || this.ai == 10) && flag != this.facingRight) {
            if (!flag) {
                this.posX += this.frameWidth;
            } else {
                this.posX -= this.frameWidth;
            }

            this.facingRight = flag;
        }

    }

    private void turnToHero(boolean flag) {
        if (flag == this.facingRight) {
            // Runs when the enemy faces the same way as the hero, i.e. is hit from behind. It
            // flips to the opposite facing and shifts posX by frameWidth in the old facing
            // direction.
            if (flag) {
                this.posX += this.frameWidth;
            } else {
                this.posX -= this.frameWidth;
            }

            this.facingRight = !flag;
        }

    }

    final void draw() {
        // Fireballs are drawn and updated even in state 54, and even when the dying enemy is
        // blinked out.
        this.drawFireballs();
        if (this.ai == 54) {
            return;
        }

        if (this.ai == 53) {
            // Drawn for timer values 0 to 9 of every 20 and hidden for 10 to 19.
            if (this.timer % 20 < 10) {
                FighterCanvas.drawSprite(this.pose, this.image, this.posX, this.posY, this.frameData, this.facingRight, this.imageWidth);
                return;
            }
        } else {
            FighterCanvas.drawSprite(this.pose, this.image, this.posX, this.posY, this.frameData, this.facingRight, this.imageWidth);
        }
    }

    final void computeDynamics() {
        if (this.ai == 54) {
            return;
        }

        // decideAction must run first. It fills relX and relY, which collisionCheck
        // and hit read.
        this.decideAction();
        // collisionCheck runs before callAction, so a hurt or knockdown it starts plays its first
        // frame this same tick.
        this.collisionCheck();
        this.hit();
        this.callAction();
        this.move();
        this.applyDamage();
    }

    final boolean drawLifeBar() {
        if (this.hp <= 0) {
            return false;
        }

        FighterCanvas.drawSprite(7, this.image, 23, 203, this.frameData, true, this.imageWidth);
        // Example: type 0 with 45 hp draws 45 * 2 = 90 px of its 120 px bar.
        int barWidth = this.hp * this.healthScale;
        if (this.type <= 1) {
            FighterCanvas.graphics.setColor(255);
            FighterCanvas.graphics.drawRect(44, 189, this.maxHp + 2, 8);
            FighterCanvas.graphics.setColor(16711680);
            FighterCanvas.graphics.fillRect(45, 190, barWidth, 6);
            return true;
        }

        // Types 2 and 3 split hp into two rows: a 120 px top bar and a bottom bar for hp above
        // 120. Type 3 at 200 hp fills the top row and 80 of the bottom row's 120. Type 2 at 100 hp
        // fills 100 px of the top row and leaves the bottom row empty. Only the single-bar types
        // return true.
        int secondMax = this.maxHp - 120;
        int secondHp = this.hp - 120;
        FighterCanvas.graphics.setColor(255);
        FighterCanvas.graphics.drawRect(44, 185, 122, 8);
        FighterCanvas.graphics.drawRect(44, 195, secondMax + 2, 8);
        FighterCanvas.graphics.setColor(16711680);
        if (this.hp > 120) {
            FighterCanvas.graphics.fillRect(45, 186, 120, 6);
            FighterCanvas.graphics.fillRect(45, 196, secondHp, 6);
        } else {
            FighterCanvas.graphics.fillRect(45, 186, this.hp, 6);
        }

        return false;
    }

    private void applyDamage() {
        // Spreads a light hit's damage over pendingDamage ticks.
        if (this.pendingDamage > 0) {
            // Drains 1 hp per tick. A light hit with hitFrames 5 costs 5 hp over 5 ticks and can
            // be extended by new hits.
            --this.hp;
            --this.pendingDamage;
            // Dropping to 0 hp outside a knockdown forces one with no further drain. fallDown then
            // sends it to death because hp is no longer positive.
            if (this.hp <= 0 && this.ai != 52) {
                this.initKnockdown(0);
            }
        }
    }

    private void drawFireballs() {
        if (this.shooting) {
            FighterCanvas.drawSprite(11, this.image, this.fireballX, this.fireballY, this.frameData, this.fireballRight, this.imageWidth);
            // measureDx can also turn the enemy when fireballWidth is over 16.
            this.fireballDx = this.measureDx(this.fireballX, this.fireballWidth, this.fireballRight);
            // The fireball's y is shifted by 10 before comparing with the hero. The check has
            // margin 0 and allows 2 px of vertical offset.
            this.fireballDy = this.fireballY + 10 - Player2.posY;
            if (shouldCollide(this.fireballDx, this.fireballDy, this.fireballWidth, 0, 2)) {
                FighterCanvas.player.startRecover(this.fireballRight, this.damage);
                this.shooting = false;
            }

            // The fireball moves 6 px per tick even on the tick it hits.
            if (this.fireballRight) {
                this.fireballX += 6;
            } else {
                this.fireballX -= 6;
            }

            // Removed once fully past the right edge by more than frameWidth or past the left
            // edge.
            if (this.fireballX > FighterCanvas.gameWidth + this.frameWidth || this.fireballX < -this.fireballWidth) {
                this.shooting = false;
                return;
            }
        }

    }
}

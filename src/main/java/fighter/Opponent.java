package fighter;

import javax.microedition.lcdui.Image;

/**
 * One enemy fighter. computeDynamics runs its AI, hit checks, animation and movement once per
 * tick, and draw renders it. The ai field selects the state: 0 idle, 1 walk, 3 and 4 the two
 * attacks, 10 sidestep, and 51 and up the states entered after being hit.
 */
public final class Opponent {

    int SpineX;
    int SpineY;
    int frame; // width of the current animation frame
    int GroundYBak;
    int action;
    int timer;
    int frameCount;
    int blueRange;
    int Speed;
    int greenRange;
    int redCollision;
    int targetX2;
    int hp;
    static int flickerCount;
    int damage;
    int timerTime; // remaining frames of hp drain
    byte ai;
    int redXImage; // y where the dodge started
    int redImage; // x the dodge runs past
    int score;
    boolean leftFacing;
    boolean isWalking; // attack can still hit the hero
    boolean moveRight;
    boolean moveLeft;
    boolean moveDown;
    boolean moveUp;
    byte jumpPhase; // 0 up, 1 down, 2 dash left, 3 dash right

    static Image p_MR = FighterCanvas.loadImage("/b1.png");
    static Image p_HM = FighterCanvas.loadImage("/b2.png");
    static Image p_HM1 = FighterCanvas.loadImage("/b3.png");
    static Image p_HM2 = FighterCanvas.loadImage("/b4.png");
    Image pImage;
    /**
     * Four shorts per action. updateFrame reads entry 2 of group "action" as the frame width.
     */
    short[] pCoord;
    int FrameWidth;
    byte robojoc;
    int redFrame; // fireball x
    int GroundYBloodB; // fireball y
    int fireballWidth;
    int fireballDx;
    int fireballDy;
    boolean atackFlag;
    boolean fireballRight;

    int minClip;
    int maxClip;
    int maxHp;
    int HealthUnit;

    /**
     * n_MR equals n_HM and m_HM equals n_HM2, so two enemy types share each layout.
     */
    final short[] n_HM = {0xB0, 0, 0x28, 0x2A, 0, 4, 0x1F, 0x26, 0x92, 6, 0x1E, 0x24, 0x3C, 0x16, 0x2C, 0x14, 0x1F, 9, 0x1D, 0x21, 0x152, 0, 0x18, 0x2A, 0x10A, 0, 0x18, 0x2A, 0x158, 4, 0x12, 0x12};
    final short[] m_HM = {0x89, 2, 0x15, 0x25, 0x69, 2, 0x20, 0x25, 0x43, 1, 0x15, 0x26, 1, 0x10, 0x23, 0x17, 0xFA, 8, 0x14, 0x1F, 0xE8, 1, 0x12, 0x26, 0xC3, 2, 0x13, 0x25, 0x47, 1, 0x11, 0x11};
    final short[] n_MR = {0xB0, 0, 0x28, 0x2A, 0, 4, 0x1F, 0x26, 0x92, 6, 0x1E, 0x24, 0x3C, 0x16, 0x2C, 0x14, 0x1F, 9, 0x1D, 0x21, 0x152, 0, 0x18, 0x2A, 0x10A, 0, 0x18, 0x2A, 0x158, 4, 0x12, 0x12};
    final short[] n_HM2 = {0x89, 2, 0x15, 0x25, 0x69, 2, 0x20, 0x25, 0x43, 1, 0x15, 0x26, 1, 0x10, 0x23, 0x17, 0xFA, 8, 0x14, 0x1F, 0xE8, 1, 0x12, 0x26, 0xC3, 2, 0x13, 0x25, 0x47, 1, 0x11, 0x11};
    /**
     * One (minClip, maxClip) pair per level. levelNumber never passes 3 in hitJumpEffectB, so
     * indices 0..7 cover it.
     */
    final short[] SpineXab = {0x8E, 0xAC, 0x8E, 0xAC, 0x7d, 0x9B, 0x7E, 0x9C};

    /**
     * Sets up enemy type i (0..3). Sprite, table, reach, hp and score depend on the type; speed
     * and sight range are the same for all.
     */
    final void initEnemy(int x, int y, byte i) {
        switch (i) {
            case 0:
                this.pImage = p_MR;
                this.pCoord = n_MR;
                this.blueRange = 35;
                this.robojoc = i;
                this.hp = 60;
                this.maxHp = 120;
                this.score = 1000;
                break;

            case 1:
                this.pImage = p_HM;
                this.pCoord = m_HM;
                this.blueRange = 35;
                this.robojoc = i;
                this.hp = 120;
                this.maxHp = 120;
                this.score = 2000;
                break;

            case 2:
                this.pImage = p_HM1;
                this.pCoord = n_HM;
                this.blueRange = 32;
                this.robojoc = i;
                this.hp = 180;
                this.maxHp = 180;
                this.score = 3000;
                break;

            case 3:
                this.pImage = p_HM2;
                this.pCoord = n_HM2;
                this.blueRange = 32;
                this.robojoc = i;
                this.hp = 240;
                this.maxHp = 240;
                this.score = 4000;
                break;

            default:
                break;
        }

        this.FrameWidth = this.pImage.getWidth();
        this.pImage.getHeight();
        ++flickerCount;
        new StringBuffer().append("en").append(flickerCount).toString();
        this.Speed = 2;
        this.greenRange = 200;
        // Vertical walking stays within these bounds, and initJump reads them to pick a direction.
        this.minClip = SpineXab[FighterCanvas.levelNumber << 1];
        this.maxClip = SpineXab[(FighterCanvas.levelNumber << 1) + 1];
        this.SpineX = x;
        this.SpineY = y;
        // Scales the life bar to maxHp. Type 0 gives 120 / 60 = 2, so a full 60 hp draws 120 px;
        // the other types give 1.
        this.HealthUnit = this.maxHp / this.hp;
        this.lookForHero1();
    }

    private void updateFrame() {
        this.frame = this.pCoord[(this.action << 2) + 2];
    }

    private void lookForHero() {
        this.action = 5;
        this.updateFrame();
    }

    private void runToHero() {
        // Walk cycle: poses 5 and 6 alternate every 4 ticks, and timer wraps at frameCount. That
        // is 8 in initWalk; initJump sets 8 or 16.
        if (this.timer < 4) {
            this.action = 5;
        } else {
            this.action = 6;
        }

        if (++this.timer >= this.frameCount) {
            this.timer = 0;
        }

        this.updateFrame();
    }

    private void hitHero() {
        this.action = 4;
        // Stays on pose 4 for frameCount ticks, then returns to idle.
        if (this.timer >= this.frameCount - 1) {
            this.lookForHero1();
        } else {
            this.updateFrame();
            ++this.timer;
        }

    }

    private void runFromHero() {
        // Knockdown: pose 2 for ticks 0..3, then pose 3. On the last tick, an enemy with hp left
        // recovers (ai 56); otherwise it dies (ai 53).
        if (this.timer < 4) {
            this.action = 2;
        } else {
            this.action = 3;
            if (this.timer >= this.frameCount - 1) {
                if (this.hp > 0) {
                    this.enFin2();
                } else {
                    this.enFin1();
                }

                // Return so timer does not pass frameCount - 1 once the next state has been set.
                return;
            }
        }

        ++this.timer;
        this.updateFrame();
    }

    private void PushOffHero() {
        this.action = 1;
        if (this.timer >= this.frameCount - 1) {
            this.lookForHero1();
        } else {
            this.updateFrame();
            ++this.timer;
        }

    }

    private void dodge() {
        if (this.robojoc == 3) {
            // Type 3 shows pose 0 on every third tick and pose 1 otherwise.
            if (this.timer % 3 == 0) {
                this.action = 0;
            } else {
                this.action = 1;
            }
        } else {
            this.action = 0;
        }

        if (this.timer >= this.frameCount - 1) {
            this.lookForHero1();
        } else {
            this.updateFrame();
            ++this.timer;
        }

    }

    private void hitHitEffectB() {
        this.action = 2;
        if (this.timer >= this.frameCount - 1) {
            this.lookForHero1();
        } else {
            ++this.timer;
            this.updateFrame();
        }

    }

    private void hitJumpEffectB() {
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
                FighterCanvas.loaded = false;
                FighterCanvas.state = 6;
            }
        } else {
            ++this.timer;
        }
    }

    private void enFin1() {
        this.ai = 53;
        this.frameCount = 60;
        this.timer = 0;
        this.GroundYBak = this.SpineY;
    }

    private void lookForHero1() {
        this.ai = 0;
        this.isWalking = false;
        this.frameCount = 0;
        this.timer = 0;
    }

    /**
     * Type 3 never starts this from decideAction, so only types 0..2 use it.
     */
    private void initSpecialB() {
        this.ai = 3;
        this.isWalking = true;
        this.frameCount = 6;
        if (this.robojoc == 0) {
            this.damage = 7;
        } else if (this.robojoc == 1) {
            this.damage = 9;
        } else if (this.robojoc == 2) {
            this.damage = 12;
        } else if (this.robojoc == 3) {
            this.damage = 14;
        }

        this.timer = 0;
    }

    private void initWalk() {
        this.ai = 1;
        this.Speed = 2;
        this.frameCount = 8;
        this.timer = 0;
    }

    /**
     * Heavy hit. Clearing Player2.attacking stops the same swing from passing collisionCheck on
     * the next tick.
     */
    private void initHit(int time) {
        this.ai = 52;
        this.frameCount = 15;
        this.timer = 0;
        // checkBloodCut drains 1 hp per tick for this many ticks.
        this.timerTime = time;
        this.GroundYBak = this.SpineY;
        Player2.attacking = false;
    }

    private void initAttack() {
        this.ai = 4;
        this.isWalking = true;
        if (this.robojoc == 3) {
            this.frameCount = 12;
        } else {
            this.frameCount = 8;
        }

        this.timer = 0;
        if (this.robojoc == 0) {
            this.damage = 10;
        } else if (this.robojoc == 1) {
            this.damage = 11;
        } else if (this.robojoc == 2) {
            this.damage = 9;
        } else if (this.robojoc == 3) {
            this.damage = 14;
        }

    }

    private void enFin2() {
        this.ai = 56;
        this.frameCount = 3;
        this.timer = 0;
    }

    private void initHit0(int time) {
        this.ai = 51;
        this.timerTime = time;
        this.frameCount = 3;
        this.timer = 0;
        Player2.attacking = false;
    }

    private void initJump() {
        this.ai = 10;
        // Goes up near maxClip and down near minClip, so the 10 px step stays in bounds. Otherwise
        // it picks at random.
        if (this.SpineY > this.maxClip - 15) {
            this.jumpPhase = 0;
        } else if (this.SpineY < this.minClip + 15) {
            this.jumpPhase = 1;
        } else if (FighterCanvas.randomBelow(2) == 0) {
            this.jumpPhase = 0;
        } else {
            this.jumpPhase = 1;
        }

        this.redXImage = this.SpineY;
        // Target x is the hero's front edge. The dash in move runs 35 px past it.
        if (Player2.facingRight) {
            this.redImage = Player2.posX + (Player2.frameWidth >> 1);
        } else {
            this.redImage = Player2.posX - (Player2.frameWidth >> 1);
        }

        this.Speed = 2;
        // ai 10 runs the walk animation, so this sets the length of the walk cycle during the
        // sidestep.
        if (this.robojoc == 0) {
            this.frameCount = 8;
        } else {
            this.frameCount = 16;
        }

        this.timer = 0;
    }

    private void initRed() {
        this.runToHero();
    }

    /**
     * Runs after callAction, so every timer it reads has already been advanced this tick.
     */
    private void move() {
        switch (this.ai) {
            case 1:
                if (this.moveRight) {
                    this.SpineX += this.Speed;
                }

                if (this.moveLeft) {
                    this.SpineX -= this.Speed;
                }

                if (this.moveDown && this.SpineY < this.maxClip) {
                    this.SpineY += this.Speed;
                }

                if (this.moveUp && this.SpineY > this.minClip) {
                    this.SpineY -= this.Speed;
                }
                break;

            case 4:
                if (!this.leftFacing) {
                    // Lunges 6 px per tick. leftFacing true moves toward larger x, the side
                    // detectRed turns it to when the hero is there.
                    this.SpineX -= 6;
                } else {
                    this.SpineX += 6;
                }
                break;

            case 10:
                if (this.jumpPhase == 0) {
                    // Speed 2 covers the 10 px step in 5 ticks. Then it dashes toward the hero's
                    // side.
                    if (this.SpineY > this.redXImage - 10) {
                        this.SpineY -= this.Speed;
                        break;
                    }

                    if (this.SpineX >= Player2.posX) {
                        this.jumpPhase = 2;
                        break;
                    }

                    this.jumpPhase = 3;
                    break;
                }

                if (this.jumpPhase == 1) {
                    if (this.SpineY < this.redXImage + 10) {
                        this.SpineY += this.Speed;
                        break;
                    }

                    if (this.SpineX >= Player2.posX) {
                        this.jumpPhase = 2;
                        break;
                    }

                    this.jumpPhase = 3;
                    break;
                }

                if (this.jumpPhase == 2) {
                    // The sidestep ends 35 px beyond redImage and goes back to idle.
                    if (this.SpineX > this.redImage - 35) {
                        this.SpineX -= this.Speed;
                        break;
                    }

                    this.lookForHero1();
                    break;
                }

                if (this.jumpPhase == 3) {
                    if (this.SpineX < this.redImage + 35) {
                        this.SpineX += this.Speed;
                        break;
                    }

                    this.lookForHero1();
                }
                break;

            case 52:
                // Knock-up arc. Up 4, down 4, up 2, then down 2 per tick.
                if (this.timer < 4) {
                    this.SpineY -= 4;
                } else if (this.timer < 8) {
                    this.SpineY += 4;
                } else if (this.timer < 10) {
                    this.SpineY -= 2;
                } else if (this.timer < 12) {
                    this.SpineY += 2;
                    if (this.timer == 11) {
                        // Snaps back to the y saved by initHit, so the arc always lands where it
                        // started, whatever the steps add up to.
                        this.SpineY = this.GroundYBak;
                    }
                }

                // Pushed 4 px per tick, away from the side leftFacing points to, until timer
                // reaches 12.
                if (this.timer < 12) {
                    if (this.leftFacing) {
                        this.SpineX -= 4;
                    } else {
                        this.SpineX += 4;
                    }
                }
            default:
                break;
        }

    }

    private void callAction() {
        switch (this.ai) {
            case 0:
                this.lookForHero();
                break;

            case 1:
                this.runToHero();
                break;

            case 3:
                this.PushOffHero();
                break;

            case 4:
                this.dodge();
                break;

            // The sidestep reuses the walk animation. move does the actual displacement.
            case 10:
                this.initRed();
                break;

            case 51:
                this.hitHitEffectB();
                break;

            case 52:
                this.runFromHero();
                break;

            case 53:
                this.hitJumpEffectB();
                break;

            case 56:
                this.hitHero();
                break;
        }

    }

    private void decideAction() {
        // Besides returning the x gap to the hero, this can turn the enemy toward the hero.
        this.redCollision = this.detectRed(this.SpineX, this.frame, this.leftFacing);
        this.targetX2 = Player2.posY - this.SpineY;
        int absDx = Math.abs(this.redCollision);
        int absDy = Math.abs(this.targetX2);
        // Farther than greenRange (200 px), the enemy does nothing new.
        if (absDx <= this.greenRange) {
            if (this.ai == 0) {
                // Idle acts only when randomBelow(20) returns 0.
                if (FighterCanvas.randomBelow(20) == 0) {
                    if (absDx > this.blueRange || absDy > 1) {
                        this.initWalk();
                        // Within twice blueRange, an attack may replace the walk that was just
                        // started.
                        if (absDx <= this.blueRange << 1 && FighterCanvas.randomBelow(10) == 0) {
                            this.initAttack();
                        }
                    }

                    // This test is the exact negation of the one above, so at most one of the two
                    // branches runs.
                    if (absDx <= this.blueRange && absDy <= 1) {
                        if (FighterCanvas.randomBelow(10) == 0) {
                            this.initJump();
                        } else {
                            int roll;
                            // Type 3 has no special attack, so a low roll leaves it idle.
                            if ((roll = FighterCanvas.randomBelow(6)) < 3) {
                                if (this.robojoc != 3) {
                                    this.initSpecialB();
                                }
                            } else {
                                this.initAttack();
                            }
                        }
                    }
                }
            } else if (this.ai == 1) {
                // A walking enemy may attack from up to twice blueRange before it arrives.
                if (absDx <= this.blueRange << 1 && FighterCanvas.randomBelow(20) == 0) {
                    this.initAttack();
                } else {
                    if (absDx <= this.blueRange) {
                        this.moveRight = false;
                        this.moveLeft = false;
                    }

                    if (absDy <= 1) {
                        this.moveUp = false;
                        this.moveDown = false;
                    }

                    // Close on both axes: stop and go idle.
                    if (absDx <= this.blueRange && absDy <= 1) {
                        this.lookForHero1();
                    } else {
                        if (this.redCollision > this.blueRange) {
                            this.moveRight = true;
                            this.moveLeft = false;
                        } else if (this.redCollision < -this.blueRange) {
                            this.moveRight = false;
                            this.moveLeft = true;
                        }

                        // While Player2.action is 5, the vertical direction keeps its last value.
                        if (Player2.action == 5) {
                            return;
                        }

                        if (this.targetX2 > 1) {
                            this.moveUp = false;
                            this.moveDown = true;
                        } else if (this.targetX2 < -1) {
                            this.moveUp = true;
                            this.moveDown = false;
                        }
                    }
                }
            }
        }
    }

    private void collisionCheck() {
        // Only while the hero is attacking and this enemy is alive. The enemy first turns so it
        // faces opposite to the hero's facing.
        if (shouldCollide(this.redCollision, this.targetX2, this.frame, 2, 1) && Player2.attacking && this.hp > 0) {
            this.faceHero1(Player2.facingRight);
            // Light hit, only when not already in a hit state (ai below 50).
            if (this.ai < 50 && Player2.action != 5 && Player2.frame < 3) {
                this.initHit0(Player2.hitFrames);
            }

            // Heavy hit on the last frame of hero states 14 or 5. It can override a light stun
            // (51) but not knockdown, death or recovery. Running second, it wins if both fire.
            if ((Player2.action == 14 || Player2.action == 5) && Player2.frame == Player2.frameCount - 1 && this.ai <= 51) {
                this.initHit(Player2.hitFrames);
            }
        }

    }

    private int detectRed(int x, int width, boolean facing) {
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
        // Overlap test. For example, with width 40, hero width 30 and margin 2 the limit is 20 +
        // 15 - 2 = 33, so |dx| must be 32 or less.
        return Math.abs(dx) < (width >> 1) + (Player2.frameWidth >> 1) - margin && Math.abs(dy) <= maxDy;
    }

    private void hit() {
        if (FighterCanvas.player.hp <= 0) {
            return;
        }

        // isWalking is cleared once the attack connects, so one swing damages the hero at most
        // once.
        if (this.isWalking && shouldCollide(this.redCollision, this.targetX2, this.frame, 2, 1) && Player2.action < 50) {
            if (this.ai == 3) {
                FighterCanvas.player.startRecover(this.leftFacing, this.damage);
            } else if (this.ai == 4) {
                FighterCanvas.player.startStun(this.leftFacing, this.damage);
            }

            this.isWalking = false;
        }

    }

    private void faceHero(boolean flag) {
        // Turns only while idle, walking or sidestepping. SpineX moves by the frame width, in
        // opposite directions for the two turns.
        if ((this.ai == 0 || this.ai == 1 || this.ai == 10) && flag != this.leftFacing) {
            if (!flag) {
                this.SpineX += this.frame;
            } else {
                this.SpineX -= this.frame;
            }

            this.leftFacing = flag;
        }

    }

    private void faceHero1(boolean flag) {
        // Unlike faceHero, this turns in any state.
        if (flag == this.leftFacing) {
            if (flag) {
                this.SpineX += this.frame;
            } else {
                this.SpineX -= this.frame;
            }

            this.leftFacing = !flag;
        }

    }

    final void draw() {
        // Fireballs are drawn before the state check, so they still show when ai is 54.
        this.drawFireballs();
        if (this.ai == 54) {
            return;
        }

        if (this.ai == 53) {
            // Death flicker: visible for 10 of every 20 ticks.
            if (this.timer % 20 < 10) {
                FighterCanvas.drawSprite(this.action, this.pImage, this.SpineX, this.SpineY, this.pCoord, this.leftFacing, this.FrameWidth);
                return;
            }
        } else {
            FighterCanvas.drawSprite(this.action, this.pImage, this.SpineX, this.SpineY, this.pCoord, this.leftFacing, this.FrameWidth);
        }
    }

    final void computeDynamics() {
        if (this.ai == 54) {
            return;
        }

        // decideAction must run first. It fills redCollision and targetX2, which collisionCheck
        // and hit read.
        this.decideAction();
        this.collisionCheck();
        this.hit();
        this.callAction();
        this.move();
        this.checkBloodCut();
    }

    final boolean drawLifeBar() {
        if (this.hp <= 0) {
            return false;
        }

        FighterCanvas.drawSprite(7, this.pImage, 23, 203, this.pCoord, true, this.FrameWidth);
        // For type 0 this is 60 × 2 = 120, the full inner width.
        int barWidth = this.hp * this.HealthUnit;
        if (this.robojoc <= 1) {
            FighterCanvas.graphics.setColor(255);
            FighterCanvas.graphics.drawRect(44, 189, this.maxHp + 2, 8);
            FighterCanvas.graphics.setColor(16711680);
            FighterCanvas.graphics.fillRect(45, 190, barWidth, 6);
            return true;
        }

        // Types 2 and 3 use two bars: the top one holds the first 120 hp and the lower one the
        // rest. For example, type 2 at 150 hp fills 120 and 30.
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

        // Only the single-bar path returns true. A dead enemy also returns false.
        return false;
    }

    private void checkBloodCut() {
        // Spreads a light hit's damage over timerTime ticks.
        if (this.timerTime > 0) {
            --this.hp;
            --this.timerTime;
            // Running out of hp starts a knockdown, which ends in death. During a knockdown the
            // end of the knockdown handles death instead.
            if (this.hp <= 0 && this.ai != 52) {
                this.initHit(0);
            }
        }
    }

    private void drawFireballs() {
        if (this.atackFlag) {
            FighterCanvas.drawSprite(11, this.pImage, this.redFrame, this.GroundYBloodB, this.pCoord, this.fireballRight, this.FrameWidth);
            // detectRed can also turn the enemy when fireballWidth is over 16.
            this.fireballDx = this.detectRed(this.redFrame, this.fireballWidth, this.fireballRight);
            this.fireballDy = this.GroundYBloodB + 10 - Player2.posY;
            if (shouldCollide(this.fireballDx, this.fireballDy, this.fireballWidth, 0, 2)) {
                FighterCanvas.player.startRecover(this.fireballRight, this.damage);
                this.atackFlag = false;
            }

            if (this.fireballRight) {
                this.redFrame += 6;
            } else {
                this.redFrame -= 6;
            }

            // The fireball is dropped once it leaves the view. A hit also clears it above, but the
            // move still runs that tick.
            if (this.redFrame > FighterCanvas.gameWidth + this.frame || this.redFrame < -this.fireballWidth) {
                this.atackFlag = false;
                return;
            }
        }

    }
}

/*
 * Drives the player fighter; position, facing, action, frame and input live in static fields that
 * ItemSprite reads directly. Each tick, update runs updateAction, which advances the animation for
 * the current action and usually returns to idle through resetAction. It then runs updateMotion,
 * which moves the player for that action. The start methods begin actions by setting action,
 * frameCount and frame together, and handleInput calls them only from idle. At posX 60 or 116,
 * moveWorld scrolls the background, enemies, boss and obstacles instead of the player.
 */
package fighter;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Player2 {
	static int posX;
	static int posY;
	static int frameWidth;
	static boolean facingRight;
	static boolean attacking;
	static boolean inputEnabled;
	Image bodyImage;
	Image hitImage;
	Image kickImage;
	Image effectImage;
	Image headImage;
	Image hpImage;
	int imageWidth;
	static int hitFrames;
	int hp;
	static int score;
	int lives;
	int savedY;
	static int frameCount;
	/**
	 * Current action code, switched on by updateAction and updateMotion; 0 is idle.
	 */
	static byte action;
	int animId;
	int moveSpeed;
	static int input;
	/**
	 * Tick within the action; most animations end on the tick that finds frame at frameCount - 1.
	 */
	static int frame;
	static short minY;
	static short maxY;
	byte type;
	short[] frames;
	int effectX;
	int effectY;
	/**
	 * Ticks of stun left; tickStun drains one hp per unpaused tick while this is above 0.
	 */
	int stunTimer;
	/**
	 * Four shorts per animId, with offset 2 read into frameWidth by updateFrame; animId 8 in the
	 * man table reads index 34 = 23.
	 */
	static final short[] manFrameData = {46, 11, 31, 31, 23, 11, 23, 32, 77, 12, 30, 30, 686, 11, 27, 31, 388, 15, 32, 27, 344, 7, 19, 35, 751, 28, 39, 14, 662, 16, 24, 27, 0, 11, 23, 32, 107, 11, 17, 31, 124, 11, 14, 31, 137, 11, 16, 31, 124, 11, 14, 31};
	/**
	 * Same four-short layout as manFrameData; animId 8 here reads index 34 = 22.
	 */
	static final short[] girlFrameData = {105, 4, 31, 30, 197, 3, 23, 31, 223, 7, 35, 27, 899, 4, 30, 29, 481, 4, 31, 30, 853, 1, 20, 33, 963, 17, 39, 17, 873, 8, 26, 26, 0, 3, 22, 31, 258, 5, 22, 29, 280, 3, 15, 31, 295, 1, 17, 33, 312, 3, 17, 31};
	// vertical walking bounds, one pair per level
	final short[] limits = new short[]{142, 172, 142, 172, 125, 155, 126, 156};

	/**
	 * characterType 0 selects the man images and table, any other value the girl ones; the static
	 * score is reset for each new player.
	 */
	public Player2(byte characterType) {
		if (characterType == 0) {
			this.bodyImage = FighterCanvas.loadImage("/man.png");
			this.frames = manFrameData;
			this.headImage = FighterCanvas.loadImage("/head1.png");
		} else {
			this.bodyImage = FighterCanvas.loadImage("/girl.png");
			this.frames = girlFrameData;
			this.headImage = FighterCanvas.loadImage("/head2.png");
		}

		this.hitImage = FighterCanvas.loadImage("/hit.png");
		this.kickImage = FighterCanvas.loadImage("/kick.png");
		this.hpImage = FighterCanvas.loadImage("/hp.png");
		score = 0;
		this.lives = 3;
		this.type = characterType;
	}

	/**
	 * Must run before update or draw, since it sets imageWidth and frameWidth;
	 * FighterCanvas.levelNumber must be 0 to 3 to index the eight limits.
	 */
	final void init(int startX, int startY) {
		this.imageWidth = this.bodyImage.getWidth();
		this.hp = 60;
		facingRight = true;
		if (this.type == 0) {
			this.moveSpeed = 2;
		} else {
			this.moveSpeed = 3;
		}

		posX = startX;
		posY = startY;
		action = 0;
		this.updateFrame();
		// These pairs bound posY while walking; level 2 gives limits[4] = 125 and
		// limits[5] = 155.
		minY = this.limits[FighterCanvas.levelNumber << 1];
		maxY = this.limits[(FighterCanvas.levelNumber << 1) + 1];
	}

	private void idle() {
		this.animId = 8;
		this.updateFrame();
	}

	private void guardAnim() {
		this.animId = 7;
		// With frameCount 3 from startBlock, this shows frames 0 and 1 and returns to idle on the
		// third tick.
		if (frame >= frameCount - 1) {
			resetAction();
		} else {
			this.updateFrame();
			++frame;
		}

	}

	private void walkAnim() {
		if (frame < 4) {
			this.animId = 9;
		} else if (frame < 8) {
			this.animId = 10;
		} else if (frame < 12) {
			this.animId = 11;
		} else {
			this.animId = 12;
		}

		// Walking never ends here: frame wraps from 15 to 0. The walk stops when handleInput sees
		// input disabled or another action replaces it.
		if (frame >= frameCount - 1) {
			frame = 0;
		} else {
			++frame;
			this.updateFrame();
		}

	}

	private void jumpAnim() {
		this.animId = 5;
		// startJump sets frameCount 10, so frame runs 1 to 9 while updateMotion moves the arc, and
		// the next tick returns to idle.
		if (frame >= frameCount - 1) {
			resetAction();
		} else {
			++frame;
			this.updateFrame();
		}

	}

	/**
	 * Used for action 56: after resetRound drops the player from posY 10 by 12 on 11 ticks to 142,
	 * every enemy with health above 0 is knocked down.
	 */
	private void dropInAnim() {
		this.animId = 5;
		if (frame >= frameCount - 1) {
			resetAction();

			for (int i = 0; i < FighterCanvas.enemies.length; ++i) {
				if (FighterCanvas.enemies[i].health > 0) {
					FighterCanvas.enemies[i].knockDown(0);
				}
			}
		} else {
			++frame;
		}

	}

	private void hurtAnim() {
		if (frame < 4) {
			this.animId = 3;
		} else {
			this.animId = 6;
			// At frame 14, frame stops advancing. With hp above 0, the player waits until tickStun
			// runs stunTimer out and then blocks; with hp at 0 or below, dying starts.
			if (frame >= frameCount - 1) {
				if (this.hp > 0 && this.stunTimer <= 0) {
					startBlock();
				}

				if (this.hp <= 0) {
					this.startDying();
				}

				return;
			}
		}

		++frame;
		this.updateFrame();
	}

	private void turnAnim() {
		this.animId = 2;
		if (frame == 4) {
			turnAround(!facingRight);
		} else if (frame == 8) {
			turnAround(facingRight);
		}

		++frame;
		if (frame >= frameCount - 1) {
			frame = 0;
		}

		this.updateFrame();
	}

	private void punchAnim() {
		this.animId = 0;
		if (frame >= frameCount - 1) {
			resetAction();
		} else {
			this.updateFrame();
			++frame;
		}

	}

	private void jumpAttackAnim() {
		// Frames 0 to 5 show the jump pose; from frame 6 the attack pose shows and attacking is
		// set until frame 11 ends the action.
		if (frame < 6) {
			this.animId = 5;
		} else {
			attacking = true;
			this.animId = 4;
			if (frame >= frameCount - 1) {
				resetAction();
				return;
			}
		}

		++frame;
		this.updateFrame();
	}

	private void kickAnim() {
		// With frameCount 12, animId 0 covers frames 0 to 2 and animId 1 frames 3 to 6. animId 2
		// covers frames 7 to 11, the active part that sets attacking.
		if (frame < 3) {
			this.animId = 0;
		} else if (frame < 7) {
			this.animId = 1;
		} else {
			this.animId = 2;
			hitFrames = 6;
			attacking = true;
			if (frame >= frameCount - 1) {
				resetAction();
				return;
			}
		}

		++frame;
		this.updateFrame();
	}

	private void fallAnim() {
		this.animId = 3;
		if (frame >= frameCount - 1) {
			resetAction();
		} else {
			this.updateFrame();
			++frame;
		}

	}

	private void loseLife() {
		// With startDying's frameCount 40, a life is taken on the fortieth tick. At 0 lives
		// FighterCanvas.state becomes 5; otherwise resetRound drops the player back in.
		if (frame >= frameCount - 1) {
			frame = 0;
			--this.lives;
			if (this.lives <= 0) {
				FighterCanvas.state = 5;
				FighterCanvas.frameCounter = 0;
			} else {
				this.resetRound();
			}
		} else {
			++frame;
		}

	}

	private void startDying() {
		action = 53;
		frameCount = 40;
		frame = 0;
		this.savedY = posY;
	}

	/**
	 * Starts action 56 at posX 40, posY 10, facing right with full hp and no stun; dropInAnim and
	 * case 56 of updateMotion play it out.
	 */
	final void resetRound() {
		action = 56;
		frameCount = 12;
		frame = 0;
		this.hp = 60;
		this.stunTimer = 0;
		facingRight = true;
		posX = 40;
		posY = 10;
	}

	private void updateMotion() {
		switch (action) {
			case 1:
				if (input == Canvas.RIGHT) {
					// posX is held between 60 and 116; beyond those bounds, moveWorld scrolls by
					// moveSpeed instead.
					if (posX < 116) {
						posX += this.moveSpeed;
					} else {
						this.moveWorld(false);
					}
				} else if (input == Canvas.LEFT) {
					if (posX > 60) {
						posX -= this.moveSpeed;
					} else {
						this.moveWorld(false);
					}
				} else if (input == Canvas.DOWN) {
					if (posY < maxY) {
						posY += this.moveSpeed;
					}
				} else if (input == Canvas.UP && posY > minY) {
					posY -= this.moveSpeed;
				}
				break;
			// Frames 1 to 4 rise 40 and 5 to 8 fall 40, so a jump lands on its starting row.
			case 2:
				if (frame < 5) {
					posY -= 10;
				} else if (frame < 9) {
					posY += 10;
				}

				if (facingRight) {
					if (posX < 116) {
						posX += 4;
					} else {
						this.moveWorld(false);
					}
				} else if (posX > 60) {
					posX -= 4;
				} else {
					this.moveWorld(false);
				}
				break;
			// Frames 1 to 5 rise 45 and 6 to 10 fall 45, so the jump attack lands on its starting row.
			case 5:
				if (frame < 6) {
					posY -= 9;
				} else if (frame < 11) {
					posY += 9;
				}

				if (facingRight) {
					if (posX < 116) {
						posX += 4;
					} else {
						this.moveWorld(false);
					}
				} else if (posX > 60) {
					posX -= 4;
				} else {
					this.moveWorld(false);
				}
				break;
			case 52:
				// Knockback arc: frames 1 to 3 rise 12, frames 4 to 7 fall 16, frames 8 and 9 rise
				// 4, and frame 10 falls 2. Frame 11 therefore sets posY back to savedY. Below
				// frame 12 the player slides 4 pixels opposite to facing, calling moveWorld(true)
				// at the bounds.
				if (frame < 4) {
					posY -= 4;
				} else if (frame < 8) {
					posY += 4;
				} else if (frame < 10) {
					posY -= 2;
				} else if (frame < 12) {
					posY += 2;
					if (frame == 11) {
						posY = this.savedY;
					}
				}

				if (frame < 12) {
					if (facingRight) {
						if (posX > 60) {
							posX -= 4;
						} else {
							this.moveWorld(true);
						}
					} else if (posX < 116) {
						posX += 4;
					} else {
						this.moveWorld(true);
					}
				}

				FighterCanvas.graphics.setColor(0);
				break;
			case 56:
				posY += 12;
		}

	}

	final void draw() {
		System.out.println(this.animId);
		// Action 54 draws nothing; while dying (action 53), the body shows only on frames whose
		// value mod 10 is below 5, so it blinks.
		if (action != 54) {
			if (action == 53) {
				if (frame % 10 < 5) {
					FighterCanvas.drawSprite(this.animId, this.bodyImage, posX, posY, this.frames, facingRight, this.imageWidth);
				}
			} else {
				FighterCanvas.drawSprite(this.animId, this.bodyImage, posX, posY, this.frames, facingRight, this.imageWidth);
			}
		}
	}

	final void drawHitEffect() {
		// checkHit also sets effectImage and its position, so it must run before drawImage. A hit
		// on the boss skips the enemy scan, and the scan stops at the first enemy hit.
		if (FighterCanvas.bossSpawned && this.checkHit(FighterCanvas.boss.ai, FighterCanvas.boss.timer)) {
			FighterCanvas.graphics.drawImage(this.effectImage, this.effectX, this.effectY, 0);
		} else {
			for (int i = 0; i < FighterCanvas.enemies.length; ++i) {
				if (this.checkHit(FighterCanvas.enemies[i].state, FighterCanvas.enemies[i].frame)) {
					FighterCanvas.graphics.drawImage(this.effectImage, this.effectX, this.effectY, 0);
					return;
				}
			}
		}

	}

	private boolean checkHit(int targetState, int targetFrame) {
		// An effect only shows against a target in state 51 or 52 during its first three frames.
		if (targetState == 51 && targetFrame < 3 || targetState == 52 && targetFrame < 3) {
			// Actions 3 and 14 use hitImage, and from frame 9 of the kick they switch to kickImage
			// further out; action 5 uses kickImage. No other action shows an effect. For a
			// right-facing player at posX 80 in action 3, the effect lands at x 110, y posY - 37.
			if (action != 3 && action != 14) {
				if (action == 5) {
					this.effectImage = this.kickImage;
					if (facingRight) {
						this.effectX = posX + 25;
					} else {
						this.effectX = posX - 38;
					}

					this.effectY = posY - 28;
					return true;
				}
			} else {
				this.effectImage = this.hitImage;
				if (facingRight) {
					this.effectX = posX + 30;
				} else {
					this.effectX = posX - 39;
				}

				this.effectY = posY - 37;
				if (action == 14 && frame > 8) {
					this.effectImage = this.kickImage;
					if (facingRight) {
						this.effectX = posX + 41;
					} else {
						this.effectX = posX - 55;
					}

					this.effectY = posY - 30;
				}

				return true;
			}
		}

		return false;
	}

	final void update() {
		// Animation runs before motion, so updateMotion sees the frame already advanced for this
		// tick.
		this.updateAction();
		this.updateMotion();
	}

	final void drawHud() {
		// Stun damage is applied here, once per HUD draw.
		this.tickStun();
		FighterCanvas.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		FighterCanvas.graphics.setColor(16711680);
		// The bar is two pixels per hp, so full health of 60 is 120 pixels wide from x 43.
		FighterCanvas.graphics.fillRect(43, 4, this.hp << 1, 8);
		FighterCanvas.graphics.drawImage(this.headImage, 0, 0, 0);
		FighterCanvas.graphics.drawImage(this.hpImage, 41, 2, 0);
		FighterCanvas.graphics.setColor(16777215);
		FighterCanvas.graphics.drawString("\u5206\u6570:" + score, 45, 17, 0);
		FighterCanvas.graphics.drawString("\u751f\u547d: X" + this.lives, 120, 17, 0);
	}

	private void tickStun() {
		if (this.stunTimer > 0) {
			if (!FighterCanvas.paused) {
				// Paused ticks still count stunTimer down but cost no hp.
				--this.hp;
			}

			--this.stunTimer;
			// When hp reaches 0, the hurt action is forced. The direction passed differs from
			// facing, so turnInstant leaves facing alone, and hurtAnim later starts dying.
			if (this.hp <= 0 && action != 52 && action != 53) {
				this.startStun(!facingRight, 0);
			}
		}

	}

	private void updateFrame() {
		frameWidth = this.frames[(this.animId << 2) + 2];
	}

	/**
	 * Turns only from idle; posX moves by frameWidth toward the side being turned from.
	 */
	static void turnAround(boolean direction) {
		if (action == 0 && direction != facingRight) {
			if (!direction) {
				posX += frameWidth;
			} else {
				posX -= frameWidth;
			}

			facingRight = direction;
		}

	}

	private static void turnInstant(boolean direction) {
		// Turns only when direction matches the current facing, leaving the player facing away
		// from it. For example, facing right with direction true adds frameWidth to posX and faces
		// left.
		if (direction == facingRight) {
			if (direction) {
				posX += frameWidth;
			} else {
				posX -= frameWidth;
			}

			facingRight = !direction;
		}

	}

	final void handleInput() {
		// New actions start only from idle with hp above 0 and input enabled. Arrows walk, and
		// FIRE blocks at a collectable obstacle or else kicks. Three other key codes start a jump,
		// jump attack or kick.
		if (inputEnabled && action == 0 && this.hp > 0) {
			if (input == Canvas.UP || input == Canvas.LEFT || input == Canvas.RIGHT || input == Canvas.DOWN) {
				this.startWalk();
			} else if (input == Canvas.FIRE) {
				for (int i = 0; i < FighterCanvas.obstacles.length; ++i) {
					// Fire next to an obstacle in state 2 starts action 51, the action
					// ItemSprite needs to collect an item.
					if (FighterCanvas.obstacles[i].isHit() && FighterCanvas.obstacles[i].state == 2) {
						startBlock();
						return;
					}
				}

				this.startKick();
			} else if (input == 285212419) {
				this.startJump();
			} else if (input == 285212420) {
				this.startJumpAttack();
			} else if (input == 285212422) {
				this.startKick();
			}
		}

		if (!inputEnabled && action == 1) {
			resetAction();
		}

	}

	private void updateAction() {
		switch (action) {
			case 0:
				this.idle();
				break;
			case 1:
				this.walkAnim();
				break;
			case 2:
				this.jumpAnim();
				break;
			case 3:
				this.punchAnim();
				break;
			case 5:
				this.jumpAttackAnim();
				break;
			case 13:
				this.turnAnim();
				break;
			case 14:
				this.kickAnim();
				break;
			case 51:
				this.guardAnim();
				break;
			case 52:
				this.hurtAnim();
				break;
			case 53:
				this.loseLife();
				break;
			case 55:
				this.fallAnim();
				break;
			case 56:
				this.dropInAnim();
				break;
		}

	}

	/**
	 * Returns to idle and clears attacking, leaving position and facing as they are.
	 */
	private static void resetAction() {
		action = 0;
		attacking = false;
		frameCount = 0;
		frame = 0;
	}

	private void startWalk() {
		action = 1;
		if (this.type == 0) {
			this.moveSpeed = 2;
		} else {
			this.moveSpeed = 3;
		}

		// 16 frames cover walkAnim's four 4-frame steps, animIds 9 to 12.
		frameCount = 16;
		frame = 0;
	}

	private static void startBlock() {
		action = 51;
		frameCount = 3;
		frame = 0;
	}

	private void startJump() {
		action = 2;
		hitFrames = 0;
		frameCount = 10;
		frame = 0;
		this.savedY = posY;
	}

	private static void startKick() {
		action = 14;
		attacking = true;
		hitFrames = 4;
		frameCount = 12;
		frame = 0;
	}

	final void startStun(boolean direction, int duration) {
		// stunTimer accumulates across repeated stuns instead of being replaced.
		action = 52;
		frameCount = 15;
		frame = 0;
		this.stunTimer += duration;
		turnInstant(direction);
		this.savedY = posY;
	}

	private void startJumpAttack() {
		action = 5;
		hitFrames = 8;
		frameCount = 12;
		frame = 0;
		this.savedY = posY;
	}

	final void startRecover(boolean direction, int duration) {
		// A two-tick action: fallAnim shows animId 3 once and returns to idle on the next tick.
		action = 55;
		frameCount = 2;
		frame = 0;
		this.stunTimer += duration;
		turnInstant(direction);
	}

	// at the screen edge the background and all world objects scroll instead of the player
	private void moveWorld(boolean reverse) {
		// Case 52 passes reverse as true, since knockback travels opposite to facing.
		boolean movingLeft;
		if (!reverse) {
			movingLeft = facingRight;
		} else {
			movingLeft = !facingRight;
		}

		int shift;
		if (movingLeft) {
			shift = -this.moveSpeed;
			FighterCanvas.loaded = false;
		} else {
			shift = this.moveSpeed;
			FighterCanvas.loaded = true;
		}

		// The world moves only when FighterCanvas.canMove accepts -shift; scrollPos, bgX and
		// bgWidth then change together.
		if (FighterCanvas.canMove(-shift)) {
			FighterCanvas.scrollPos -= shift;
			FighterCanvas.bgX += shift;
			FighterCanvas.bgWidth += shift;
			// Each of bgX and bgWidth wraps by one background width in the scroll direction. For
			// example, with width 176 and shift -2, bgX at -177 becomes 174.
			if (!FighterCanvas.loaded) {
				if (FighterCanvas.bgX < -FighterCanvas.background.getWidth()) {
					FighterCanvas.bgX = FighterCanvas.background.getWidth() + shift;
				}

				if (FighterCanvas.bgWidth < -FighterCanvas.background.getWidth()) {
					FighterCanvas.bgWidth = FighterCanvas.background.getWidth() + shift;
				}
			} else {
				if (FighterCanvas.bgX > FighterCanvas.background.getWidth()) {
					FighterCanvas.bgX = -FighterCanvas.background.getWidth() + shift;
				}

				if (FighterCanvas.bgWidth > FighterCanvas.background.getWidth()) {
					FighterCanvas.bgWidth = -FighterCanvas.background.getWidth() + shift;
				}
			}

			// Enemies, boss and obstacles shift with the background, so they keep their place in
			// the level.
			for (int i = 0; i < FighterCanvas.enemies.length; ++i) {
				FighterCanvas.enemies[i].posX += shift;
			}

			if (FighterCanvas.bossSpawned) {
				FighterCanvas.boss.posX += shift;
			}

			for (int i = 0; i < FighterCanvas.obstacles.length; ++i) {
				FighterCanvas.obstacles[i].posX += shift;
			}
		}

	}
}

/*
 * Runs one enemy fighter: init picks a type's sprite and stats and puts it in the idle state, and
 * check_state then advances it once per tick while draw renders it. Each tick, think measures the
 * gap to Player2 and picks an action. checkHitByPlayer and tryHit trade blows using those
 * measurements. updateState advances the animation frame and ends timed states, processState moves
 * the enemy for its state, and applyDamage drains queued damage. The numeric state codes tie
 * everything together: 1 walk, 2 idle, 3 jump attack, 10 zip, 51 hurt, 52 knocked down, 53 dying,
 * 54 gone, 55 dash, 56 getting up.
 */
package fighter;

import javax.microedition.lcdui.Image;

final public class Enemy
{

	/**
	 * Set on hurt or knockdown and cleared only by simple_state_change, so the player cannot land
	 * a new hit until the enemy is back to idle.
	 */
	boolean	recoiling;

	int		hitWidth;					// width of the current frame
	// animation control
	int		pose;
	int		frame;
	/**
	 * Tick count after which the timed states end; most handlers finish when frame reaches
	 * state_duration - 1.
	 */
	int		state_duration;

	// coordinates & movement ----------------------------------------------------
	int		posX, posY;
	/**
	 * Gap to the player, stored by think each tick and reused by the hit checks; positive relX
	 * means the player is to the right.
	 */
	int		relX, relY;
	int		knockStartY;				// y position when the knockback started

	/**
	 * Each pose takes four shorts, and updateFrameSize reads the third of them as hitWidth.
	 */
	final short	frameSetStrong[]	= { 117, 2, 28, 31, 93, 1, 24,
		32, 37, 14, 31, 19, 17, 8, 19, 25, 197, 0, 17, 33, 180, 1, 16, 32, 1, 1, 16, 16 };

	final short	frameSetFast[]		= {	97, 4, 26, 30, 75, 2, 22,
		32, 21, 18, 29, 16, 0, 7, 21, 27, 155, 2, 16, 32, 171, 0, 18, 34, 193, 5, 16, 16 };

	final short	frameSetHeavy[]		= { 117, 2, 28, 31, 93, 1, 24,
		32, 37, 14, 31, 19, 16, 8, 20, 25, 199, 1, 18, 32, 181, 1, 18, 32, 1, 1, 16, 16 };

	final short	frameSetBasic[]		= { 117, 2, 28, 31, 93, 1, 24,
		32, 37, 14, 31, 19, 17, 8, 19, 25, 197, 0, 17, 33, 180, 1, 16, 32, 1, 1, 16, 16 };

	// vertical walking limits per level: top, bottom
	final short	levelBounds[]		= { 142, 172, 142, 172, 125, 155, 126, 156 };

	/**
	 * Static, so every enemy of a type shares one loaded image.
	 */
	static Image	npc1	= FighterCanvas.loadImage("/npc1.png");
	static Image	npc2	= FighterCanvas.loadImage("/npc2.png");
	static Image	npc3	= FighterCanvas.loadImage("/npc3.png");
	static Image	npc4	= FighterCanvas.loadImage("/npc4.png");

	int				attack_range;				// distance at which it tries to attack
	int				speed;						// walking speed
	int				sightRange;
	// self & player info --------------------------------------------------------
	boolean			facingRight;				// which way the enemy is looking
	boolean			isAttacking;				// currently in the middle of an attack?
	boolean			moveRight, moveLeft, moveDown, moveUp;
	/**
	 * 0 step up, 1 step down, 2 sweep left, 3 sweep right.
	 */
	byte			zipPhase;
	// images & graphics info ----------------------------------------------------
	Image			image;
	short[]			frameData;					// sprite layout info
	int				imageWidth;					// total width of the sprite image
	byte			type;

	int				health;						// current health (HP)
	int				maxHealth;					// width of the health bar
	int				healthScale;				// just for drawing that HP bar ^^
	/**
	 * Incremented on each init; nothing shown here decrements it.
	 */
	static int		total_enemies;

	int				damage;						// how much damage this enemy deals
	/**
	 * Damage still to apply; applyDamage removes one health point per tick, so a 5-point hit
	 * drains over 5 ticks.
	 */
	int				damage_pending;
	byte			state;						// what's the enemy doing? (walking,
	// attacking, half dead...)
	int				maxY;
	int				minY;
	int				zipStartY;
	int				zipTargetX;
	int				points;

	// projectile ----------------------------------------------------------------
	int				shotX;
	int				shotY;
	int				shotWidth;
	int				shotDx;
	int				shotDy;
	boolean			shooting;
	boolean			shotFacingRight;

	/*
	 * This method sets up the enemy when it spawns:
	 * which image, which animation, starting position, etc.
	 */
	final void init(int x, int y, byte typePass) {
		// Any typePass outside 0 to 3 changes no stats, and the image.getWidth call below then
		// needs an image set by an earlier init.
		if (typePass == 0) { // basic grunt
			image = npc1;
			frameData = frameSetBasic;
			attack_range = 32;
			damage = 3;
			type = typePass;
			health = 20;
			maxHealth = 60;
			points = 100;
		} else if (typePass == 1) { // fast attacker
			image = npc2;
			frameData = frameSetFast;
			attack_range = 38;
			damage = 5;
			health = 30;
			maxHealth = 60;
			type = typePass;
			points = 200;
		} else if (typePass == 2) { // heavy one
			image = npc3;
			frameData = frameSetHeavy;
			attack_range = 38;
			damage = 7;
			type = typePass;
			health = 40;
			maxHealth = 80;
			points = 300;
		} else if (typePass == 3) { // strongest one
			image = npc4;
			frameData = frameSetStrong;
			attack_range = 32;
			damage = 9;
			type = typePass;
			health = 50;
			maxHealth = 100;
			points = 400;
		}

		imageWidth = image.getWidth();
		total_enemies++;
		speed = 2; // walking speed
		sightRange = 190; // how far it can “see” the player
		
		// stage boundaries — where the enemy can walk
		minY = levelBounds[FighterCanvas.levelNumber << 1];
		maxY = levelBounds[(FighterCanvas.levelNumber << 1) + 1];
		
		// starting position
		this.posX = x;
		this.posY = y;
		
		// Integer division, so the full bar is health * healthScale: type 0 gives 60 / 20 = 3 and
		// a 60-pixel bar, while types 1 to 3 give a scale of 2.
		healthScale = maxHealth / health;
		// Every enemy starts idle with frame 0.
		simple_state_change();
	}

	private void updateFrameSize() {
		// frameData holds four entries per pose, so pose 4 reads index 18.
		hitWidth = frameData[(pose << 2) + 2];
	}

	private void state_standing() {
		pose = 4;
		updateFrameSize();
	}

	private void state_running() {
		// Frames 0 to 3 show pose 4 and frames 4 to 7 show pose 5, with the counter wrapping at
		// state_duration, which is 8 for walking.
		if (frame < 4)
			pose = 4;
		else
			pose = 5;

		frame++;
		if (frame >= state_duration)
			frame = 0;
		updateFrameSize();
	}

	private void state_getting_up() {
		pose = 3;
		if (frame >= state_duration - 1)	{
			simple_state_change();
			return;
		}
		updateFrameSize();
		frame++;
	}

	private void state_falling() {
		// After frame 4 the enemy lies in pose 2 until the 15-tick knockdown ends, then gets up or
		// starts dying depending on health.
		if (frame < 4) {
			pose = 1;
		} else {
			pose = 2;
			if (frame >= state_duration - 1) {
				if (health > 0) {
					substate_get_up();
					return;
				}
				substate_dying();
				return;
			}
		}
		frame++;
		updateFrameSize();
	}

	private void state_jumping() {
		pose = 0;
		// With state_duration 4 the jump returns to idle once frame reaches 3, and with 6 it
		// returns at frame 5.
		if (frame >= state_duration - 1) {
			simple_state_change();
			return;
		}
		updateFrameSize();
		frame++;
	}

	private void state_attack1() {
		pose = 0;
		if (frame >= state_duration - 1) {
			simple_state_change();
			return;
		}
		updateFrameSize();
		frame++;
	}

	private void state_hit() {
		pose = 1;
		if (frame >= state_duration - 1){
			simple_state_change();
			return;
		}
		frame++;
		updateFrameSize();
	}

	private void state_dying() {
		// Score is paid once, as the dying state hands over to state 54.
		if (frame >= state_duration - 1) {
			substate_gone();
			Player2.score += points;
			return;
		}
		frame++;
	}

	/**
	 * State 54 makes check_state and draw skip the enemy entirely.
	 */
	private void substate_gone() {
		frame = 0;
		state = 54;
	}

	private void substate_dying() {
		state = 53;
		state_duration = 40;
		frame = 0;
	}

	/**
	 * Returns to idle and clears attack and recoil flags; the idle handler ignores state_duration.
	 */
	private void simple_state_change() {
		state = 2;
		isAttacking = false;
		recoiling = false;
		state_duration = 0;
		frame = 0;
	}

	private void state_jump1() {
		state = 3;
		isAttacking = true;
		// Types 2 and 3 hold the jump attack two ticks longer.
		state_duration = 4;
		if (type > 1)
			state_duration = 6;
		frame = 0;
	}

	private void state_moving() {
		state = 1;
		speed = 2;
		state_duration = 8;
		frame = 0;
	}

	/**
	 * Called with 0 from applyDamage when health runs out, so the fall adds no more damage.
	 */
	final void knockDown(int ft) {
		state = 52;
		state_duration = 15;
		frame = 0;
		damage_pending = ft;
		recoiling = true;
		knockStartY = posY;
	}

	private void state_dashing() {
		state = 55;
		isAttacking = true;
		state_duration = 10;
		frame = 0;
	}

	private void substate_get_up() {
		state = 56;
		state_duration = 3;
		frame = 0;
	}

	private void state_hurt(int ft) {
		state = 51;
		damage_pending = ft;
		state_duration = 3;
		frame = 0;
		recoiling = true;
	}

	private void state_zipping() {
		state = 10;
		// Within 15 px of the bottom bound the enemy steps up, within 15 px of the top it steps
		// down, and otherwise a coin flip chooses. With maxY 172 and posY 160, 160 > 157 gives an
		// upward step.
		if (posY > maxY - 15)
			zipPhase = 0;
		else if (posY < minY + 15)
			zipPhase = 1;
		else if (FighterCanvas.randomBelow(2) == 0)
			zipPhase = 0;
		else
			zipPhase = 1;
		// zipStartY holds the start y for the vertical step. zipTargetX is the player's edge, which
		// the horizontal pass overshoots by 35 px.
		zipStartY = posY;
		if (Player2.facingRight)
			zipTargetX = Player2.posX + (Player2.frameWidth >>
					1);
		else
			zipTargetX = Player2.posX - (Player2.frameWidth >>
					1);
		speed = 2;
		// Type 0 zips with an 8-tick timer, the others with 16; case 10 in updateState treats this
		// like walking, so the timer only wraps the animation while processState ends the zip.
		if (type == 0)
			state_duration = 8;
		else
			state_duration = 16;
		frame = 0;
	}

	private void state_moving1() {
		state_running();
	}

	/*
	 * Moves the enemy according to its current state.
	 */
	private void processState() {
		// Vertical walking is clamped to the level bounds, but horizontal walking is not.
		if (state == 1) {
			if (moveRight)
				posX += speed;
			if (moveLeft)
				posX -= speed;
			if (moveDown && posY < maxY)
				posY += speed;
			if (moveUp && posY > minY)
				posY -= speed;
		} else {
			if (state == 10) {
				if (zipPhase == 0) {
					// At speed 2 the 10-px vertical step takes five ticks before the sweep
					// direction is picked.
					if (posY > zipStartY - 10) {
						posY -= speed;
						return;
					}
					// Sweeps left when the enemy is at or right of the player, otherwise right.
					if (posX >= Player2.posX)
						zipPhase = 2;
					else
						zipPhase = 3;
				} else {
					if (zipPhase == 1) {
						if (posY < zipStartY + 10) {
							posY += speed;
							return;
						}
						if (posX >= Player2.posX)
							zipPhase = 2;
						else
							zipPhase = 3;
					} else if (zipPhase == 2) {
						// Stops 35 px past zipTargetX on the far side, then goes idle.
						if (posX > zipTargetX - 35) {
							posX -= speed;
							return;
						}
						simple_state_change();
					} else if (zipPhase==3)	{
						if (posX < zipTargetX + 35) {
							posX += speed;
							return;
						}
						simple_state_change();
					}
				}
				return;
			}

			// Knockdown arc: frames 0 to 3 rise 4 px each, 4 to 7 drop 4 px, 8 and 9 rise 2, 10
			// and 11 drop 2. Frame 11 snaps back to knockStartY so rounding cannot leave the enemy
			// off its line.
			if (state == 52) {
				if (frame < 4)
					posY -= 4;
				else if (frame < 8)
					posY += 4;
				else if (frame < 10)
					posY -= 2;
				else if (frame < 12) {
					posY += 2;
					if (frame == 11)
						posY = knockStartY;
				}
				// Twelve frames at 4 px push the enemy 48 px away from the way it faces.
				if (frame < 12) {
					if (facingRight) 
						posX -= 4;
					else
						posX += 4;
				}
				return;
			}

			// A dash moves 6 px per tick in the facing direction for its whole duration.
			if (state == 55) {
				if (!facingRight)
					posX -= 6;
				else
					posX += 6;
			}
		}
	}

	/*
	 * The AI: decides when to walk towards the player and when to attack.
	 */
	private void think() {
		// measureDx can also turn the enemy toward the player as a side effect.
		relX = measureDx(posX, hitWidth, facingRight);
		relY = Player2.posY - posY;
		int i = Math.abs(relX);
		int j = Math.abs(relY);
		if (i > sightRange)
			return;
		if (state == 2) {
			// An idle enemy reacts on only about one tick in twenty.
			if (FighterCanvas.randomBelow(20) != 0)	{
				return;
			}
			// Attacks need the enemy within attack_range horizontally and within 1 px vertically;
			// otherwise it starts walking.
			if (i > attack_range || j > 1) {
				state_moving();
			}
			if (i <= attack_range && j <= 1) {
				if (FighterCanvas.randomBelow(10) == 0) {
					state_zipping();
					return;
				}
				// After a 1-in-10 zip check, three chances in five to attack: type 1 dashes, the
				// other types jump.
				if (FighterCanvas.randomBelow(5) < 3) {
					if (type != 1)
						state_jump1();
					else
						state_dashing();
					return;
				}
			}
		} else if (state == 1)	{
			// Each axis stops separately once aligned, and the enemy goes idle when both are
			// aligned.
			if (i <= attack_range) {
				moveRight = false;
				moveLeft = false;
			}
			if (j <= 1) {
				moveUp = false;
				moveDown = false;
			}
			if (i <= attack_range && j <= 1) {
				simple_state_change();
				return;
			}
			if (relX > attack_range) {
				moveRight = true;
				moveLeft = false;
			} else if (relX < -attack_range) {
				moveRight = false;
				moveLeft = true;
			}
			// While Player2.action is 5 the enemy keeps any vertical movement it already has
			// instead of re-aiming it.
			if (Player2.action == 5)
				return;
			if (relY > 1) {
				moveUp = false;
				moveDown = true;
				return;
			} else if (relY < -1) {
				moveUp = true;
				moveDown = false;
			}
		}
	}

	// reacts to being hit by the player
	private void checkHitByPlayer() {
		// The margin of 2 and the 1-px vertical limit require a close, level contact.
		if (inRange(relX, relY, hitWidth, 2, 1) && Player2.attacking && health > 0 && !recoiling) {
			turnToPlayer(Player2.facingRight);
			// A plain hurt needs the enemy in a non-hit state (below 50) and Player2.frame below
			// 3.
			if (state < 50 && Player2.action != 5 && Player2.frame < 3) {
				state_hurt(Player2.hitFrames);
			}
			// On the last frame of action 14 or 5 the hit becomes a knockdown, which can override
			// a hurt set this same tick since hurt is 51.
			if ((Player2.action == 14 || Player2.action == 5)&& Player2.frame == Player2.frameCount - 1 && state <= 51)
				knockDown(Player2.hitFrames);
		}
	}

	// how far away is the player?
	// so the enemy knows if it can attack
	private int measureDx(int x, int width, boolean facing) {
		int dx = 0;
		int edge;
		// Edges are the half-width point on the facing side. An enemy at 100, width 28, facing
		// right has edge 114; a right-facing player at 150 with frameWidth 30 has edge 165, so dx
		// is 51.
		if (facing)
			edge = x + (width >> 1);
		else
			edge = x - (width >> 1);
		int playerEdge;
		if (Player2.facingRight)
			playerEdge = Player2.posX + (Player2.frameWidth >> 1);
		else
			playerEdge = Player2.posX - (Player2.frameWidth >> 1);
		dx = playerEdge - edge;
		// Only frames wider than 16 px turn the enemy.
		if (width > 16) {
			if (dx > 0) // is the player to the right?
				setFacing(true); // then face right
			else
				// is the player to the left?
				setFacing(false); // then face left
		}
		return dx;
	}

	private static boolean inRange(int dx, int dy, int width, int margin, int maxDy) {
		// Contact when |dx| is below the two half-widths minus margin: widths 28 and 30 with
		// margin 2 give |dx| < 27.
		if(Math.abs(dx) < (width >> 1) + (Player2.frameWidth >> 1) - margin && Math.abs(dy) <= maxDy)
			return true;
		else 
			return false; 
	}

	private void tryHit() {
		if (FighterCanvas.player.hp <= 0)
			return;
		// isAttacking is cleared after a hit, so each attack damages the player at most once.
		if (isAttacking && inRange(relX, relY, hitWidth, 2, 1) && Player2.action < 50) {
			if(type == 0){	
				FighterCanvas.player.startRecover(facingRight, damage); 
			} else {
				FighterCanvas.player.startStun(facingRight, damage);
			}
			isAttacking = false; // 	stop attacking after hitting
		}
	}

	private void setFacing(boolean flag) {
		// Turning is allowed only while walking, idle or zipping, and shifts posX by hitWidth so
		// the sprite pivots in place.
		if ((state == 2 || state == 1 || state == 10) && flag != facingRight)
		{
			if (!flag)
				posX += hitWidth;
			else
				posX -= hitWidth;
			facingRight = flag;
		}
	}

	private void turnToPlayer(boolean flag) {
		// Faces opposite to the player's facing, which is the direction the attack came from, with
		// the same posX shift as setFacing.
		if (flag == facingRight) {
			if (flag)
				posX += hitWidth;
			else
				posX -= hitWidth;
			facingRight = !flag;
		}
	}

	final void draw(){
		// Runs before the state 54 check so a projectile keeps flying after its owner is gone.
		doFiring();
		if (state == 54) {
			return;
		}
		if (state == 53) {
			// While dying, the sprite shows for 5 ticks out of every 10, so it blinks.
			if (frame % 10 < 5) {
				FighterCanvas.drawSprite(pose, image, posX, posY,
						frameData, facingRight, imageWidth);

				return;
			}
		} else {
			FighterCanvas.drawSprite(pose, image, posX, posY, frameData,
					facingRight, imageWidth);
		}
	}

	final void check_state() {
		if (state == 54)
			return;

		// think must run first: checkHitByPlayer and tryHit read the relX and relY it stores, even
		// when it returns early past sightRange.
		think();
		checkHitByPlayer();
		tryHit();
		updateState();
		processState();
		applyDamage();
	}

	final boolean drawHealthBar() {
		if (health <= 0)
			return false;
		// The bar appears only while damage is still draining, and the true return tells the
		// caller it was drawn.
		if (damage_pending > 0) {
			FighterCanvas.drawSprite(6, image, 48, 203, frameData, true, imageWidth);
			int barLength = health * healthScale;
			FighterCanvas.graphics.setColor(255);
			FighterCanvas.graphics.drawRect(69, 189, maxHealth + 2, 8);
			FighterCanvas.graphics.setColor(255, 0, 0);
			FighterCanvas.graphics.fillRect(70, 190, barLength, 6);
			return true;
		}
		return false;
	}

	private void applyDamage() {
		if (damage_pending > 0) {
			health--;
			damage_pending--;
			// The state 52 check keeps an enemy already falling from restarting its knockdown;
			// state_falling sends it to dying when the fall ends.
			if (health <= 0 && state != 52)
				knockDown(0);
		}
	}

	private void updateState() {
		// States 54 and 56's successor are absent from the switch, so a gone enemy does not
		// animate.
		switch (state) {
			case 1: // walking/moving
				state_running();
				break;

			case 2: // standing still
				state_standing();
				break;

			case 3:
				state_jumping();
				break;

			// Zipping reuses the walking animation.
			case 10:
				state_moving1();
				break;

			case 51: // taking hit
				state_hit();
				break;

			case 52:
				state_falling();
				break;

			case 53: // dying (half dead)
				state_dying();
				break;

			case 55: // dashing attack
				state_attack1();
				break;

			case 56:
				state_getting_up();
				break;
		}
	}

	private void doFiring()	{
		if (shooting) {
			FighterCanvas.drawSprite(11, image, shotX, shotY,
					frameData, shotFacingRight, imageWidth);

			shotDx = measureDx(shotX, shotWidth, shotFacingRight);
			// The 10-px offset compares the shot's height with the player's position.
			shotDy = shotY + 10 - Player2.posY;
			if (inRange(shotDx, shotDy, shotWidth, 0, 2)) {
				FighterCanvas.player.startRecover(shotFacingRight, damage);
				shooting = false;
			}
			if (shotFacingRight)
				shotX += 6;
			else
				shotX -= 6;
			// The shot is dropped once it moves past either screen edge, allowing for its width.
			if (shotX > FighterCanvas.gameWidth + hitWidth || shotX < -shotWidth) {
				shooting = false;
				return;
			}
		}
	}

}

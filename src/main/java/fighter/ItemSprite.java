/*
 * A pickup the player must first strike and then collect. Each tick, update reads the width for
 * animIndex, steps a state machine against the static Player2 fields, and draws. In state 0 it
 * waits for a kick or jump attack (action 14 or 5) while overlapping. State 1 blinks and then
 * switches animIndex to frame. State 2 waits for action 51, and state 3 is collected and no longer
 * updated or drawn.
 */
package fighter;

import javax.microedition.lcdui.Image;

public final class ItemSprite {
	int frame;
	int state;
	static int imageWidth;
	int posX;
	int posY;
	int width;
	static Image image;
	int timer;
	int animIndex;
	final short[] frameData;

	public ItemSprite() {
		// Every construction reloads the image into the static field that all items share.
		image = FighterCanvas.loadImage("/item.png");
		imageWidth = image.getWidth();
		this.frameData = new short[]{0, 0, 40, 28, 40, 0, 32, 24, 0, 0, 40, 28, 40, 0, 32, 24, 73, 0, 13, 11, 72, 12, 14, 9, 72, 12, 14, 9};
	}

	public final void setup(int x, int y, int anim, int frame) {
		this.posX = x;
		this.posY = y;
		this.frame = frame;
		this.animIndex = anim;
		this.state = 0;
	}

	final boolean isHit() {
		// This is the gap between right edges. With posX 100 and width 40 the item edge is 120; a
		// right-facing player at posX 110 with frameWidth 23 has edge 121, so the gap is 1, under
		// width + 10 = 50. The item must also sit 0 to 9 pixels below the player's posY.
		int distanceX = Math.abs(computeOffset(this.posX, this.width, true));
		int distanceY = this.posY - Player2.posY;
		if (distanceX < this.width + 10 && distanceY < 10 && distanceY >= 0) {
			return true;
		}

		return false;
	}

	private static int computeOffset(int x, int width, boolean facingRight) {
		int itemEdge;
		if (facingRight) {
			itemEdge = x + (width >> 1);
		} else {
			itemEdge = x - (width >> 1);
		}

		int playerEdge;
		if (Player2.facingRight) {
			playerEdge = Player2.posX + (Player2.frameWidth >> 1);
		} else {
			playerEdge = Player2.posX - (Player2.frameWidth >> 1);
		}

		return playerEdge - itemEdge;
	}

	private void updateState() {
		if (this.state != 3) {
			if (this.state == 0) {
				if (this.isHit() && (Player2.action == 14 || Player2.action == 5)) {
					this.state = 1;
				}
			} else if (this.state == 2 && this.isHit() && Player2.action == 51) {
				this.state = 3;
				// Frame 4 heals 20 up to 60, frame 5 restores 60, and any other frame adds 1000 to
				// the score.
				if (this.frame == 4) {
					FighterCanvas.player.hp += 20;
					if (FighterCanvas.player.hp > 60) {
						FighterCanvas.player.hp = 60;
					}

					return;
				}

				if (this.frame == 5) {
					FighterCanvas.player.hp = 60;
					return;
				}

				Player2.score += 1000;
			}

		}
	}

	private void drawAnim() {
		if (this.state != 1) {
			FighterCanvas.drawSprite(this.animIndex, image, this.posX, this.posY, this.frameData, true, imageWidth);
		} else {
			// Draws on ticks whose timer mod 10 is below 5; after 31 ticks the item becomes
			// collectable.
			if (this.timer % 10 < 5) {
				FighterCanvas.drawSprite(this.animIndex, image, this.posX, this.posY, this.frameData, true, imageWidth);
			}

			++this.timer;
			if (this.timer > 30) {
				this.timer = 0;
				this.state = 2;
				this.animIndex = this.frame;
			}
		}

	}

	private void updateWidth() {
		// Four shorts per animation index, with offset 2 read as width; animIndex 2 reads
		// frameData[10] = 40.
		this.width = this.frameData[(this.animIndex << 2) + 2];
	}

	final void update() {
		if (this.state != 3) {
			this.updateWidth();
			this.updateState();
			this.drawAnim();
		}

	}
}

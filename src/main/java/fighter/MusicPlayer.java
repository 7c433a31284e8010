/*
 * Wraps one looping background MIDI player loaded from /bg.mid. The constructor prefetches it and
 * sets ready only if every step succeeds. With ready false, start and stop do nothing and
 * isPlaying reports false, so a failed load leaves the game silent instead of throwing.
 */
package fighter;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MusicPlayer implements PlayerListener {
	public boolean ready;
	Player player;

	public MusicPlayer() {
		try {
			System.out.println("OK");
			System.gc();
			this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/bg.mid"), "audio/midi");
			this.player.addPlayerListener(this);
			this.player.prefetch();
			// A loop count of -1 repeats the track indefinitely.
			this.player.setLoopCount(-1);
			this.ready = true;
		} catch (Exception e) {
			this.ready = false;
			e.printStackTrace();
		}

	}

	public final void start() {
		if (this.ready) {
			try {
				this.player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public final void stop() {
		if (this.ready) {
			try {
				this.player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public final boolean isPlaying() {
		if (this.ready) {
			if (this.getState() == Player.STARTED) {
				return true;
			}

			return false;
		}

		return false;
	}

	private int getState() {
		if (this.ready) {
			return this.player.getState();
		}

		// 0 never equals Player.STARTED, so isPlaying reports false.
		return 0;
	}

	public final void playerUpdate(Player player, String event, Object data) {
		System.out.println("soundStateChanged");
	}
}

// Stand-in for Vitamio's media player: hands the work on to android.media.MediaPlayer.
package io.vov.vitamio;

import android.content.Context;

import java.io.IOException;

public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	private final android.media.MediaPlayer player = new android.media.MediaPlayer();

	/**
	 * The context is ignored here, and android.media.MediaPlayer plays the streams instead of
	 * Vitamio's own decoder.
	 */
	public MediaPlayer(Context context) {
	}

	public void setDataSource(String path) throws IOException {
		player.setDataSource(path);
	}

	public void prepareAsync() {
		player.prepareAsync();
	}

	public void start() {
		player.start();
	}

	public void pause() {
		player.pause();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void reset() {
		player.reset();
	}

	public void release() {
		player.release();
	}

	public void setOnPreparedListener(final OnPreparedListener listener) {
		player.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
	}
}

/*
 * Plays audio from a URL through one MediaPlayer that is created in the constructor and reused for
 * every track. playUrl resets the player and prepares it asynchronously. The prepared listener
 * starts playback only while startWhenPrepared is set, so calling pause before preparation
 * finishes keeps the track silent.
 */
package com.quarinor.nuenue.music;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放网络音乐。
 */
public class Player {

	public MediaPlayer mediaPlayer;

	private boolean startWhenPrepared;

	public Player() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (startWhenPrepared) {
					mp.start();
				}
			}
		});
	}

	/** 播放 url，准备好后开始 */
	public void playUrl(String url) {
		startWhenPrepared = true;
		try {
			// reset returns the player to idle from any state, so setDataSource is legal even
			// while an earlier track is playing.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		startWhenPrepared = false;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/** 停止，回到空闲状态（监听器保留，可以再 playUrl） */
	public void stop() {
		mediaPlayer.reset();
	}
}

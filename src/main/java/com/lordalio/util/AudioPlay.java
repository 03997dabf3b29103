package com.lordalio.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioPlay {
	private Context context;
	private AudioManager mAudioManager;
	MediaPlayer player = null;
	private static AudioPlay instance = null;
	public AudioPlay(Context context) {
		this.context=context;
		mAudioManager=(AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
	}
	/**
	 * The first caller's context is kept for the singleton's whole lifetime; later contexts are
	 * ignored.
	 */
	public static AudioPlay getinstance(Context context) {
		if(instance==null) {
			instance=new AudioPlay(context);
		}
		return instance;
	}
	
	
	public void play(int id) {
		try {
			// Silent and vibrate modes skip playback entirely; the return also skips the listener
			// below.
			if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				return;
			}
			player=MediaPlayer.create(context, id);
			player.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		// Each player releases itself when done. The field keeps only the latest player.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				 mp.release();
			}
		});
		
	}
			
}

/*
 * Plays a raw sound resource through a shared instance, and stays silent whenever the phone's
 * ringer is set to silent or vibrate.
 */
package com.lordalio.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/*
 * 播放音乐
 */
public class SoundPlayer {
	private Context context;
	private AudioManager audioManager;
	MediaPlayer player=null;
    private static SoundPlayer instance;
	public SoundPlayer(Context context) {
		super();
		this.context = context;
		audioManager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	public static SoundPlayer getinstance(Context context){
        // Only the context from the first call is kept; contexts passed later are ignored.
        if(instance==null){
        	instance=new SoundPlayer(context);
        }
		return instance;		
	}
	public void playSound(int i)
	{
	    try{
	    	//根据当前手机的情景模式来判断时候播放 无声 或是 振动
	    	if(audioManager.getRingerMode()!=AudioManager.RINGER_MODE_NORMAL){
	    		return;
	    	}
	    	player=MediaPlayer.create(context, i);
	    	//开始播放
	    	player.start();	    		    	
	    	 		    						
		}catch (IllegalStateException e){
			e.printStackTrace();
		}
		// Reached only after the ringer check passes. Each such call creates a new player, and
		// this listener releases it once its sound ends.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
			}); 	
	}
	}

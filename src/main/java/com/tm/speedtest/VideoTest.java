/*
 * Plays a media URL muted through a MediaPlayer and derives timing figures from its callbacks.
 * start records start_time and begins playback with this object as prepared, completion and error
 * listener. onPrepared stamps prepared_time and schedules handler message 700 as a 60 s timeout;
 * completion or error stamps complete_time and reschedules 700 after 1 s. endVideo fixes the
 * figures if no callback has, then releases the player, and the getters compute load, play and
 * stall times from these timestamps.
 */
package com.tm.speedtest;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.tm.android.AndroidRE;
import com.tm.monitoring.TMCoreMediator;
import com.tm.util.IClock;
import com.tm.util.LOG;
import com.tm.util.YoutubeRes;

import java.io.IOException;

public class VideoTest implements MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener

{
	public final String TAG = "VideoTest";
	private MediaPlayer player;
	private final Handler handler;
	private final IClock mClock = AndroidRE.getClock();
	private int duration = 0;
	private int playout_time = 0;
	String SrcPath = "rtsp://v5.cache1.c.youtube.com/CjYLENy73wIaLQnhycnrJQ8qmRMYESARFEIJbXYtZ29vZ2xlSARSBXdhdGNoYPj_hYjnq6uUTQw=/0/0/0/video.3gp";
	/**
	 * All three timestamps start at construction time; start later overwrites start_time.
	 */
	long start_time = mClock.elapsedRealtime();
	long prepared_time =start_time ;
	long complete_time = start_time;
	boolean onCompletion_fired =false;
	private boolean stalls = false;
	
	String Error=null;
	
	

	
	public VideoTest(Handler handler2)
    {
		handler = handler2;
		duration = 0;

    }

	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Error = String.valueOf(what) + "|" + String.valueOf(extra);
		complete_time = mClock.elapsedRealtime();
		
		if (mp!=null)
		{
			duration = mp.getDuration();
			playout_time=mp.getCurrentPosition();
		}
		long completionTime = complete_time - prepared_time;
		long delta = completionTime - duration;
		onCompletion_fired = true;
		
		// Same ±1000 ms test as onCompletion, using the duration captured above when mp is
		// non-null.
		if ((delta< 1000)&& (delta> -1000))
		{
			stalls=false;

		}
		else
		{
			stalls=true;
		}
		
    	handler.sendEmptyMessageDelayed(700, 1000);
		
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
	
	
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		long completionTime;
		complete_time = mClock.elapsedRealtime();
		duration=mp.getDuration();
		// A finished play counts the whole duration as played, so getStallTime measures only the
		// extra wall time.
		playout_time = duration;
		completionTime = complete_time - prepared_time;
		LOG.dd(TAG, "CompletionTime[ms]: " + completionTime);
		onCompletion_fired =true;
		long delta = completionTime - (mp.getDuration());
		// Prepared at 5000, ended at 37500 with duration 30000 gives completionTime 32500 and
		// delta 2500, outside ±1000 ms, so stalls becomes true.
		if ((delta< 1000)&& (delta> -1000))
		{
			LOG.dd(TAG," videotest no stalls");
			stalls=false;
		}
		else
		{
			stalls=true;
			LOG.dd(TAG," videotest with stalls");
		}
		handler.sendEmptyMessageDelayed(700, 1000);
	}

	
	@Override
	public void onPrepared(MediaPlayer mp)
	{
		prepared_time = mClock.elapsedRealtime();
		long tPlayStart = prepared_time-start_time;
		LOG.dd(TAG,"Time to load video[ms]:" +tPlayStart );
		// Replaces any pending 700 with one 60 s away, which fires if neither completion nor error
		// arrives first.
		handler.removeMessages(700);
		handler.sendEmptyMessageDelayed(700, 60000);
	}

	public  long getInit_Time()
	{
		long tPlayLoad;
		// Requires both timestamps to be positive; getLoadTime instead requires prepared_time to
		// be later and returns an int.
		if ((prepared_time > 0) && (start_time > 0))
		{
			tPlayLoad = prepared_time - start_time;
		}
		else
		{
			tPlayLoad = 0;
		}
		return tPlayLoad;
	}
	
	public int getDuration()
	{
		return duration;
	}

	public String getError()
	{
		return Error;
	}
	public boolean hasStalls()
	{
		return stalls;
	}
	
	public  int getLoadTime()
	{
		long tPlayLoad;
		if ((prepared_time > start_time))
		{
			tPlayLoad = prepared_time - start_time;
		}
		else
		{
			tPlayLoad = 0;
		}
		return (int) tPlayLoad;
	}
	
	public  int getPlayTime()
	{
		int playtime=0;
		// Counts only after completion, an error or endVideo has set onCompletion_fired.
		if (complete_time>prepared_time && onCompletion_fired)
		{
			playtime = (int) (complete_time - prepared_time);
		}
		return playtime;
	}
	
	public  int getStallTime()
	{
		int stalltime=0;
		if (complete_time>prepared_time)
		{
			// Wall time from preparation to the end minus the position reached: 32500 ms elapsed
			// with 30000 ms played gives 2500.
			stalltime = (int)(complete_time-prepared_time);
			stalltime -= playout_time;
		}
		return stalltime;
	}
	
	public void endVideo(MediaPlayer _player)
	{
		// Records timing only once: after completion, an error or an earlier call, the values are
		// kept. The given player is released in every case.
		if (!onCompletion_fired)
		{
			complete_time = mClock.elapsedRealtime();
			duration=_player.getDuration();
			playout_time = _player.getCurrentPosition();
			onCompletion_fired=true;
		}
		_player.release();
		
	}
	
	public int getPlayoutTime()
	{
		return playout_time;
	}
	
	public String getCodec(Uri _uri)
	{
		String _codec = "";
		if (_uri!=null)
		{
			_codec =  YoutubeRes.getCodec(_uri);
		}
		return _codec;
	}
	
	public String start(String _url,Context _ctx)
	{
		// This local shadows the Error field; the method returns null on success, or the exception
		// text, which may itself be null.
		String Error = null;
		start_time = mClock.elapsedRealtime();
		if (player == null)
		{
			try
			{
				// MediaPlayer.create returns an already prepared player, or null on failure; a
				// reused player is instead reset and prepared synchronously.
				player = MediaPlayer.create(_ctx,Uri.parse(_url));
				if (player == null)
				{
					Error = "MediaPlayer could not be created";
					return Error;
				}
				Log.d(TAG, "MediaPlayer created");
			} 
			catch (IllegalArgumentException e)
			{
				TMCoreMediator.getInstance().onException(e);
				Error=e.getMessage();
				return Error;
			} 
			catch (SecurityException e) {
				TMCoreMediator.getInstance().onException(e);
				Error=e.getMessage();
				return Error;
			} 
			catch (IllegalStateException e) {
				TMCoreMediator.getInstance().onException(e);
				Error=e.getMessage();
				return Error;
			}
		}
		else
		{
			player.reset();
			try
			{
				player.setDataSource(_ctx,Uri.parse(_url));
				player.prepare();
			} 
			catch (IllegalArgumentException e)
			{
				TMCoreMediator.getInstance().onException(e);
				Error=e.getMessage();
				return Error;
			} 
			catch (SecurityException e) {
				TMCoreMediator.getInstance().onException(e);
				Error=e.getMessage();
				return Error;
			} 
			catch (IllegalStateException e) {
				TMCoreMediator.getInstance().onException(e);
				Error=e.getMessage();
				return Error;
			} 
			catch (IOException e) 
			{
				TMCoreMediator.getInstance().onException(e);
				Error=e.getMessage();
				return Error;
			}
		}
		// Clears an error left by an earlier run.
		this.Error = null;
		player.setVolume(0, 0);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.start();
		LOG.dd(TAG, "video started");
		
		return Error;
	}

	
	public MediaPlayer getPlayer()
	{
		return player;
	}
}

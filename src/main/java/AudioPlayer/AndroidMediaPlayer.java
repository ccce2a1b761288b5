/*
 * Plays short WAV alert clips from the app's assets through one shared MediaPlayer, can repeat a
 * clip on a timer, and plays raw resources back to back through a separate array of players.
 * initPlayer must run first: it supplies the Context that every play call needs and registers a
 * receiver that lowers volume while other voice output is active. Playback is asynchronous: play
 * resets and prepares the player, onPrepared takes transient audio focus and starts it, and
 * onCompletion sets isComplete, which the repeating runnable polls before replaying. deInit
 * releases the players, unregisters the receiver and removes the loop.
 */
package AudioPlayer;

import ConfigData.DSAConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import datautil.DataConstant;

import java.io.IOException;

import util.D_Log;
import util.SpeakTTS;

public class AndroidMediaPlayer implements IAudioPlayer,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener
{
	public static final String Tag = "AndroidMediaPlayer";

    String playPath = "";
	private MediaPlayer mediaPlayer = null;
	private MediaPlayer[] mSequencePlayers = null;
	/**
	 * True while no clip started through play(String) is pending; it starts true so the first loop
	 * tick can play at once.
	 */
	private boolean isComplete = true;
	/**
	 * Set once a prepared clip has started; stop() clears it again.
	 */
	private boolean isPlayId = false;
	/**
	 * Together with handler, keeps the repeating runnable posted at most once until deInit.
	 */
	private boolean ispost = false;
	private boolean isstop = false;
	public float LVolume = 1;
	public float RVolume = 1;
	/**
	 * Count of other voice sources active according to the broadcasts; while above zero, setVolume
	 * is ignored so the ducked level stays.
	 */
	private int mMapTtsCnt = 0;

	private Context context;
	private Handler handler;
	/**
	 * Loop period in milliseconds, already reduced by 100.
	 */
	private long dwCTNTick;
	/**
	 * Clip id that the loop replays.
	 */
	private String Rawpath;

	private AudioManager mAudioManager; // 负责管理 音频
	private boolean isFixMode = false;
	/**
	 * Whether transient focus is believed held, so replays don't request it again each time.
	 */
	private boolean isRequestFocus = false;

	private MediaBroadcastReceiver mediaBroadcastReceiver;

	/**
	 * Calling this again reuses the existing MediaPlayer but registers a new receiver each time.
	 */
	@Override
	public boolean initPlayer(Context context) {

		this.context = context;

		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();

		// The previous sequence array is dropped here without being released.
		mSequencePlayers = null;

		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);


		mAudioManager = (AudioManager)context.
				getSystemService(Context.AUDIO_SERVICE);


		// 注册广播
		mediaBroadcastReceiver = new MediaBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("audiomanager.intent.action.MAP_TTS_START");
		filter.addAction("audiomanager.intent.action.MAP_TTS_STOP");
		filter.addAction("audiomanager.intent.action.AIOS_START");
		filter.addAction("audiomanager.intent.action.AIOS_STOP");
		filter.addAction(DataConstant.AUDIO_INTERRUPT_START);
		filter.addAction(DataConstant.AUDIO_INTERRUPT_STOP);
		context.registerReceiver(mediaBroadcastReceiver, filter);

		return true;
	}



	public void abandonAudioFocus(){
		// Clearing the flag first makes the next onPrepared request focus again.
		isRequestFocus = false;
		D_Log.i(Tag,"<><><>--- DSA  MediaPlayer ："+"abandonAudioFocus");
		mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
	}

	public void deInit() {
		D_Log.i(Tag,"<><><>--- DSA  deInit："+"abandonAudioFocus");
		abandonAudioFocus();

		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
		}
		context.unregisterReceiver(mediaBroadcastReceiver);

		mediaPlayer = null;

		// Removing the runnable and clearing handler and ispost lets a later play_ctn post a fresh
		// loop.
		if (handler != null) {
			handler.removeCallbacks(runnable);
			handler = null;
		}
		ispost = false;

		if (mSequencePlayers != null) {
			for (int i = 0; i < mSequencePlayers.length; i++) {
				if (mSequencePlayers[i] != null) {
					mSequencePlayers[i].release();
					mSequencePlayers[i] = null;
				}
			}

			mSequencePlayers = null;
		}
	}

	@Override
	public void play_ctn(String firstpath, String nextpath,
			long dwCTNTick) 
	{
		Rawpath = nextpath;
		isstop = false;
		// Example: a dwCTNTick of 1000 gives a 900 ms gap between loop ticks.
		this.dwCTNTick = dwCTNTick - 100;

		// With a null firstpath nothing plays now; the first loop tick then plays nextpath if
		// isComplete is true.
		if (firstpath != null){
			play(firstpath);
		}
		
		// The loop is posted only once until deInit, so later calls just change Rawpath and the
		// delay. Once stop() sets isstop, the runnable keeps running and play_ctn clears isstop to
		// resume it.
		if (!ispost && handler == null && context != null) {
			handler = new Handler(context.getMainLooper());
			handler.post(runnable);
			ispost = true;
		}
	}

	// Replays Rawpath every dwCTNTick once the previous sound has completed
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Replays only when the last clip has finished and the loop isn't stopped; once
			// stopped, the first tick that finds the clip complete gives up any focus still held.
			if(isComplete && !isstop){
				play(Rawpath);
			}else if(isComplete && isRequestFocus){
				D_Log.i(Tag,"<><><>---DSA雷达："+"abandonAudioFocus In Runnable");
				abandonAudioFocus();
			}
			// Reposts unconditionally, so the loop only ends when deInit removes it.
			handler.postDelayed(runnable, dwCTNTick);
		}
	};

	@Override
	public void updateTick(long dwCTNTick) {
		// Same 100 ms reduction as play_ctn; it takes effect at the runnable's next repost.
		this.dwCTNTick = dwCTNTick - 100;
	}

	/**
	 * Does not halt the current clip: it blocks further loop replays, restores full volume unless
	 * broadcasts are ducking it, and marks a started clip complete so the runnable reaches its
	 * focus branch.
	 */
	@Override
	public void stop() {
		isstop = true;
		D_Log.i(Tag,"<><><>---DSA雷达："+"abandonAudioFocus");
		abandonAudioFocus();
		if (mediaPlayer != null) {
			setVolume(1);
			if (mediaPlayer.isPlaying() && isPlayId) {
				isPlayId = false;
				isComplete = true;
			}
		}
	}

	public void play() {

	}

	@Override
	public void play(Context cont, String id, int type) {

		// Type 0 is fixed mode, whose completion releases focus and resets volume; any other type
		// is a repeatable clip.
		if (type == 0){
			isFixMode = true;
		} else {
			isFixMode = false;
		}

        // Each guard returns before reset, so a clip that is already playing keeps going while
        // muted, in a call or with ACC off; nothing new starts, so isComplete is left as it was.
        if(DSAConfig.bMute_Voice)
			return;

		if (SpeakTTS.isInCalling) {
			return;
		}

		if (SpeakTTS.aiosbackdsa){
			return;
		}

        if (SpeakTTS.aiosbackdsaauto){
            return;
        }
        if(SpeakTTS.isACCOff)
        {
            return;
        }
		
			if (cont == null) {
				Log.e("play ", "context == null");
				isComplete = true;
			} else {

				// A repeated clip (type 1) is marked unfinished only once it is really started.
				if (!isFixMode) {
					isComplete = false;
				}
				if (mediaPlayer != null) {
					// Reset returns the player to idle so a new data source can be set.
					mediaPlayer.reset();
				}

				// Example: id "A1" opens assets/sound/A1.wav.
				String str = "sound/" + id + ".wav";
				playPath = id + ".wav";

				AssetManager assetManager = cont.getAssets();
				if(assetManager == null)
				{
					Log.e("dsa2014","assetManager == null");
				}
				try {
					AssetFileDescriptor fileDescriptor = assetManager
							.openFd(str);
					if( fileDescriptor == null){
						Log.e("dsa2014","fileDescriptor == null");
					}
					else{
						mediaPlayer.setDataSource(
							fileDescriptor.getFileDescriptor(),
							fileDescriptor.getStartOffset(),
							fileDescriptor.getLength());
						// Preparation is asynchronous; playback only begins in onPrepared.
						mediaPlayer.prepareAsync();
						mediaPlayer.setOnPreparedListener(this);
						mediaPlayer.setOnErrorListener(this);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (mediaPlayer != null) {
					mediaPlayer.setOnCompletionListener(this);
				}
			}
		}

	@Override
	public void play(String path) {
		if (context != null) {
			play(context, path, 1);
		}
	}

	/**
	 * Returns the slot of mp in the sequence array, or -1 when mp is the main player or no
	 * sequence exists.
	 */
	private int getPlayerIndex(MediaPlayer mp) {
		int index = -1;

		if (mSequencePlayers != null) {
			for (int i = 0; i < mSequencePlayers.length; i++) {
				if (mSequencePlayers[i] == mp) {
					index = i;
					break;
				}
			}

			return index;
		} else {
			return index;
		}
	}

	/**
	 * Shared by the main player and every sequence player; a finished sequence entry is cleared
	 * and the next one started, so finishing slot 0 of 3 starts slot 1, while slot 2 ends the
	 * chain.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		int player_index = getPlayerIndex(mp);
		isComplete = true;

		if (mSequencePlayers != null) {
			if (player_index != -1) {
				mSequencePlayers[player_index] = null;
			}

			if ((player_index != -1)
					&& (player_index < mSequencePlayers.length - 1)) {
				mSequencePlayers[player_index + 1].start();
			}
		}

		// Fixed-mode clips hand focus back after each play and put the volume back to full.
		if(isFixMode){
			D_Log.i("DSA----------------<><><> 固定测速 释放焦点");
			abandonAudioFocus();
			LVolume = 1;
			RVolume = 1;
			mediaPlayer.setVolume(LVolume,RVolume);
			isFixMode = false;
		}

	}

	public void setVolume(float Volume) {
		// Example: after one MAP_TTS_START the count is 1, so setVolume(1) is ignored and the 0.3
		// duck stays.
		if(mMapTtsCnt <= 0)
        {
            mediaPlayer.setVolume(Volume, Volume);
        }
	}

	/**
	 * Releases any previous sequence, creates one player per raw resource id and starts the first;
	 * the rest start from onCompletion. These players never request audio focus.
	 */
	@Override
	public void playSequence(int[] idarray) {
		if (mSequencePlayers != null) {
			for (int i = 0; i < mSequencePlayers.length; i++) {
				if (mSequencePlayers[i] != null) {
					mSequencePlayers[i].release();
					mSequencePlayers[i] = null;
				}
			}
		}

		mSequencePlayers = null;
		mSequencePlayers = new MediaPlayer[idarray.length];

		for (int i = 0; i < idarray.length; i++) {
			mSequencePlayers[i] = MediaPlayer.create(context, idarray[i]);
			mSequencePlayers[i].setOnCompletionListener(this);
		}

		if (mSequencePlayers[0] != null) {
			mSequencePlayers[0].start();
		}
	}

	@Override
	public boolean getIsComplete() {
		return isComplete;
	}

	/**
	 * Starts the main player rather than mp; focus is requested only if it isn't already held.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		isPlayId = true;

		if (!isRequestFocus){
			requestFocus();
		}

		mediaPlayer.start();
	}

	@Override
	public void requestFocus() {
		D_Log.i(Tag,"DSA----------------<><><>  请求焦点");
		isRequestFocus = true;
		// Transient, duckable focus on the music stream, the same stream set in initPlayer.
		mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
				AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
	}
	
	/**
	 * Ducks to 0.3 on a can-duck loss and restores LVolume/RVolume on full gain, both directly on
	 * the player regardless of mMapTtsCnt; other changes are only logged.
	 */
	public AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
			if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK){
				D_Log.i(Tag,"<><><>---DSA雷达 焦点监听：AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK){
				mediaPlayer.setVolume(0.3f,0.3f);
				D_Log.i(Tag,"<><><>---DSA雷达 焦点监听：AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT){
				D_Log.i(Tag,"<><><>---DSA雷达 焦点监听：AUDIOFOCUS_GAIN_TRANSIENT");
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN){
				mediaPlayer.setVolume(LVolume,RVolume);
				D_Log.i(Tag,"<><><>---DSA雷达 焦点监听：AUDIOFOCUS_GAIN");
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS){
				D_Log.i(Tag,"<><><>---DSA雷达 焦点监听：AUDIOFOCUS_LOSS");
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
				D_Log.i(Tag,"<><><>---DSA雷达 焦点监听：AUDIOFOCUS_LOSS_TRANSIENT");
			}else if (focusChange == AudioManager.AUDIOFOCUS_REQUEST_FAILED){
				D_Log.i(Tag,"<><><>---DSA雷达 焦点监听：AUDIOFOCUS_REQUEST_FAILED");
			}
		}
	};

	/**
	 * Returning false makes MediaPlayer call onCompletion, so isComplete becomes true and the loop
	 * can try again.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.reset();
		return false;
	}

	public class MediaBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			D_Log.i(Tag,"<><><>---DSA音频 广播监听 ："+action
				+" isPlaying = "+mediaPlayer.isPlaying());
			// A start increments after setVolume, so only the first of overlapping starts changes
			// volume; a stop decrements before restoring, so volume returns to 1 only when the
			// count reaches zero.
			if (action.equals("audiomanager.intent.action.MAP_TTS_START")
					|| action.equals("audiomanager.intent.action.AIOS_START" )
					|| action.equals("audiomanager.intent.action.INTERRUPT_START")){
				setVolume(0.3f);
				mMapTtsCnt++;
			} else if (action.equals("audiomanager.intent.action.MAP_TTS_STOP")
					|| action.equals("audiomanager.intent.action.AIOS_STOP" )
					|| action.equals("audiomanager.intent.action.INTERRUPT_STOP")){
				if(mMapTtsCnt > 0){
					mMapTtsCnt--;
				}
				setVolume(1);

			}
		}
	}

}

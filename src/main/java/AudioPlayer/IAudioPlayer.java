/*
 * Playback contract covering one-off and repeating clips, sequential resources, completion polling
 * and audio focus; initPlayer comes before any other call.
 */
package AudioPlayer;

import android.content.Context;

public interface IAudioPlayer {

	boolean initPlayer(Context context);
	void deInit();
    boolean getIsComplete();
    void play(String path);
	void play(Context context, String id,int type);
    void play_ctn(String firstpath, String nextpath,
			long dwCTNTick);
    void updateTick(long dwCTNTick);
	void stop();
    void playSequence(int[] idarray);
    void requestFocus();
}

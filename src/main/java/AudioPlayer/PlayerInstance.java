/*
 * Hands out one process-wide AndroidMediaPlayer, so every caller shares its state.
 */
package AudioPlayer;

public class PlayerInstance {
	private static final AndroidMediaPlayer amp = new AndroidMediaPlayer();
	
	public static IAudioPlayer getInstance()
	{
		return amp;
	}

}

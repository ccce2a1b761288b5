/*
 * Gives every caller the one RadarManager built at class load.
 */
package synoMex;

public class RadarInstance {
	private static final RadarManager instance = new RadarManager();

	public static RadarManager getInstance(){
		return instance;
	}
}

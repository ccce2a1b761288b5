package Simulation;

/**
 * Tracks when the last sentence arrived, to raise started and paused events on its parent.
 */
class ActivityMonitorEx {

	/** The <code>SentenceReaderEx</code> instance */
	private SentenceReaderEx parent;

	/** Last activity timestamp (millis) */
	private long lastUpdated = -1;

	/** Constructor with parent <code>SentenceReaderEx</code>. */
	public ActivityMonitorEx(SentenceReaderEx parent) {
		this.parent = parent;
	}

	/**
	 * Resets activity "timer".
	 */
	public void reset() {
		// -1 means no activity yet, so the next refresh() fires reading started again.
		lastUpdated = -1;
	}

	/**
	 * Refresh activity timer, fires {@link SentenceReaderEx#fireReadingStarted()}
	 * if this is the first activity.
	 */
	public void refresh() {
		if (lastUpdated < 0) {
			parent.fireReadingStarted();
		}
		lastUpdated = System.currentTimeMillis();
	}

	/**
	 * Tick the timer, fires {@link SentenceReaderEx#fireReadingPaused()} if the
	 * timeout is exceeded.
	 */
	public void tick() {
		// After a pause fires, reset() stops further ticks from firing it again until new activity
		// arrives.
		if (lastUpdated > 0) {
			long elapsed = System.currentTimeMillis() - lastUpdated;
			int timeout = parent.getPauseTimeout();

			if (elapsed >= timeout) {
				parent.fireReadingPaused();
				reset();
			}
		}
	}

}

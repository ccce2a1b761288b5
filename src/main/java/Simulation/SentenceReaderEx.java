package Simulation;

import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sf.marineapi.nmea.event.SentenceEvent;
import net.sf.marineapi.nmea.event.SentenceListener;
import net.sf.marineapi.nmea.sentence.Sentence;
import net.sf.marineapi.nmea.sentence.SentenceId;

/**
 * Reads NMEA sentences from a stream on a thread of its own and hands them to the listeners of
 * each sentence type. One DefaultDataReaderEx serves every start: it caches the stream's lines on
 * the first run and replays them on the next, so start() may be called again, also from
 * readingStopped(), to replay the file.
 */
public class SentenceReaderEx {
	private static final int DEFAULT_TIMEOUT = 1000;

	private final DefaultDataReaderEx reader;
	/**
	 * Keyed by the sentence id text. Copy-on-write lists let listeners be added or removed while
	 * the reader thread is firing events.
	 */
	private final Map<String, List<SentenceListener>> listeners = new ConcurrentHashMap<>();

	public SentenceReaderEx(InputStream source) {
		reader = new DefaultDataReaderEx(source, this);
	}

	public void addSentenceListener(SentenceListener listener, SentenceId type) {
		listeners.computeIfAbsent(type.toString(), k -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public void removeSentenceListener(SentenceListener listener) {
		for (List<SentenceListener> list : listeners.values()) {
			list.remove(listener);
		}
	}

	public void start() {
		// Each call starts a new thread, and every one of those threads runs the same reader.
		new Thread(reader, "SentenceReaderEx").start();
	}

	public void stop() {
		reader.stop();
	}

	public void pause(boolean pause) {
		reader.pause(pause);
	}

	public void changeSimRate(long increase) {
		reader.changeSimRate(increase);
	}

	int getPauseTimeout() {
		return DEFAULT_TIMEOUT;
	}

	/** Each listener once, however many sentence types it is registered for. */
	private Set<SentenceListener> allListeners() {
		Set<SentenceListener> all = new LinkedHashSet<>();
		for (List<SentenceListener> list : listeners.values()) {
			all.addAll(list);
		}
		return all;
	}

	void fireReadingStarted() {
		for (SentenceListener listener : allListeners()) {
			listener.readingStarted();
		}
	}

	void fireReadingPaused() {
		for (SentenceListener listener : allListeners()) {
			listener.readingPaused();
		}
	}

	void fireReadingStopped() {
		for (SentenceListener listener : allListeners()) {
			listener.readingStopped();
		}
	}

	void fireSentenceEvent(Sentence sentence) {
		// getSentenceId() must equal the SentenceId.toString() key used in addSentenceListener. A
		// sentence reaches only the listeners registered for its own type.
		List<SentenceListener> list = listeners.get(sentence.getSentenceId());
		if (list != null) {
			SentenceEvent event = new SentenceEvent(this, sentence);
			for (SentenceListener listener : list) {
				listener.sentenceRead(event);
			}
		}
	}
}

package Simulation;

import Printer.IPrinter;
import Printer.PrintLevel;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.marineapi.nmea.parser.SentenceFactory;
import net.sf.marineapi.nmea.sentence.Sentence;
import net.sf.marineapi.nmea.sentence.SentenceId;
import net.sf.marineapi.nmea.sentence.SentenceValidator;

import util.D_Log;

/**
 * Data reader for simulation: the whole source is first cashed in memory,
 * then the valid sentences are replayed to the parent reader one by one,
 * with a configurable delay between two sentences.
 */
class DefaultDataReaderEx implements Runnable {
	/** Time between cashed data events */
	private int mSimTime = 150;
	
	private boolean mIsPause = false;
	
	/** Data source which is been read */
	private InputStream mInputStream;
	
	private InputStreamReader mInputStreamReader;
	
	private BufferedReader input;
	
	private List<String> mSentences;
	
	private volatile boolean isRunning = true;
	
	/** The <code>SentenceReaderEx</code> instance */
	private SentenceReaderEx parent;
	
	private ActivityMonitorEx monitor;

	/**
	 * Constructor.
	 * 
	 * @param source
	 *            <code>InputStream</code> to read
	 * @param parent
	 *            <code>SentenceReaderEx</code> receiving the sentence events
	 */
	public DefaultDataReaderEx(InputStream source, SentenceReaderEx parent) {
		mInputStream = source;
		mInputStreamReader = new InputStreamReader(mInputStream);
		input = new BufferedReader(mInputStreamReader);
		this.parent = parent;
		mSentences = new ArrayList<String>();
	}

	/**
	 * Return true if this reader is still running.
	 * 
	 * @return <code>true</code> if running, otherwise <code>false</code>
	 */
	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Signals the reader to stop.
	 */
	public void stop() {
		isRunning = false;
	}

	public void pause(boolean pause) {
		mIsPause = pause;
	}

	/**
	 * Reads the whole source into memory, then closes the streams.
	 */
	private void cacheData() {
		D_Log.i("cacheData------<>");
		try {
			String line;
			while ((line = input.readLine()) != null) {
				mSentences.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			mInputStream.close();
			mInputStreamReader.close();
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		monitor = new ActivityMonitorEx(parent);
		SentenceFactory factory = SentenceFactory.getInstance();
		String s;
		cacheData();
		Iterator<String> it = mSentences.iterator();
		// isRunning is volatile so that stop() from another thread ends this loop.
		while (isRunning) {
			if (!mIsPause) {
				// Once every cached line has been replayed the loop ends, and reading stopped is
				// fired.
				if (it.hasNext()) {
					s = it.next();
					// Lines that fail validation or have no parser are skipped without refreshing
					// the monitor. They still tick and take the full delay.
					if (SentenceValidator.isValid(s) && factory.hasParser(SentenceId.parseStr(s))) {
						monitor.refresh();
						Sentence sen = factory.createParser(s);
						parent.fireSentenceEvent(sen);
					}
					monitor.tick();
					/* wait mSimTime ms between two sentences */
					try {
						Thread.sleep(mSimTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
		}
		// Reset before the stopped event, so a restart begins with a fresh started event.
		monitor.reset();
		parent.fireReadingStopped();
	}

	/**
	 *  Increase or decrease simulation rate
	 *  if increase = 0:
	 *  	SimRate is decrease
	 *  otherwise:
	 *  	SimRate is increase
	 */
	public void changeSimRate(long increase) {
		if (increase != 0) {
			/*-- SimRate increase --*/
			mSimTime = Math.max(1, (int) (mSimTime / 2.0));
		} else {
			/*-- SimRate decrease --*/
			mSimTime = mSimTime * 2;
		}
		Log.i("SimRate","changeSimRate = " + mSimTime);
		IPrinter.getConsolePrinter().Print(PrintLevel.PrintLevel_VERBOSE,"changeSimRate=%d\r\n",mSimTime);
	}
}

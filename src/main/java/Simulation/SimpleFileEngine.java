/*
 * Replays a recorded track as simulated GPS input. Either constructor opens a reader and at once
 * starts a background thread running run(). That thread reads one comma-separated line at a time,
 * and simulate() turns each line into a GPS_RMC and GPS_GGA pair for the CSysCtrl given at
 * construction. Lines are paced 300 ms apart, and the thread ends at end of input or on a read
 * error.
 */
package Simulation;

import DataControl.CSysCtrl;
import DataControl.GPS_GGA;
import DataControl.GPS_RMC;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SimpleFileEngine implements Runnable {

	private CSysCtrl mCSysCtrl = null;
	private BufferedReader mBufferedReader = null;

	public SimpleFileEngine(InputStream mInputStreamReader, CSysCtrl CSysCtrl) {
		mCSysCtrl = CSysCtrl;
		InputStreamReader isr = new InputStreamReader(mInputStreamReader);
		mBufferedReader = new BufferedReader(isr);
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * If the file cannot be opened, the stack trace is printed and no thread is started, so no
	 * data is ever delivered.
	 */
	public SimpleFileEngine(String file_path, CSysCtrl CSysCtrl) {
		mCSysCtrl = CSysCtrl;
		File file = new File(file_path);
		try {
			InputStream mInputStreamReader = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(mInputStreamReader);
			mBufferedReader = new BufferedReader(isr);
			Thread thread = new Thread(this);
			thread.start();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		String string = null;
		while (true) {
			try {
				// readLine returns null only at end of stream, which ends the loop.
				string = mBufferedReader.readLine();
				if (string != null) {
					String[] line = string.split(",");
					simulate(line);
					try {
						// This pause sets the replay rate to about three lines per second.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else
					break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
	}

	// Each line: latitude, longitude, height, direction, speed
	private void simulate(String[] line) {
		// Fields are taken by position, so a line with fewer than five fields or a non-numeric
		// field throws an unchecked exception, which run() does not catch and which ends the
		// thread.
		GPS_RMC m_stMwrmc = new GPS_RMC();
		m_stMwrmc.dbDirction = Double.parseDouble(line[3]);
		m_stMwrmc.dbHeight = Double.parseDouble(line[2]);
		m_stMwrmc.dbSpeed = Double.parseDouble(line[4]);
		m_stMwrmc.dbLongitude = Double.parseDouble(line[1]);
		m_stMwrmc.dbLatitude = Double.parseDouble(line[0]);

		GPS_GGA m_stMwgga = new GPS_GGA();
		m_stMwgga.fHDOP = 0.0f;
		m_stMwgga.fPDOP = 0.0f;
		m_stMwgga.fVDOP = 0.0f;
		// The GGA fields are fixed values; the satellite count is 10, so the cap at 12 never
		// changes it.
		m_stMwgga.nMode = 2;
		m_stMwgga.nPosedSati = 10;
		if (m_stMwgga.nPosedSati >= 12)
			m_stMwgga.nPosedSati = 12;
		m_stMwgga.nPosMode = 3;
		mCSysCtrl.ProcessGPSData(m_stMwgga, m_stMwrmc, 0);
	}
}

/*
 * Replays NMEA data from a file or stream and turns it into position updates for CSysCtrl. The
 * reader calls sentenceRead for RMC, GGA and GSA. GGA and GSA only refresh the cached quality
 * fields, while each RMC combines its own position, speed, course and time with those cached
 * values into GPS_RMC and GPS_GGA records. GPS status goes out through MatchAudioPlayer, and a
 * looping engine restarts the reader when reading stops, unless stopEngine was called.
 */
package Simulation;

import DataControl.CSysCtrl;
import DataControl.GPS_GGA;
import DataControl.GPS_RMC;

import GallaNex.MatchAudioPlayer;

import android.content.Context;

import entry.dsa2014.EntryApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.sf.marineapi.nmea.event.SentenceEvent;
import net.sf.marineapi.nmea.event.SentenceListener;
import net.sf.marineapi.nmea.parser.DataNotAvailableException;
import net.sf.marineapi.nmea.sentence.GGASentence;
import net.sf.marineapi.nmea.sentence.GSASentence;
import net.sf.marineapi.nmea.sentence.RMCSentence;
import net.sf.marineapi.nmea.sentence.Sentence;
import net.sf.marineapi.nmea.sentence.SentenceId;
import net.sf.marineapi.nmea.util.FaaMode;
import net.sf.marineapi.nmea.util.GpsFixStatus;
import net.sf.marineapi.nmea.util.Position;

import util.ToolUtil;

public class FileEngine implements SentenceListener {
	private boolean mIsLoop = false;
	private MatchAudioPlayer mAudioPlayer;
	private SentenceReaderEx reader;
	private Context mContext;
	private boolean isStopByHand = false;
	private CSysCtrl mCSysCtrl = null;

	/**
	 * Cached from the latest GGA and GSA sentences and read by the next RMC; until one arrives,
	 * the DOPs are zero and the mode fields are null.
	 */
	private double m_dGGAHDOP = 0;
	private double m_dGSAPDOP = 0;
	private double m_dGSAVDOP = 0;
	private int m_btGGANumOfSatsInUse;
	private double m_dGGAHeight;

	private FaaMode m_btGSAMode;
	private GpsFixStatus m_btGSAFixMode;

	public FileEngine(Context context, File file, CSysCtrl mCSysCtrl,
			boolean isloop, MatchAudioPlayer player) throws IOException {
		this.mAudioPlayer = player;
		mIsLoop = isloop;
		mContext = context;
		this.mCSysCtrl = mCSysCtrl;

		InputStream stream = new FileInputStream(file);
		reader = new SentenceReaderEx(stream);
		reader.addSentenceListener(this, SentenceId.RMC);
		reader.addSentenceListener(this, SentenceId.GGA);
		reader.addSentenceListener(this, SentenceId.GSA);
	}

	public FileEngine(Context context, InputStream input_stream,
			CSysCtrl mCSysCtrl, boolean isloop, MatchAudioPlayer player) throws IOException {
		this.mAudioPlayer = player;
		mContext = context;
		mIsLoop = isloop;
		this.mCSysCtrl = mCSysCtrl;

		System.out.println("FileEngine construction");
		
		InputStream stream = input_stream;
		reader = new SentenceReaderEx(stream);		
		reader.addSentenceListener(this, SentenceId.RMC);
		reader.addSentenceListener(this, SentenceId.GGA);
		reader.addSentenceListener(this, SentenceId.GSA);
	}



	public void start() {
		reader.start();
		isStopByHand = false;
	}

	public void stopEngine() {
		// The flag is set before stopping, so the resulting readingStopped callback does not
		// restart a looping engine.
		isStopByHand = true;
		reader.stop();
		reader.removeSentenceListener(this);
	}

	public void reStart() {
		reader.stop();
		reader.start();
	}

	@Override
	public void readingPaused() {
		System.out.println("-- Paused --");
	}

	@Override
	public void readingStarted() {
		System.out.println("-- Started --");
	}

	@Override
	public void readingStopped() {
		System.out.println("-- Stopped --");
		// Restarts only when looping was requested and the stop did not come from stopEngine, so
		// the end of a looping replay starts the reader again.
		if (mIsLoop&&!isStopByHand) {
			reader.start();
		}
	}

	@Override
	public void sentenceRead(SentenceEvent event) {
		Sentence sen = event.getSentence();
		if (sen.getSentenceId().compareTo("GPS") == 0) {
			sen.toSentence();
		}
		if (sen.getSentenceId().compareTo("RMC") == 0) {
			RMCSentence s = (RMCSentence) event.getSentence();
			// A DataNotAvailableException anywhere in this block skips ProcessGPSData, so that RMC
			// gives no update, though a false status may already have been broadcast.
			try {
				// A void status broadcasts false at once; the count clamp below then keeps the
				// count under three, so no true follows for the same sentence.
				if (s.getStatus().toChar() == 'V') {
					mAudioPlayer.SendGpsStatus(false);
				}
				Position pos = s.getPosition();
				double speed = s.getSpeed();
				double course = s.getCourse();
				
				int r = 0,y = 0,n= 0;
				int h = 0,min = 0,ts = 0;
				/* get date from RMC msg */
				{
					// Characters 0-1 go to r, 2-3 to y, and the rest, prefixed with "20", to n;
					// for example, "150623" gives r=15, y=6, n=2023.
					String tmp = s.getDate().toString();				
					r = Integer.valueOf(tmp.substring(0, 2));
					y = Integer.valueOf(tmp.substring(2, 4));
					n = Integer.valueOf("20"+tmp.substring(4));
				}
				
				/* get time from RMC msg */
				{
					h = s.getTime().getHour() + 8;
					min = s.getTime().getMinutes();
					ts = (int) s.getTime().getSeconds();
				}

				GPS_RMC m_stMwrmc = new GPS_RMC();
				m_stMwrmc.dbDirction = course;
				m_stMwrmc.dbHeight =m_dGGAHeight;
				m_stMwrmc.dbSpeed =speed*1.86;
				m_stMwrmc.dbLongitude = pos.getLongitude();
				m_stMwrmc.dbLatitude = pos.getLatitude();
				EntryApp.SetGPSInfo(m_stMwrmc.dbDirction, m_stMwrmc.dbLatitude,m_stMwrmc.dbLongitude);
				
				GPS_GGA m_stMwgga = new GPS_GGA();
				m_stMwgga.fHDOP =(float)m_dGGAHDOP;
				m_stMwgga.fPDOP = (float)m_dGSAPDOP;
				m_stMwgga.fVDOP = (float)m_dGSAVDOP;
				if(m_btGSAMode!=null)
					m_stMwgga.nMode =(m_btGSAMode.toChar()=='M')?2:1;
				else
					m_stMwgga.nMode=1;
				m_stMwgga.nPosedSati = m_btGGANumOfSatsInUse;
				
				// The count is capped at 12 and then made to agree with the RMC status: void with
				// 3 or more becomes 2, and active with under 3 becomes 3. For example, 15 active
				// gives 12, 1 active gives 3, and 8 void gives 2.
				if(m_stMwgga.nPosedSati <12)
					;
				else 
					m_stMwgga.nPosedSati = 12;
				
				if(s.getStatus().toChar()=='V'&&(m_stMwgga.nPosedSati>=3))
					m_stMwgga.nPosedSati = 2;
				
				if(s.getStatus().toChar()=='A') {
					if (m_stMwgga.nPosedSati < 3)
						m_stMwgga.nPosedSati = 3;
					/*---- only do when status is: activeness ----*/
					m_stMwrmc.ltime = EntryApp.getLTime(n,y,r,h,min,ts);
					// The result is split on commas: field 0 is parsed into gpsDate and field 1
					// into gpsTime.
					String UTCtime = ToolUtil.gpstimeString(m_stMwrmc.ltime);
					m_stMwrmc.gpsDate = Integer.parseInt(UTCtime.split(",")[0]);
					m_stMwrmc.gpsTime = Integer.parseInt(UTCtime.split(",")[1]);
				}
				
				// Always true for an active fix, since the clamp above guarantees at least 3.
				if(m_stMwgga.nPosedSati>=3)
					mAudioPlayer.SendGpsStatus(true);
				
				if(m_btGSAFixMode!=null)
					m_stMwgga.nPosMode = m_btGSAFixMode.toInt();
				else
					m_stMwgga.nPosMode = 1;
				mCSysCtrl.ProcessGPSData(m_stMwgga,m_stMwrmc,0);
			} catch (DataNotAvailableException e) {
			}
		} else if (sen.getSentenceId().compareTo("GGA") == 0) {
			GGASentence s = (GGASentence) event.getSentence();
			try {
				m_dGGAHDOP = s.getHorizontalDOP();
				m_btGGANumOfSatsInUse = s.getSatelliteCount();
				m_dGGAHeight = s.getAltitude();
			} catch (DataNotAvailableException e) {
				// Missing GGA data zeroes all three cached values, so the next RMC reports zero
				// height and zero satellites.
				m_dGGAHDOP = 0;
				m_btGGANumOfSatsInUse = 0;
				m_dGGAHeight = 0;
			}
		} else if (sen.getSentenceId().compareTo("GSA") == 0) {
			GSASentence s = (GSASentence) event.getSentence();
			try {
				m_dGSAPDOP = s.getPositionDOP();
				m_dGSAVDOP = s.getVerticalDOP();
				m_btGSAMode =s.getMode();
				m_btGSAFixMode = s.getFixStatus(); 
			} catch (DataNotAvailableException e) {
				// Only the DOPs are reset here; mode and fix status keep whatever was last
				// assigned.
				m_dGSAPDOP = 0;
				m_dGSAVDOP = 0;
			}
		}
	}
	
	/**
	 *  Increase or decrease simulation rate
	 *  if increase = 0:
	 *  	SimRate is decrease
	 *  otherwise:
	 *  	SimRate is increase
	 */
	public void changeSimRate(long increase) {
			reader.changeSimRate(increase);
	}
	
	public void pause(boolean pause) {
		reader.pause(pause);
	}
}

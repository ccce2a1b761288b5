/*
 * Keeps three camera lists (added, deleted and modified), each loaded at construction from a
 * DES-encrypted text file and rewritten whole after every change. A DataBlock decrypts its file
 * into memory and parses one comma-separated DSAPoint per line up to an "end" line. To save, it
 * writes plaintext to a temporary file, encrypts that beside the old file, then swaps it in.
 * Points are matched across lists by another_lat, another_lng and bAngle, so those three fields
 * act as a camera's identity. loadData picks added cameras near a position and heading,
 * FilterSystemCamer drops cameras found in the delete or modify lists, and AddCamer, ModiCamer and
 * DelCamer move entries between lists before saving.
 */
package DataControl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.Key;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import loader.DSAPoint;

import util.Cal;
import util.D_Log;

public class CUserDefineCamer
{
	/**
	 * In-memory lists mirrored to the useradd, userdel and usermod files; code here changes them
	 * through getmList and then calls saveFile to persist.
	 */
	private DataBlock m_listAddCam;
	private DataBlock m_listDelCam;
	private DataBlock m_listModCam;
	/**
	 * Used only by the no-argument constructor, which appends the path suffixes below to it.
	 */
	private static final String BASE_PATH = "E:\\";

	/**
	 * Each path has no extension: getInputStream reads "<path>.dat", and saveFile writes
	 * "<path>_2.dat" as plaintext before encrypting it to "<path>.dat".
	 */
	private static final String ADD_PATH = "/user/useradd";
	private static final String DEL_PATH = "/user/userdel";
	private static final String MOD_PATH = "/user/usermod";

	/**
	 * Holds a copy of the last point stored by ModiCamer's modify branch; starts with zero
	 * position and angle.
	 */
	private DSAPoint mLastcam;

	/**
	 * A missing list file yields a null stream and therefore an empty list, not an error.
	 */
	public CUserDefineCamer()
	{
		m_listAddCam = new DataBlock(getInputStream(BASE_PATH + ADD_PATH),
				BASE_PATH + ADD_PATH);
		m_listDelCam = new DataBlock(getInputStream(BASE_PATH + DEL_PATH),
				BASE_PATH + DEL_PATH);
		m_listModCam = new DataBlock(getInputStream(BASE_PATH + MOD_PATH),
				BASE_PATH + MOD_PATH);
		mLastcam = new DSAPoint();
		mLastcam.another_lat = 0;
		mLastcam.another_lng = 0;
		mLastcam.bAngle = 0;
	}

	public CUserDefineCamer(String base_dir)
	{

		// Creates the user directory so later saves can open files in it; mkdir makes only this
		// last level, so base_dir itself must already exist.
		File file = new File(base_dir + "/user");
		if (!file.exists())
			file.mkdir();
		m_listAddCam = new DataBlock(getInputStream(base_dir + ADD_PATH),
				base_dir + ADD_PATH);
		m_listDelCam = new DataBlock(getInputStream(base_dir + DEL_PATH),
				base_dir + DEL_PATH);
		m_listModCam = new DataBlock(getInputStream(base_dir + MOD_PATH),
				base_dir + MOD_PATH);
		mLastcam = new DSAPoint();
		mLastcam.another_lat = 0;
		mLastcam.another_lng = 0;
		mLastcam.bAngle = 0;
	}

	/**
	 * One encrypted list file plus its parsed points; loading happens in the constructor, saving
	 * on each saveFile call.
	 */
	private class DataBlock
	{
		private static final String FEILD_STRING = "DATA_KEY_PLACEHOLDER";
		private static final String FIELD_SPLITTER = ",";
		/**
		 * ParseOneline skips lines with fewer than this many comma fields; any extra fields are
		 * ignored.
		 */
		private static final int FIELD_COUNT = 10;
		private static final int LAT_INDEX = 0, LON_INDEX = 1, ANGLE_INDEX = 2;
		private static final int MODE_INDEX = 3, VOICE_INDEX = 4, NOUSE_INDEX =5;
		private static final int ISSTART_INDEX = 6, RECORDINDEX_INDEX = 7;
		private static final int ANOTHER_LAT_INDEX = 8, ANOTHER_LNG_INDEX = 9;
		private static final int ISUSER_INDEX = 10;

		public List<DSAPoint> mList = new ArrayList<DSAPoint>();

		public List<DSAPoint> getmList()
		{
			return mList;
		}

		/**
		 * Base path without extension, used to build both the plaintext and the encrypted file
		 * names.
		 */
		private String mFileStr;

		public DataBlock(InputStream is, String FileStr)
		{
			mFileStr = FileStr;
			ConstructList(is);
		}

		/**
		 * Decrypts the whole stream into memory, then reads lines; line_index starts at -1 so the
		 * first parsed line gets 0. Returns false on a null stream, a key or cipher failure, or a
		 * read error, and lines parsed before a failure stay in mList.
		 */
		private boolean ConstructList(InputStream is)
		{
			if (null == is)
				return false;
			DESEncrypt dec = new DESEncrypt();
			BufferedReader bReader;
			int line_index = -1;
			try
			{
				String key = String.format("%s-2", FEILD_STRING);
				dec.initialize_decryptKey(key);
				bReader = dec.decrypt(is);
			} catch (Exception e1)
			{
				e1.printStackTrace();
				return false;
			}
			try
			{
				String one_line;
				while (null != (one_line = bReader.readLine()))
				{
					// The "end" marker is written by saveFile; anything after it is ignored.
					if (one_line.equals("end"))
						break;
					line_index++;
					ParseOneline(one_line, line_index);
				}
				bReader.close();
				return true;
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * Field order is lat, lon, angle, mode, voice, nouse, isstart, recordindex, another_lat,
		 * another_lng. A short line returns false and adds nothing. A non-numeric field throws
		 * NumberFormatException, which neither this method nor ConstructList catches, so it
		 * reaches the DataBlock constructor.
		 */
		private boolean ParseOneline(String one_line, int line_index)
		{
			boolean ok = false;
			do
			{
				String[] fields = one_line.split(FIELD_SPLITTER);
				if (fields.length < FIELD_COUNT)
					break;
				DSAPoint data = new DSAPoint();
				// lLatitude and lLongitude come from fields 0 and 1, while the camera's own
				// position (another_lat, another_lng) comes from fields 8 and 9.
				data.bAngle = Short.parseShort(fields[ANGLE_INDEX]);
				data.bMode = Short.parseShort(fields[MODE_INDEX]);
				data.bNoUse = Short.parseShort(fields[NOUSE_INDEX]);
				data.lLatitude = Long.parseLong(fields[LAT_INDEX]);
				data.lLongitude = Long.parseLong(fields[LON_INDEX]);
				data.setVoice(Short.parseShort(fields[VOICE_INDEX]));

				data.another_lat = Long.parseLong(fields[ANOTHER_LAT_INDEX]);
				data.another_lng = Long.parseLong(fields[ANOTHER_LNG_INDEX]);

				data.setRecordIndex(Long.parseLong(fields[RECORDINDEX_INDEX]),
						Short.parseShort(fields[ISSTART_INDEX]));

				mList.add(data);
				ok = true;
			} while (false);
			return ok;
		}

		/**
		 * Returns true only if encryption and the file swap succeed. If the plaintext file cannot
		 * be opened, it returns false and leaves the encrypted file untouched. A failed write for
		 * one point is logged and the loop continues with the next.
		 */
		public boolean saveFile()
		{
			boolean ok = false;
			do
			{
				String decString = String.format("%s_2.dat", mFileStr);
				FileWriter fileWriter = null;
				try
				{
					fileWriter = new FileWriter(decString, false);
				} catch (IOException e1)
				{
					e1.printStackTrace();
				}
				if (null == fileWriter)
					break;
				Iterator<DSAPoint> it = mList.iterator();
				while (it.hasNext())
				{
					DSAPoint data = it.next();
					// No line separator is added here, so each line ends only where format() ends
					// it.
					String one_line = data.format();
					try
					{
						fileWriter.write(one_line);
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				try
				{
					fileWriter.write("end\r\n");
					fileWriter.close();
					// Encryption must finish before the plaintext copy is deleted below.
					ok = EncodeBlock(decString);

					// The plaintext copy is deleted even when encryption failed.
					File file = new File(decString);
					if (file.exists())
					{
						boolean d = file.delete();
						if (!d)
						{
							D_Log.i(String.format(
									"delete file=%s failed!!!!\r\n", decString));
						}

					}
				} catch (IOException e)
				{
					e.printStackTrace();
				}

			} while (false);
			return ok;
		}

		/**
		 * Encrypts into "<path>.dat.new", deletes the old "<path>.dat", then renames the new file
		 * into place. Returns false if the rename fails or any step throws.
		 */
		private boolean EncodeBlock(String fileName)
		{
			String enc_file_path = String.format("%s.dat", mFileStr);
			DESEncrypt encrypt = new DESEncrypt();
			String key = String.format("%s-2", FEILD_STRING);
			try
			{
				// Encrypted beside the old file first, so a failure leaves the old list in place.
				encrypt.initialize_encryptKey(key);
				encrypt.encrypt(fileName, enc_file_path + ".new");
				// The old file is removed first because File.renameTo can fail when the target
				// already exists.
				File file = new File(enc_file_path);
				if (file.exists())
				{
					boolean d = file.delete();
					if (!d)
					{
						D_Log.i(String
								.format("!!!!!you must have cause some resource leak,file=%s\r\n",
										enc_file_path));
					}

				} else
				{
					D_Log
							.i(String
									.format(
											"!!!!!!!something must be wrong,you should correct it!file=%s\r\n",
											enc_file_path));
				}

				if (!new File(enc_file_path + ".new").renameTo(file))
					return false;

			} catch (Exception e)
			{
				e.printStackTrace();
				return false;

			}
			return true;
		}

	};

	/**
	 * Opens "<path>.dat" and returns null when it is missing, which DataBlock treats as an empty
	 * list. DESEncrypt.decrypt(InputStream) closes the returned stream.
	 */
	private InputStream getInputStream(String filepath)
	{
		InputStream is = null;
		String block_path = String.format("%s.dat", filepath);

		File file = new File(block_path);

		try
		{
			is = new FileInputStream(file);
		} catch (FileNotFoundException e)
		{
			return null;
		}

		return is;
	}

	/**
	 * Coordinates are in units of 1e-5 degrees and angles in degrees; distances are measured to
	 * the camera's own position (another_lat, another_lng). The camera passes only if its bAngle
	 * is within 28 of the heading (diff ≥ 332 counts as wrapped), it lies inside a 1500-unit box
	 * and under 850 m away, the bearing to it is within 25 of the heading, and stepping forward
	 * does not take you farther from it. Example: heading 5 and camera angle 350 gives diff 345,
	 * which passes; heading 90 and camera angle 130 gives 40, which fails.
	 */
	public boolean CheckCamerInDistance(long lat, long lon, short nAngle,
			DSAPoint dsaPoint)
	{
		boolean find = false;

		do
		{
			int nAngleDiff = Math.abs(dsaPoint.bAngle - nAngle);
			if (nAngleDiff >= 332 || nAngleDiff <= 28)
			{

				// Cheap box reject before the trigonometric distance below.
				if (1500 <= Math.abs(dsaPoint.another_lat - lat)
						|| 1500 <= Math.abs(dsaPoint.another_lng - lon))
				{
					break;
				}

				// CalculateGeoDistance takes longitude before latitude.
				long nDistance = CalculateGeoDistance(lon, lat,
						dsaPoint.another_lng, dsaPoint.another_lat);
				if (nDistance >= 850)
					break;

				int[] nD = Cal.CalVirtualDistance(nAngle);
				int nDx = nD[0];
				int nDy = nD[1];

				long nDistance2 = CalculateGeoDistance(nDx + lon, nDy + lat,
						dsaPoint.another_lng, dsaPoint.another_lat);
				int nAngle0 = Cal.CalLineAngle(lon, lat,
						dsaPoint.another_lng, dsaPoint.another_lat);

				int nAngleDiff2 = Math.abs(nAngle - nAngle0);

				if (nAngleDiff2 > 25 && nAngleDiff2 < 335)
					break;

				// If the point shifted forward by Cal.CalVirtualDistance's offset is farther than
				// the current position, the camera is behind, so only equal-or-nearer passes.
				if (nDistance < nDistance2)
					break;
				find = true;
			}
		} while (false);

		return find;
	}

	/**
	 * Searches only the added list, iterating a copy of it. Returns null, not an empty array, when
	 * nothing matches.
	 */
	public DSAPoint[] loadData(long lat, long lon, short nAngle, long offset)
	{

		List<DSAPoint> targetList = new ArrayList<DSAPoint>();

		List<DSAPoint> addlist = new ArrayList<DSAPoint>();
		addlist.addAll(m_listAddCam.getmList());

		Iterator<DSAPoint> it = addlist.iterator();
		while (it.hasNext())
		{
			DSAPoint dsaPoint = it.next();
			if (CheckCamerInDistance(lat, lon, nAngle, dsaPoint))
			{
				targetList.add(dsaPoint);
			}

		}

		DSAPoint[] target = null;
		if (targetList.size() > 0)
		{
			target = targetList.toArray(new DSAPoint[0]);
			target = (DSAPoint[]) target;
		}
		return target;

	}

	/**
	 * Returns a new DSAPoint filled via copyData from the first modify-list entry with the same
	 * identity fields, or null if there is none.
	 */
	public DSAPoint SearchModCam(DSAPoint dsaPoint)
	{
		DSAPoint modcam = null;

		int index = -1;
		for (int i = 0; i < m_listModCam.getmList().size(); i++)
		{
			DSAPoint camer_Define = (DSAPoint) m_listModCam.getmList().get(i);
			if (camer_Define.another_lat == dsaPoint.another_lat
					&& camer_Define.another_lng == dsaPoint.another_lng
					&& camer_Define.bAngle == dsaPoint.bAngle)
			{
				index = i;
				break;
			}
		}
		if (index != -1)
		{
			modcam = new DSAPoint();
			modcam.copyData((DSAPoint) m_listModCam.getmList().get(index));
		}
		return modcam;
	}

	/**
	 * Keeps points found in neither the delete nor the modify list; returns null when none
	 * survive. The array itself must not be null.
	 */
	public DSAPoint[] FilterSystemCamer(DSAPoint[] dsaPoint)
	{
		List<DSAPoint> targetList = new ArrayList<DSAPoint>();
		for (int i = 0; i < dsaPoint.length; i++)
		{
			if (SearchFromList(m_listDelCam, dsaPoint[i]) == -1
					&& SearchFromList(m_listModCam, dsaPoint[i]) == -1)
			{
				targetList.add(dsaPoint[i]);
			}
		}
		DSAPoint[] target = null;
		if (targetList.size() > 0)
		{
			target = targetList.toArray(new DSAPoint[0]);
			target = (DSAPoint[]) target;
		}
		return target;
	}

	/**
	 * True when the point is in the delete list; the modify list is not consulted.
	 */
	public boolean FilterSystemOneCamer(DSAPoint dsaPoint)
	{
		return (SearchFromList(m_listDelCam, dsaPoint) != -1);
	}

	/**
	 * Haversine distance on a sphere of radius 6378137 m, with inputs in 1e-5 degrees and the
	 * result truncated to whole meters. Example: a 100-unit latitude difference (0.001°) at the
	 * same longitude gives about 111 m.
	 */
	public static long CalculateGeoDistance(long l_long1, long l_lat1,
			long l_long2, long l_lat2)
	{
		double long1 = ((double) l_long1) / 100000;
		double lat1 = ((double) l_lat1) / 100000;
		double long2 = ((double) l_long2) / 100000;
		double lat2 = ((double) l_lat2) / 100000;
		double R = 6378137;
		lat1 = (lat1 * Math.PI) / 180.0;
		lat2 = (lat2 * Math.PI) / 180.0;
		double a = lat1 - lat2;
		double b = (long1 - long2) * Math.PI / 180.0;

		double sa2 = Math.sin(a / 2.0);
		double sb2 = Math.sin(b / 2.0);

		double d = 2 * R
				* Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1)
						* Math.cos(lat2) * sb2 * sb2));

		return (long) d;
	}

	/**
	 * Linear search that returns the first index whose another_lat, another_lng and bAngle all
	 * match, or -1.
	 */
	public int SearchFromList(DataBlock listAddCam, DSAPoint dsaPoint)
	{
		int index = -1;
		for (int i = 0; i < listAddCam.getmList().size(); i++)
		{
			DSAPoint camer_Define = (DSAPoint) listAddCam.getmList().get(i);
			if (camer_Define.another_lat == dsaPoint.another_lat
					&& camer_Define.another_lng == dsaPoint.another_lng
					&& camer_Define.bAngle == dsaPoint.bAngle)
			{
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * A duplicate by identity fields returns false without saving; otherwise the point is appended
	 * and the result of the file save is returned.
	 */
	public boolean AddCamer(DSAPoint cam)
	{
		if (SearchFromList(m_listAddCam, cam) != -1)
		{
			return false;
		}
		m_listAddCam.getmList().add(cam);
		return m_listAddCam.saveFile();
	}

	/**
	 * another_lat and another_lng hold the camera's own position, while lLatitude and lLongitude
	 * hold a point placed distance meters back along wAngle - 180 via Cal. Speed limit ≤50 gives
	 * 250, ≤60 gives 400, ≤80 gives 500, else 800, and voice type > 80 forces 500. Example: limit
	 * 100 with voice 90 gives 500.
	 */
	public boolean AddCamer(Camera_Define cam)
	{
		DSAPoint point = new DSAPoint();

		point.another_lat = cam.lLatitude;
		point.another_lng = cam.lLongitude;
		point.bAngle = cam.wAngle;
		point.bMode = cam.bMode;
		point.bNoUse = 0;
		int distance = 800;
		if (cam.wSpeedLimit <= 50)
		{
			distance = 250;
		} else if (cam.wSpeedLimit <= 60)
		{
			distance = 400;
		} else if (cam.wSpeedLimit <= 80)
		{
			distance = 500;
		}
		int nAngle = cam.wAngle - 180;
		if (cam.wVoiceType > 80)
		{
			distance = 500;
		}
		point.lLatitude = Cal.CalLat(cam.lLongitude, cam.lLatitude,
				nAngle, distance);
		point.lLongitude = Cal.CalLong(cam.lLongitude,
				cam.lLatitude, nAngle, distance);

		point.setVoice(cam.wVoiceType);

		// New entries start with record index 0 and start flag 1.
		point.setRecordIndex(0, (short) 1);

		return AddCamer(point);
	}

	/**
	 * A camera the user added is replaced in place and moved to the end of the add list, and only
	 * the add file is saved. Otherwise any earlier modify and delete entries for it are removed
	 * and it is appended to the modify list. The delete file is saved only if an entry was
	 * removed, and its result is ignored; the modify-file save result is returned.
	 */
	public boolean ModiCamer(DSAPoint thecam)
	{
		boolean bRet = true;
		int findAddListIndex = SearchFromList(m_listAddCam, thecam);
		if (findAddListIndex != -1)
		{
			m_listAddCam.getmList().remove(findAddListIndex);
			m_listAddCam.getmList().add(thecam);
			bRet = m_listAddCam.saveFile();
		} else
		{
			int findModListIndex = SearchFromList(m_listModCam, thecam);
			if (findModListIndex != -1)
				m_listModCam.getmList().remove(findModListIndex);

			int findDelListIndex = SearchFromList(m_listDelCam, thecam);
			if (findDelListIndex != -1)
			{
				m_listDelCam.getmList().remove(findDelListIndex);
				m_listDelCam.saveFile();
			}

			mLastcam.copyData(thecam);
			m_listModCam.getmList().add(thecam);
			bRet = m_listModCam.saveFile();
		}
		return bRet;
	}

	/**
	 * A camera the user added is simply removed from the add list. Otherwise it replaces any
	 * existing delete entry, and any modify entry for it is dropped. Only the delete-file save
	 * result is returned.
	 */
	public boolean DelCamer(DSAPoint thecam)
	{
		boolean bRet = true;
		int findAddListIndex = SearchFromList(m_listAddCam, thecam);
		if (findAddListIndex != -1)
		{
			m_listAddCam.getmList().remove(findAddListIndex);
			bRet = m_listAddCam.saveFile();
		} else
		{
			boolean bNeedSaveMod = false;
			int findModListIndex = SearchFromList(m_listModCam, thecam);
			if (findModListIndex != -1)
			{
				m_listModCam.getmList().remove(findModListIndex);
				bNeedSaveMod = true;
			}

			int findDelListIndex = SearchFromList(m_listDelCam, thecam);
			if (findDelListIndex != -1)
				m_listDelCam.getmList().remove(findDelListIndex);
			m_listDelCam.getmList().add(thecam);
			if (bNeedSaveMod)
				m_listModCam.saveFile();
			bRet = m_listDelCam.saveFile();
		}
		return bRet;
	}

	/**
	 * Wraps the "DES" Cipher with the provider's default mode and padding; the matching initialize
	 * method must run before any encrypt or decrypt call.
	 */
	private class DESEncrypt
	{
		private Cipher encryptCipher = null;
		private Cipher decryptCipher = null;

		public void initialize_encryptKey(String keyValue) throws Exception
		{
			Key key = getKey(keyValue.getBytes());
			encryptCipher = Cipher.getInstance("DES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);

		}

		public void initialize_decryptKey(String keyValue) throws Exception
		{
			Key key = getKey(keyValue.getBytes());
			decryptCipher = Cipher.getInstance("DES");
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
		}

		// DES key from the first 8 bytes of the given bytes, zero-padded
		private Key getKey(byte[] arrBTmp) throws Exception
		{
			byte[] arrB = new byte[8];
			for (int i = 0; i < arrBTmp.length && i < arrB.length; i++)
			{
				arrB[i] = arrBTmp[i];
			}
			Key key = new javax.crypto.spec.SecretKeySpec(arrB, "DES");

			return key;
		}

		public byte[] encrypt(byte[] arrB) throws Exception
		{
			return encryptCipher.doFinal(arrB);
		}

		public byte[] decrypt(byte[] arrB) throws Exception
		{
			return decryptCipher.doFinal(arrB);
		}

		/**
		 * The read loop stops on a zero-length read as well as at end of stream.
		 */
		public void encrypt(String sourceFileName, String destinationFileName)
				throws Exception
		{
			InputStream is = new FileInputStream(sourceFileName);
			OutputStream out = new FileOutputStream(destinationFileName);
			CipherInputStream cis = new CipherInputStream(is, encryptCipher);
			byte[] buffer = new byte[1024];
			int r;
			while ((r = cis.read(buffer)) > 0)
			{
				out.write(buffer, 0, r);
			}
			cis.close();
			is.close();
			out.close();
		}

		public void decrypt(String sourceFileName, String destinationFileName)
				throws Exception
		{
			InputStream is = new FileInputStream(sourceFileName);
			OutputStream out = new FileOutputStream(destinationFileName);
			CipherOutputStream cos = new CipherOutputStream(out, decryptCipher);
			byte[] buffer = new byte[1024];
			int r;
			while ((r = is.read(buffer)) >= 0)
			{
				cos.write(buffer, 0, r);
			}
			cos.close();
			out.close();
			is.close();
		}

		/**
		 * Decrypts the whole stream into memory and closes the input. The reader decodes bytes
		 * with the platform default charset.
		 */
		public BufferedReader decrypt(InputStream is) throws Exception
		{

			OutputStream out = new ByteArrayOutputStream();
			CipherOutputStream cos = new CipherOutputStream(out, decryptCipher);
			byte[] buffer = new byte[1024];
			int r;
			while ((r = is.read(buffer)) >= 0)
			{
				cos.write(buffer, 0, r);
			}

			// Closing the cipher stream runs doFinal, which writes the last block and strips
			// padding; calling toByteArray before this would miss that data.
			cos.close();
			byte[] bA = ((ByteArrayOutputStream) out).toByteArray();
			BufferedReader bReader = new BufferedReader(
					new InputStreamReader(new ByteArrayInputStream(bA)));
			out.close();
			is.close();
			return bReader;
		}

		public BufferedReader decrypt(String sourceFileName) throws Exception
		{
			InputStream is = new FileInputStream(sourceFileName);
			OutputStream out = new ByteArrayOutputStream();
			CipherOutputStream cos = new CipherOutputStream(out, decryptCipher);
			byte[] buffer = new byte[1024];
			int r;
			while ((r = is.read(buffer)) >= 0)
			{
				cos.write(buffer, 0, r);
			}

			cos.close();
			byte[] bA = ((ByteArrayOutputStream) out).toByteArray();
			BufferedReader bReader = new BufferedReader(
					new InputStreamReader(new ByteArrayInputStream(bA)));
			out.close();
			is.close();
			return bReader;
		}
	}
}

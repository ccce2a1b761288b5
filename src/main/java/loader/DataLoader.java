/*
 * Serves points near a position from block files that split a latitude range into equal bands. The
 * constructor reads datinfo.txt for the range, band width and block count. loadData keeps a window
 * of DataBlock objects in ascending index order: it unloads blocks outside the requested band and
 * loads new ones at either end, so nearby queries reuse decoded blocks. It then concatenates their
 * points, narrows them by latitude with findIndex plus a four-point margin, and filters them by
 * longitude.
 */
package loader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataLoader {
	private DatInfo datInfo;
	private String dirPath;
	private int blockCount;
	/**
	 * Kept sorted by block index through loadBlock's prepend or append choice; loadData treats the
	 * first and last entries as the current window.
	 */
	private List blocks;

	public DataLoader(String dir) {
		this.blockCount = 0;
		this.blocks = new ArrayList();
		this.dirPath = dir;
		this.datInfo = this.loadDatInfo();
	}

	// Binary search for the point whose latitude is closest to the key.
	private static int findIndex(final List arr, final long key) {
		// Returns the last probed index whose latitude is not above key. For latitudes
		// 10,20,30,40,50 and key 35, it probes 2 (30), then 3 (40 > 35, so high becomes 3), and
		// stops at 2. An empty list gives -1, and a list of one or two elements gives 0 without
		// probing.
		long high = arr.size() - 1;
		long mid = high + 0 >> 1;
		// Since + binds tighter than >>, mid + high >> 1 is (mid + high) / 2. When a probe lies
		// above key, mid is reset to low so that low is kept. The loop ends once mid meets low or
		// high, or at a null entry.
		for (long low = 0; mid != high && mid != low; low = mid, mid = mid + high >> 1) {
			DSAPoint pt = (DSAPoint) arr.get((int) mid);
			if (pt == null)
				break;
			if (pt.lLatitude > key) {
				high = mid;
				mid = low;
			}
		}
		return (int) mid;
	}

	private InputStream openBlockStream(final int i) {
		// A missing file yields null, which loadBlock treats as an absent block.
		final String filepath = String.format("%s/wlds_datablock_%d.dat", this.dirPath, new Integer(i));
        File f = new File(filepath);
        FileInputStream fis = null;
        try {
			fis = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			
		}

		return fis;
	}

	private DatInfo loadDatInfo() {
		DatInfo datinfo ;
		String infofile_path = this.dirPath + "/datinfo.txt";
		File infofile = new File(infofile_path);
		FileInputStream infoin;
		try {
			infoin = new FileInputStream(infofile);
			InputStreamReader inreader = new InputStreamReader(infoin);
			BufferedReader buffinreader = new BufferedReader(inreader);
			// Five name:value lines are read in a fixed order: version, blocksize, minlat, maxlat,
			// count. A line with another name falls back to that field's default, and a
			// non-numeric value throws NumberFormatException out of the constructor.
			String line = buffinreader.readLine();
			datinfo = new DatInfo();
			if (line != null) {
				String[] strs = line.split(":");
                long version = 0;
                if (strs.length == 2 && strs[0].equals("version")) {
                    version = Long.parseLong(strs[1]);
                }
                datinfo.mDatVersion = version;
			}
			else
			{
				datinfo.mDatVersion = 0;
			}

            line = buffinreader.readLine();
            if(line != null){
                String[] strs = line.split(":");
                long blocksize = 2800;
                if (strs.length == 2 && strs[0].equals("blocksize")) {
                	blocksize = Long.parseLong(strs[1]);
                }
                datinfo.mBlockOffset = blocksize;
                // A zero width would divide by zero when blockCount is computed.
                if (datinfo.mBlockOffset == 0) {
                	datinfo.mBlockOffset = 1024*1024 -1;
                }
            } else {
            	datinfo.mBlockOffset = 2800;
            }

            line = buffinreader.readLine();
            if(line != null){
                String[] strs = line.split(":");
                long minlat = 0;
                if (strs.length == 2 && strs[0].equals("minlat")) {
                	minlat = Long.parseLong(strs[1]);
                }
                datinfo.mMinLat = minlat;
            } else {
            	datinfo.mMinLat = 0;
            }

            line = buffinreader.readLine();
            if(line != null){
                String[] strs = line.split(":");
                long maxlat = 9000000;
                if (strs.length == 2 && strs[0].equals("maxlat")) {
                	maxlat = Long.parseLong(strs[1]);
                }
                datinfo.mMaxLat = maxlat;
            } else {
                datinfo.mMaxLat = 9000000;
            }

            line = buffinreader.readLine();
            if(line != null){
                String[] strs = line.split(":");
                long count = 0;
                if (strs.length == 2 && strs[0].equals("count")) {
                	count = Long.parseLong(strs[1]);
                }
                datinfo.mSize = count;
            }else {
            	datinfo.mSize = 0;
            }

			// With the fallback values, (5301201 - 1821566) / 2800 = 1242, so block indexes run
			// from 0 to 1242 inclusive.
			blockCount = (int) ((datinfo.mMaxLat - datinfo.mMinLat) / datinfo.mBlockOffset);

			infoin.close();
			inreader.close();
			buffinreader.close();
		} catch (FileNotFoundException e) {
			datinfo = new DatInfo();
			datinfo.mBlockOffset = 2800;
			datinfo.mDatVersion = 1;
			datinfo.mMinLat=1821566;
			datinfo.mMaxLat=5301201;
			datinfo.mSize = 0;
			blockCount = (int) ((datinfo.mMaxLat - datinfo.mMinLat) / datinfo.mBlockOffset);
		} catch (IOException e) {
			e.printStackTrace();			
			datinfo = new DatInfo();
			datinfo.mBlockOffset = 2800;
			datinfo.mDatVersion = 1;
			datinfo.mMinLat=1821566;
			datinfo.mMaxLat=5301201;
			datinfo.mSize = 0;
			blockCount = (int) ((datinfo.mMaxLat - datinfo.mMinLat) / datinfo.mBlockOffset);
		}
		return datinfo;
	}

	private void loadBlock(int index, boolean flag) {
		if (index > this.blockCount) {
			return;
		}
		InputStream blockin = openBlockStream(index);
		if (blockin != null) {
            // create the data block.
            DataBlock block = new DataBlock(this, blockin, index);
            // Appending when loading upward and prepending when loading downward keeps the list
            // sorted. A block whose decryption failed is still added, with no points.
            if (flag) {
                this.blocks.add(block);
            } else {
                this.blocks.add(0, block);
            }
		}
	}
	
    public DatInfo getDatInfo(){
        return this.datInfo;
    }

    /**
     * 读取指定经纬度范围内的路况点。
     * @param   lat
     *          中心点纬度。
     * @param   lon
     *          中心点经度。
     * @param   range
     *          经纬度扫描范围，决定了该方法取出多少数据。
     * @return  指定经纬度范围内的路况点。
     *          没有路况点则返回null。
     */
	public DSAPoint[] loadData(long lat, long lon, long range) 
	{
        long minlat;
        minlat = lat - range;
        
        // The bounds are clamped to the file's range. A band wholly outside that range drops every
        // block, and the call then returns null.
        if (minlat < this.datInfo.mMinLat) {
            minlat = this.datInfo.mMinLat;
        }
        if (minlat > this.datInfo.mMaxLat) {
            // latitude is out region.
            this.blocks.clear();
        } else {
            long maxlat = lat + range;
            if (maxlat > this.datInfo.mMaxLat) {
                maxlat = this.datInfo.mMaxLat;
            }
            if (maxlat < this.datInfo.mMinLat) {
                this.blocks.clear();
            } else {
                // The bounds become offsets from minLat, which are then divided into block
                // indexes. With minLat 1821566, width 2800, lat 1830000 and range 3000, the
                // offsets are 5434 and 11434, giving blocks 1 to 4.
                minlat -= this.datInfo.mMinLat;
                maxlat -= this.datInfo.mMinLat;

                int prevstart = (int) (minlat / this.datInfo.mBlockOffset);
                int index = (int) (maxlat / this.datInfo.mBlockOffset);

                if (prevstart < 0) {
                    prevstart = 0;
                }
                if (index > this.blockCount) {
                    index = this.blockCount;
                }

                // When nothing is loaded, both stay -1. The removal loop then matches nothing, the
                // downward loop does not run, and the upward loop loads prevstart to index.
                int previousStart = -1, previousEnd = -1;
                if (this.blocks.size() > 0) {
                    DataBlock previousFirstBlock = (DataBlock) this.blocks.get(0);
                    previousStart = (int) previousFirstBlock.getBlockIndex();

                    DataBlock previousLastBlock = (DataBlock) this
                            .blocks.get(this.blocks.size() - 1);
                    previousEnd = (int) previousLastBlock.getBlockIndex();
                }

                // Drops the old window's blocks that lie outside prevstart..index; for example, an
                // old window of 3..6 and a new one of 1..4 removes 5 and 6.
                for (int i = previousStart; i <= previousEnd; i++) {
                    if (i < prevstart || i > index) {
                        // remove no match block.
                        Iterator it = this.blocks.iterator();
                        while (it.hasNext()) {
                            DataBlock block = (DataBlock) it.next();
                            if (block.getBlockIndex() == i) {
                                block.clear();
                                it.remove();
                            }
                        }
                    }
                }

                // Loads indexes below the old window from high to low, prepending each; for old
                // 3..6 and new 1..4, it prepends 2, then 1. Indexes inside the old window are
                // never reloaded.
                for(int j = Math.min(previousStart - 1, index); j >= prevstart; --j) {
                    this.loadBlock(j, false);
                }

                // When the new window lies wholly above the old one, max picks prevstart, so only
                // the new window is loaded.
                for(int j = Math.max(previousEnd + 1, prevstart); j <= index; ++j) {
                    this.loadBlock(j, true);
                }
            }
        }

        if (this.blocks.size() == 0) {
            System.out.println("DataLoader::loadData:no data load");
            return null;
        }
		
        List sorted = new ArrayList();
        for(Object b : this.blocks){
            sorted.addAll(((DataBlock) b).getPoints());
        }

        int max = sorted.size();
        minlat = lat - range;
        if (minlat < this.datInfo.mMinLat) {
            minlat = this.datInfo.mMinLat;
        }
        int start = findIndex(sorted, minlat);

        // findIndex only brackets the bound, so four extra points are kept on each side, clamped
        // to the list. An empty list gives start 0 and end -1, which returns null below.
        if (start <= 4) {
            start = 0;
        } else {
            start -= 4;
        }

        minlat = lat + range;
        if (minlat > this.datInfo.mMaxLat) {
            minlat = this.datInfo.mMaxLat;
        }
        int end = findIndex(sorted, minlat);
 
        if (end >= max - 4) {
            end = max - 1;
        } else {
            end = end + 4;
        }

        int scopesize = end - start + 1;
        if (scopesize <= 0) {
            return null;
        }
 
        // The sublist is a view, so removals also shrink sorted; sorted is local, and the blocks
        // keep their points.
        List<DSAPoint> subList = sorted.subList(start, end + 1);
        
        Iterator it = subList.iterator();
        while(it.hasNext()){
        	DSAPoint point = (DSAPoint) it.next();
        	if(Math.abs((point.lLongitude - lon)) > range){
        		it.remove();
        	}
        }

        if (subList.size() > 0) {
            return (DSAPoint[]) subList.toArray(new DSAPoint[0]);
        }
            return null;
	}
}

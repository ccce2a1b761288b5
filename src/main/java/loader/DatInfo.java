package loader;

/**
 * Holds one dat file block's offset, size, version and latitude bounds.
 */
public class DatInfo {
	// Dat文件信息结构，按照dat文件的消息块的顺序，
	// 即每个结构消息对应dat文件一个消息,
	public long mBlockOffset;// 区块在文件中的偏移
	public long mMaxLat;
	
	public long mMinLat;
	public long mDatVersion;
	
	public long mSize;// 区块大小
}

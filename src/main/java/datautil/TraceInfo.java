/*
 * Pairs a packet trace string with a result code and a send count. The class declares result codes
 * 1000 for success, 1001 for error and 1002 for timeout, though setrCode accepts any int.
 */
package datautil;

public class TraceInfo {
	
	public static final int SUCCES_RESULT = 1000;
	public static final int ERROR_RESULT = 1001;
	public static final int TIME_OUT_ERROR = 1002;
	
	private String packTrace;
	
	private int rCode;
	
	private int sendCount;

	public String getPackTrace() {
		return packTrace;
	}

	public void setPackTrace(String packTrace) {
		this.packTrace = packTrace;
	}

	public int getrCode() {
		return rCode;
	}

	public void setrCode(int rCode) {
		this.rCode = rCode;
	}

	public int getSendCount() {
		return sendCount;
	}

	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}
	
	@Override
	public String toString() {
		// Prints, for example, pack[ab] code[1000] sendCount[2]; a trace that was never set shows
		// as pack[null].
		return "pack[" + packTrace + "] code[" + rCode+ "] sendCount[" + sendCount + "]";
	}

}

/*
 * Mutable holder for driving statistics (speeds, distances, times, a counter and flags), with
 * every field zero after construction.
 */
package DataControl;

public class DRIVE_INFO
{

	public int wMaxSpeed;
	public int wAverageSpeed;
	public long lTotalDistance;
	public long lNowDistance;
	public int wNowAverageSpeed;
	public int status;
	public long tmStart;
	public long tmExit;
	public double tmDrive;
	public double tmTotalDrive;
	public long tmDayStart;
	public long tmStop;
	public int wCount;
	public int sectraceflag;

	public DRIVE_INFO()
	{
		wMaxSpeed = 0;
		wAverageSpeed = 0;
		lTotalDistance = 0;
		lNowDistance = 0;
		wNowAverageSpeed = 0;
		status = 0;
		tmStart = 0;
		tmExit = 0;
		tmDrive = 0;
		tmTotalDrive = 0;
		tmDayStart = 0;
		tmStop = 0;
		wCount = 0;
		sectraceflag = 0;
	}

	@Override
	public String toString()
	{
		// Debug text in which tmTotalDrive is printed divided by 1000 while tmDrive is printed as
		// stored.
		String string = "wAverageSpeed = " + wAverageSpeed
				+ " lTotalDistance = " + lTotalDistance + " lNowDistance = "
				+ lNowDistance + " wNowAverageSpeed = " + wNowAverageSpeed
				+ " tmDrive = " + tmDrive + " tmTotalDrive = "
				+ tmTotalDrive / 1000.0 + " tmStart = " + tmStart
				+ " tmDayStart = " + tmDayStart + " wCount = " + wCount
				+ " tmStop = " + tmStop + " tmExit = " + tmExit
				+ " wMaxSpeed = " + wMaxSpeed + " status = " + status 
				+ " sectraceflag = " + sectraceflag;
		return string;
	}
}

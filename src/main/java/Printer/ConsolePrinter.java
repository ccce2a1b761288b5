/*
 * Writes each formatted message to Android logcat under the shared IPrinter tag, choosing the Log
 * call from the print level.
 */
package Printer;

import android.util.Log;

public class ConsolePrinter extends IPrinter
{
    /**
     * Unlike ScreenPrinter, this ignores the shared print level, so every message reaches logcat;
     * a null level matches no branch and logs nothing.
     */
    @Override
    public void Print(PrintLevel printLevel, String format, Object... objects)
    {
        if (printLevel == PrintLevel.PrintLevel_VERBOSE)
        {
            Log.v(mTag,String.format(format,objects));
        }
        else if (printLevel == PrintLevel.PrintLevel_DEBUG)
        {
            Log.d(mTag,String.format(format,objects));
        }
        else if (printLevel == PrintLevel.PrintLevel_INFO)
        {
            Log.i(mTag,String.format(format,objects));
        }
        else if (printLevel == PrintLevel.PrintLevel_WARN)
        {
            Log.w(mTag,String.format(format,objects));
        }
        else if (printLevel == PrintLevel.PrintLevel_ERROR)
        {
            Log.e(mTag,String.format(format,objects));
        }
        else if (printLevel == PrintLevel.PrintLevel_ASSERT)
        {
            Log.wtf(mTag,String.format(format,objects));
        }
    }

}

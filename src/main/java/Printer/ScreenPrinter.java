/*
 * Shows recent messages in a TextView as a rolling window of at most mMaxStringLines entries,
 * skipping messages below the shared print level.
 */
package Printer;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ScreenPrinter extends IPrinter
{
    private TextView mTextView = null;
    private int mMaxStringLines = 20;
    private List<String> mStringList = new ArrayList<>();
    @Override
    public void Print(PrintLevel printLevel, String format, Object... objects)
    {
        int current_level = getPrintLevel().ordinal();
        int print_level = printLevel.ordinal();
        // Messages are dropped, not buffered, while no TextView is set; at level WARN, an INFO
        // message (ordinal 2 < 3) is skipped.
        if (print_level >= current_level && mTextView != null)
        {
            String infoString = String.format(format, objects);
            // Each print removes at most one old entry, so with the default 20 the 21st message
            // evicts the first.
            if (mStringList.size() >= mMaxStringLines)
            {
                mStringList.remove(0);
            }
            mStringList.add(infoString);
            StringBuffer stringBuffer = new StringBuffer(256);
            // Entries are joined with no separator, so callers must supply their own line breaks.
            for (int i = 0; i < mStringList.size(); ++i)
            {
                stringBuffer.append(mStringList.get(i));
            }
            mTextView.setText(stringBuffer.toString());
        }
    }
    public ScreenPrinter()
    {
    }
    public TextView getTextView()
    {
        return mTextView;
    }

    public void setTextView(TextView mTextView)
    {
        this.mTextView = mTextView;
    }

    public int getStringLines()
    {
        return mMaxStringLines;
    }

    public void setStringLines(int mStringLines)
    {
        this.mMaxStringLines = mStringLines;
    }
}

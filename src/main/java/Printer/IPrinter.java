/*
 * Holds the state all printers share: one print level, one log tag and two static printer
 * instances. AllPrint formats a message once and hands the result to both printers.
 */
package Printer;

public class IPrinter
{
    private static PrintLevel mPrintLevel;
    /**
     * Building these static printers runs the IPrinter constructor, so the level is VERBOSE once
     * the class is loaded.
     */
    private static ConsolePrinter mConsolePrinter = new ConsolePrinter();
    public static String mTag = "IPrinter";
    private static ScreenPrinter mScreenPrinter = new ScreenPrinter();

    // every new printer resets the shared print level to VERBOSE
    public IPrinter()
    {
        mPrintLevel = PrintLevel.PrintLevel_VERBOSE;
    }
    public static void setPrintLevel(PrintLevel printLevel)
    {
        mPrintLevel = printLevel;
    }
    public static PrintLevel getPrintLevel()
    {
        return mPrintLevel;
    }

    public void Print(PrintLevel printLevel,String format,Object... objects)
    {
    }

    public static void AllPrint(PrintLevel printLevel,String format,Object... objects)
    {
        // Formatting here and then passing "%s" keeps a percent sign in the result from being read
        // as a format again; for example, ("%d%%", 50) gives 50% on both printers.
        String print_string = String.format(format, objects);
        mConsolePrinter.Print(printLevel, "%s", print_string);
        mScreenPrinter.Print(printLevel,"%s",print_string);
    }
    public static IPrinter getConsolePrinter()
    {
        return mConsolePrinter;
    }
    public static IPrinter getScreenPrinter()
    {
        return mScreenPrinter;
    }
}

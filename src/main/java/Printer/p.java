/*
 * Static shorthands that send a formatted message at one fixed level to the shared console printer
 * only, never to the screen printer.
 */
package Printer;

public class p
{
    public static void v(String format, Object... objects)
    {
        // ConsolePrinter ignores the shared level, so calls here reach logcat whatever
        // setPrintLevel chose.
        IPrinter.getConsolePrinter().Print(PrintLevel.PrintLevel_VERBOSE, format, objects);
    }
    public static void d(String format, Object... objects)
    {
        IPrinter.getConsolePrinter().Print(PrintLevel.PrintLevel_DEBUG, format, objects);
    }
    public static void i(String format, Object... objects)
    {
        IPrinter.getConsolePrinter().Print(PrintLevel.PrintLevel_INFO, format, objects);
    }
    public static void w(String format, Object... objects)
    {
        IPrinter.getConsolePrinter().Print(PrintLevel.PrintLevel_WARN, format, objects);
    }
    public static void e(String format, Object... objects)
    {
        IPrinter.getConsolePrinter().Print(PrintLevel.PrintLevel_ERROR, format, objects);
    }
    public static void a(String format, Object... objects)
    {
        IPrinter.getConsolePrinter().Print(PrintLevel.PrintLevel_ASSERT, format,objects);
    }
}

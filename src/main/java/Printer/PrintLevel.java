/*
 * Declared from least to most severe, since ScreenPrinter filters by comparing ordinals.
 */
package Printer;

public enum PrintLevel
{
    PrintLevel_VERBOSE,
    PrintLevel_DEBUG,
    PrintLevel_INFO,
    PrintLevel_WARN,
    PrintLevel_ERROR,
    PrintLevel_ASSERT
}

/*
 * Stand-in for the serial-port library's org.winplus.serial.utils.SerialPortFinder: lists the
 * serial devices under /dev by bare name (the app opens "/dev/" + name).
 */
package org.winplus.serial.utils;

import java.io.File;
import java.util.Arrays;

public class SerialPortFinder {
    /** Names like ttyS0, ttyUSB0, ttyMT1 or ttyACM0: "tty" followed by a letter. */
    public String[] getAllDeviceNames() {
        // Scans /dev, not /proc/tty/drivers.
        String[] names = new File("/dev").list((dir, name) -> name.matches("tty[A-Za-z]+[0-9]*"));
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }
}

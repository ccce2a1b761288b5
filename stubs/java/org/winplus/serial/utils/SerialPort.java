/*
 * Stand-in for the serial-port library's org.winplus.serial.utils.SerialPort (a device library
 * with native code, not served by a registry here). It opens the device file for reading and
 * writing with plain Java streams; the baud rate and flags can't be set that way and are ignored,
 * so a pseudo-terminal or a pipe can stand for the device.
 */
package org.winplus.serial.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class SerialPort {
    private final FileInputStream mFileInputStream;
    private final FileOutputStream mFileOutputStream;
    private final BufferedReader mBufferedReader;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (!device.exists() || !device.canRead() || !device.canWrite()) {
            throw new IOException("cannot open " + device);
        }
        mFileInputStream = new FileInputStream(device);
        mFileOutputStream = new FileOutputStream(device);
        mBufferedReader = new BufferedReader(new InputStreamReader(mFileInputStream));
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public BufferedReader getmBufferedReader() {
        return mBufferedReader;
    }

    public void close() {
        try {
            mFileInputStream.close();
        } catch (IOException ignored) {
        }
        try {
            mFileOutputStream.close();
        } catch (IOException ignored) {
        }
    }
}

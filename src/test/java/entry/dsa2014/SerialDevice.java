package entry.dsa2014;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import ConfigData.DSAConfig;

/**
 * The radar/MCU device for the tests: a pseudo-terminal in raw mode, made and relayed by a small
 * python3 process. Bytes written here reach the app's serial port; what the app writes is kept.
 */
public class SerialDevice implements AutoCloseable {
    /**
     * The relay opens a pty and sets the slave raw, so bytes pass unchanged. It prints the slave's
     * name first, then copies master output to stdout and stdin to master until stdin ends.
     */
    private static final String RELAY = "import os,pty,tty,sys,threading\n"
            + "m,s=pty.openpty()\ntty.setraw(s)\nprint(os.ttyname(s),flush=True)\n"
            + "def out():\n  while True:\n    d=os.read(m,1024)\n    sys.stdout.buffer.write(d);sys.stdout.buffer.flush()\n"
            + "threading.Thread(target=out,daemon=True).start()\n"
            + "while True:\n  d=os.read(0,1024)\n  if not d: break\n  os.write(m,d)\n";
    private final Process relay;
    private final OutputStream toApp;
    private final ByteArrayOutputStream fromApp = new ByteArrayOutputStream();
    /** The device's name under /dev, as config.ini gives it. */
    public final String name;

    /** Opens the device and makes it the app's radar port in config.ini. */
    public SerialDevice() throws IOException {
        relay = new ProcessBuilder("python3", "-c", RELAY).start();
        InputStream in = relay.getInputStream();
        // The first line is the slave's path. Stripping /dev/ leaves the name config.ini takes,
        // e.g. /dev/pts/3 gives pts/3.
        name = new BufferedReader(new InputStreamReader(in)).readLine().substring("/dev/".length());
        toApp = relay.getOutputStream();
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[1024];
            try {
                // Copies everything the app writes until the relay's stdout ends.
                for (int n; (n = in.read(buf)) > 0; ) {
                    // fromApp is locked on both sides, since received() reads it from the test
                    // thread.
                    synchronized (fromApp) {
                        fromApp.write(buf, 0, n);
                    }
                }
            } catch (IOException e) {
                // relay ended
            }
        });
        // A daemon, so a reader blocked on the relay doesn't keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        DSAConfig.zRadarPort = name;
        DSAConfig.StringToJson();
    }

    public void send(int... bytes) throws IOException {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            b[i] = (byte) bytes[i];
        }
        toApp.write(b);
        toApp.flush();
    }

    /** An MCU packet: AA BB cmd len payload xor. */
    public void sendPacket(int cmd, int... payload) throws IOException {
        int[] p = new int[payload.length + 5];
        p[0] = 0xAA;
        p[1] = 0xBB;
        p[2] = cmd;
        p[3] = payload.length;
        // The checksum is the XOR of cmd, length and every payload byte. For example, cmd 0x90
        // with payload 04 gives 0x90 ^ 0x01 ^ 0x04 = 0x95.
        int x = cmd ^ payload.length;
        for (int i = 0; i < payload.length; i++) {
            p[4 + i] = payload[i];
            x ^= payload[i];
        }
        p[p.length - 1] = x & 0xFF;
        send(p);
    }

    /** Whether the app has written these bytes, in a row; -1 stands for any byte. */
    public boolean received(int... bytes) {
        byte[] all;
        synchronized (fromApp) {
            all = fromApp.toByteArray();
        }
        outer:
        for (int i = 0; i + bytes.length <= all.length; i++) {
            for (int j = 0; j < bytes.length; j++) {
                // & 0xFF compares the byte unsigned, so 0xAA matches the int 170.
                if (bytes[j] != -1 && (all[i + j] & 0xFF) != bytes[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void close() {
        // Ending the relay closes its stdout, which ends the reader thread.
        relay.destroy();
    }
}

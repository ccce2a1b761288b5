/*
 * Feeds three in-memory NMEA sentences to SentenceReaderEx, registering one listener for RMC and
 * GGA only. From readingStopped the listener restarts the reader once, and the test checks that
 * both runs report started, GGA, RMC, stopped in that order.
 */
package Simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.sf.marineapi.nmea.event.SentenceEvent;
import net.sf.marineapi.nmea.event.SentenceListener;
import net.sf.marineapi.nmea.sentence.SentenceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SentenceReaderExTest {
    /**
     * Only GGA and RMC are registered, so the PGRME line never reaches sentenceRead. GGA is
     * expected before RMC because that is their order in the input.
     */
    private static final String NMEA =
            "$GPGGA,020000.00,3954.0000,N,11624.0000,E,1,08,1.0,50.0,M,0.0,M,,*69\n"
            + "$GPRMC,020000.00,A,3954.0000,N,11624.0000,E,30.0,90.0,121226,,,A*59\n"
            + "$PGRME,15.0,M,45.0,M,25.0,M*1C\n";

    /** A replay that starts again from readingStopped, as FileEngine's loop does. */
    @Test
    public void replaysTheCachedFileOnRestartAndSignalsEachListenerOnce() throws Exception {
        SentenceReaderEx reader = new SentenceReaderEx(
                new ByteArrayInputStream(NMEA.getBytes(StandardCharsets.US_ASCII)));
        // The callbacks can run off the test thread while the test reads the list after await, so
        // a thread-safe list is used.
        List<String> seen = new CopyOnWriteArrayList<>();
        // Counted down at each stop; the restart happens only while the count is still above zero.
        // The first stop leaves 1 and restarts the reader; the second leaves 0 and does not, so
        // there are exactly two runs.
        CountDownLatch twoRuns = new CountDownLatch(2);
        SentenceListener listener = new SentenceListener() {
            public void readingPaused() { }
            public void readingStarted() { seen.add("started"); }
            public void readingStopped() {
                seen.add("stopped");
                twoRuns.countDown();
                if (twoRuns.getCount() > 0) {
                    reader.start();
                }
            }
            public void sentenceRead(SentenceEvent event) {
                seen.add(event.getSentence().getSentenceId());
            }
        };
        reader.changeSimRate(1);
        // One listener registered under two ids is still expected to get a single started and
        // stopped per run.
        reader.addSentenceListener(listener, SentenceId.RMC);
        reader.addSentenceListener(listener, SentenceId.GGA);
        reader.start();
        // await returns false if the two stops do not arrive within 10 seconds, which fails the
        // test instead of hanging it.
        assertTrue(twoRuns.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("started", "GGA", "RMC", "stopped", "started", "GGA", "RMC", "stopped"), seen);
    }
}

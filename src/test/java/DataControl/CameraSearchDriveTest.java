/*
 * Replays a recorded NMEA drive through FileEngine against the app's own search controller, then
 * checks which DSA events fire, in what order, and how the zone's average speed moves. drive()
 * installs and loads the default camera data first and registers one listener for five event ids.
 * That listener turns each event into a short label and drops an immediate repeat of the previous
 * label. It also collects bAvgSpeed from every interval callback. After the replay it unhooks both
 * listeners and puts the first and last averages at the head of the list, which the test strips
 * off before comparing the events.
 */
package DataControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import GallaNex.MatchAudioPlayer;
import Simulation.FileEngine;
import datautil.DSAPath;
import entry.dsa2014.EntryApp;
import net.sf.marineapi.nmea.event.SentenceEvent;
import net.sf.marineapi.nmea.parser.SentenceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped camera data and NMEA drive, through the app's own GPS, search and event path. */
@RunWith(RobolectricTestRunner.class)
public class CameraSearchDriveTest {

    /** Replays the drive through FileEngine and returns what the DSA listeners heard, repeats folded. */
    static List<String> drive(String resource) throws Exception {
        EntryApp app = (EntryApp) RuntimeEnvironment.getApplication();
        CSysCtrl sys = app.mCSysCtrl;
        // CopyDefaultFile has to succeed before InitFiles reads BASE_DSA_DAT_DIR, or the search is
        // run with no camera data installed.
        assertTrue(sys.m_srchCtrl.CopyDefaultFile(app));
        sys.m_srchCtrl.InitFiles(app, DSAPath.BASE_DSA_DAT_DIR);
        List<String> heard = new ArrayList<>();
        DSAListener listener = e -> {
            MSG_TYPE m = e.GetMsg();
            // Entry events are labelled with their wMSGType cast to int, for example "enter 16".
            // Area-camera events become "in zone" or "leave zone" depending on isStart(), and
            // every other id uses its enum name.
            String s = m.event_id == DSAEventID.DSA_ENTER ? "enter " + (int) m.wMSGType
                    : m.event_id == DSAEventID.DSA_AREA_CAMER ? (((AreaCamerEvent) m).isStart() ? "in zone" : "leave zone")
                    : m.event_id.toString();
            // Only back-to-back duplicates are folded, so the expected list does not depend on how
            // many fixes fall near a camera. For example, DISTANCE_CHANGE, DISTANCE_CHANGE,
            // WARNING is recorded as DISTANCE_CHANGE, WARNING.
            if (heard.isEmpty() || !heard.get(heard.size() - 1).equals(s)) {
                heard.add(s);
            }
        };
        for (DSAEventID id : new DSAEventID[]{DSAEventID.DSA_ENTER, DSAEventID.DSA_PASS, DSAEventID.DSA_WARNING,
                DSAEventID.DSA_DISTANCE_CHANGE, DSAEventID.DSA_AREA_CAMER}) {
            // The same listener object is registered under each id, so one removeSentenceListener
            // call after the replay is used to unhook it.
            sys.m_srchCtrl.registerListener(id, listener);
        }
        List<Integer> averages = new ArrayList<>();
        // DSACamera is a singleton, so its interval listener is swapped here and the app's own
        // listener is put back after the replay.
        DSACamera.getInstance().setOnIntervalListener((status, text) -> {
            averages.add(status.bAvgSpeed);
        });
        // The engine is given an empty stream; sentences reach it only through the sentenceRead
        // calls pushed below.
        FileEngine engine = new FileEngine(app, new ByteArrayInputStream(new byte[0]), sys, false,
                MatchAudioPlayer.getInstance(app));
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                CameraSearchDriveTest.class.getResourceAsStream(resource)))) {
            for (String line; (line = in.readLine()) != null; ) {
                // Each resource line is parsed into a sentence and handed straight to the engine,
                // one line at a time, in file order.
                engine.sentenceRead(new SentenceEvent(in, SentenceFactory.getInstance().createParser(line)));
            }
        }
        sys.m_srchCtrl.removeSentenceListener(listener);
        DSACamera.getInstance().setOnIntervalListener(app.onIntervalListener);
        // get(0) throws if no interval callback fired, so the drive must reach the zone. The two
        // averages are packed into one "first last" string, for example "40 52".
        heard.add(0, averages.get(0) + " " + averages.get(averages.size() - 1));
        return heard;
    }

    @Test
    public void announcesEachCameraAheadThenTheZone() throws Exception {
        List<String> heard = drive("/nmea/drive.nmea");
        // Removing the packed averages leaves heard holding only event labels, ready for the list
        // comparison.
        String[] averages = heard.remove(0).split(" ");
        assertEquals(List.of(
                "enter 16", "DSA_DISTANCE_CHANGE", "DSA_WARNING", "DSA_DISTANCE_CHANGE", "DSA_PASS",
                "enter 4", "DSA_DISTANCE_CHANGE", "DSA_PASS",
                "enter 98", "DSA_DISTANCE_CHANGE", "DSA_PASS",
                "enter 49", "DSA_DISTANCE_CHANGE", "in zone", "leave zone"), heard);
        // Entered at 40 km/h and speeding up: the zone's average rises.
        assertTrue(Integer.parseInt(averages[1]) >= Integer.parseInt(averages[0]) + 8);
    }
}

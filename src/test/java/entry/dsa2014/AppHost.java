package entry.dsa2014;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import ConfigData.ConfigDataManage;
import datautil.DSAPath;
import stubserver.StubServers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

/** What the Android host does for the app before and while it runs: the part the start and the tests share. */
public class AppHost {
    /** How many times the replay's pace is doubled once it starts (the About screen's tap does the same). */
    public static int speedup = 0;
    /** Whether the TTS engine reports ready; without it the app plays its asset sounds. */
    public static boolean ttsReady = true;
    /**
     * Makes the speedup apply once per prepare, at the first loop step in simulation mode.
     */
    private static boolean sped;

    /** Grants the manifest's permissions, sets the phone's ids and readies TTS and media. */
    public static EntryApp prepare(InputStream nmea) throws Exception {
        // The servers are up before the app can call them.
        StubServers.start();
        // A new prepare drops the services built for the last one, so the next start creates them
        // afresh.
        services.clear();
        sped = false;
        // setting.xml lives at an absolute path outside the sandbox: each start begins without it.
        new File(ConfigDataManage.SETTING_FILE).delete();
        // Running with -Dapp.log=true prints the app's log to the console.
        if (Boolean.getBoolean("app.log")) {
            ShadowLog.stream = System.out;
        }
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Every permission the manifest requests is granted.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Each id has a default that a start.* system property can override.
        shadowOf(tm).setDeviceId(System.getProperty("start.imei", "860000000000001"));
        shadowOf(tm).setSimSerialNumber(System.getProperty("start.iccid", "89860000000000000001"));
        shadowOf(tm).setSubscriberId(System.getProperty("start.imsi", "460000000000001"));
        shadowOf(tm).setLine1Number(System.getProperty("start.line", "13800000001"));
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        // Every media source reports a duration of 500 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The camera data is installed as an earlier start of the app leaves it.
        ((EntryApp) app).mCSysCtrl.m_srchCtrl.CopyDefaultFile(app);
        File replay = new File(DSAPath.GPS_TEST_FILE);
        // With no NMEA stream the replay file is removed, so no earlier replay is left behind.
        if (nmea != null) {
            replay.getParentFile().mkdirs();
            Files.copy(nmea, replay.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            replay.delete();
        }
        return (EntryApp) app;
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    /** Creates each service that the app has started, as the system does, and hands it the start. */
    public static void startServices(Application app) {
        // Drains the queue of started services, including starts made by a startCommand in this
        // same pass.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            // One instance per service class is created on its first start; later starts only
            // deliver startCommand to it.
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, service);
            }
            // startId grows across all services and is never reset.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /**
     * The system's DownloadManager and package parser for the app's downloads: fetches each
     * pending request to its destination, reads a downloaded APK's package (aapt) and signing
     * certificates (its JAR signature) as the package manager would, and reports the completion.
     */
    public static void completeDownloads(Application app) throws Exception {
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        // Request ids are taken to run from 0 in the order the requests were made.
        for (long id = 0; id < downloads.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            // Finished requests are skipped, so a second call neither fetches nor broadcasts them
            // again.
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            try (InputStream in = new java.net.URL(request.getUri().toString()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // The archive info is registered before the broadcast, so the receiver can already
            // read the package.
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), archiveInfo(file));
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    /** An APK's package name, version and signatures. */
    public static PackageInfo archiveInfo(File apk) throws Exception {
        // Needs aapt on the PATH; when its output doesn't match, packageName stays null and
        // versionCode 0.
        Process aapt = new ProcessBuilder("aapt", "dump", "badging", apk.getPath()).start();
        String badging = new String(aapt.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("package: name='([^']*)' versionCode='(\\d+)'").matcher(badging);
        PackageInfo info = new PackageInfo();
        if (m.find()) {
            info.packageName = m.group(1);
            info.versionCode = Integer.parseInt(m.group(2));
        }
        // Opened with verification on, so reading an entry checks its signature.
        try (java.util.jar.JarFile jar = new java.util.jar.JarFile(apk, true)) {
            java.util.jar.JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
            try (InputStream in = jar.getInputStream(manifest)) {
                in.readAllBytes();  // the certificates are known once the entry has been read
            }
            java.security.cert.Certificate[] certs = manifest.getCertificates();
            // An unsigned APK leaves signatures null.
            if (certs != null) {
                info.signatures = new Signature[certs.length];
                for (int i = 0; i < certs.length; i++) {
                    info.signatures[i] = new Signature(certs[i].getEncoded());
                }
            }
        }
        return info;
    }

    /** What SpeakTTS has said (it logs each text it hands to the engine). */
    public static List<String> spoken() {
        List<String> texts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeakTTS")) {
            // Only texts handed to the engine are logged with "flush:"; the six characters of the
            // prefix are cut off.
            if (item.msg.startsWith("flush:")) {
                texts.add(item.msg.substring(6));
            }
        }
        return texts;
    }

    /** The extras of each broadcast of that action so far, under the given key. */
    public static List<Object> broadcasts(String action, String key) {
        // Retries until the intents can be read without another thread adding one in the middle.
        while (true) {
            try {
                List<Object> values = new ArrayList<>();
                for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    if (action.equals(intent.getAction())) {
                        // With a null key, each matching broadcast is counted by its action.
                        values.add(key == null ? action : intent.getExtras().get(key));
                    }
                }
                return values;
            } catch (java.util.ConcurrentModificationException e) {
                // the app's threads broadcast meanwhile: read the list again
            }
        }
    }

    /** Launches the activity that from has just started, as the system would. */
    public static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or when a different activity was started.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the picker's result to the activity that started it for a result, as the system would. */
    public static void returnResult(Activity caller, Activity picker) {
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /** Launches MainActivity, resumed, as the launcher does. */
    public static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Runs the main looper in real time until the condition holds or the time is up; the TTS
     * engine reports ready once the app has made it.
     */
    public static boolean runUntil(BooleanSupplier done, Duration duration) throws InterruptedException {
        EntryApp app = (EntryApp) RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + duration.toMillis();
        // With ttsReady false, onInit is never called, and the app keeps to its asset sounds.
        boolean ttsDone = !ttsReady;
        while (System.currentTimeMillis() < end) {
            if (!ttsDone && app.mSpeakTTS != null) {
                app.mSpeakTTS.onInit(TextToSpeech.SUCCESS);
                ttsDone = true;
            }
            if (!sped && EntryApp.mSimulation) {
                for (int i = 0; i < speedup; i++) {
                    app.changeSimRate(1);
                }
                sped = true;
            }
            startServices(app);
            // The real sleep lets the app's own threads run, and the looper is advanced by the
            // same 20 ms.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked only after a step, so with a zero duration it is never
            // checked.
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}

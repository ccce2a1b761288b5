/*
 * Stand-in for the camera-search engine libJNI_zlcamera (native methods of
 * com.ixdavio.dsacamera.ZLCameraJNI). The real library can't be had; this one does the same
 * work on a plain data format of its own.
 *
 * Data (cam.bin, and up.bin from the cloud update), plain text:
 *   the first line that is not a comment holds the data version (digits);
 *   then one record a line: code lon lat dir [elon elat]
 *     code  voice code of DSACamera.g_VoiceType (12 = speed camera, 1 = red light, 45..55 =
 *           section-speed zone, 81 and up = safety points ...)
 *     lon lat  position in 1e-5 degrees
 *     dir   the driving direction the record applies to, degrees clockwise from north
 *     elon elat  for a zone (45..55): the zone's end; the record's position is its start
 *   Lines starting with '#' are comments. up.bin's records are added to cam.bin's.
 *
 * Search (CameraSearch, once per fix): the nearest record within SEARCH_DIST ahead of the car
 * whose direction matches the heading is announced with its code; the following fixes on it
 * give code 0 with the distance; the fix after passing it gives bFindCamera 0 and code 225.
 * Passing a zone's start enters the zone; reaching its end gives code 131 (bFindCamera 1).
 * IntervalSearch reports the zone while inside it: length, distance passed and left, average
 * speed since the start, the speed that keeps the average within the limit (the limit itself
 * once the time the zone takes at the limit has passed), and bInCrossRoad
 * when the car leaves the zone's line. The half, three-quarter and last-100-m marks are
 * reported exactly once as they are crossed (the app speaks at those exact values).
 *
 * Update protocol framing (the stub update server speaks the same):
 *   AA 55 cmd lenLo lenHi payload[len] xor   (xor of cmd, len bytes and payload)
 *   client: 01 serial number "iccid\0sn\0"; 02 parameters "SN\0Hardware\0HW_Ver\0CamVer\0
 *           CloudVer\0" + FW_Ver, CurLon, CurLat (int32 LE); 03 query block (uint16 LE);
 *           05 complete ack (1 byte)
 *   server: 84 registered (phone number, NUL-terminated); 82 update info (need, 0, 0, 0,
 *           length uint32 LE, 4-char version); 83 block (number uint16 LE, length uint16 LE,
 *           bytes)
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_RECORDS 4096
#define SEARCH_DIST 500.0
#define HEADING_TOL 30
#define AHEAD_TOL 60
#define ZONE_END_DIST 20.0
#define CROSS_ROAD_DIST 80.0
#define EARTH_RADIUS 6378137.0

typedef struct {
    int code, lon, lat, dir, elon, elat;
} Record;

static Record records[MAX_RECORDS];
static int record_count = 0;
static char base_version[16] = "0000";
static char up_version[16] = "0000";
static int range_min = 1, range_max = 255;

static int current = -1;        /* record being approached */
static int last_found = -1;     /* record of the last find, for CameraGetCurCamInfo */
static int zone = -1;           /* zone the car is in */
static int zone_left = 0;       /* left the zone by a fork: report 131 on the next search */
static double zone_start_s = 0; /* time of day the car passed the zone's start, seconds */
static int zone_marks = 0;      /* 1: half, 2: three quarters, 4: last 100 m reported */

static double distance(int lon1, int lat1, int lon2, int lat2)
{
    double rlat1 = lat1 / 100000.0 * M_PI / 180, rlat2 = lat2 / 100000.0 * M_PI / 180;
    double a = sin((rlat1 - rlat2) / 2), b = sin((lon1 - lon2) / 100000.0 * M_PI / 180 / 2);
    return 2 * asin(sqrt(a * a + cos(rlat1) * cos(rlat2) * b * b)) * EARTH_RADIUS;
}

static int bearing(int lon1, int lat1, int lon2, int lat2)
{
    double dx = (lon2 - lon1) * cos(lat1 / 100000.0 * M_PI / 180), dy = lat2 - lat1;
    int deg = (int) lround(atan2(dx, dy) * 180 / M_PI);
    return (deg + 360) % 360;
}

static int angle_diff(int a, int b)
{
    int d = abs(a - b) % 360;
    return d > 180 ? 360 - d : d;
}

static int is_zone(const Record *r) { return r->code >= 45 && r->code <= 55; }

/* The speed limit of a code, as DSAPoint.setVoice works it out. */
static int speed_limit(int code)
{
    static const int bases[] = {1, 12, 23, 34, 45, 56, 67};
    for (int i = 6; i >= 0; i--)
        if (code >= bases[i] && code <= bases[i] + 10)
            return (code - bases[i] - 1) * 10 + 30;
    return 0;
}

static int seconds_of_day(int gpsTime) /* HHmmssSSS */
{
    return gpsTime / 10000000 * 3600 + gpsTime / 100000 % 100 * 60 + gpsTime / 1000 % 100;
}

static void load(const char *path, char *version)
{
    FILE *f = path ? fopen(path, "r") : NULL;
    char line[256];
    int have_version = 0;
    strcpy(version, "0000");
    if (!f)
        return;
    while (fgets(line, sizeof line, f)) {
        Record r = {0};
        if (line[0] == '#' || line[0] == '\n' || line[0] == '\r')
            continue;
        if (!have_version) {
            sscanf(line, "%15[0-9]", version);
            have_version = 1;
            continue;
        }
        int n = sscanf(line, "%d %d %d %d %d %d", &r.code, &r.lon, &r.lat, &r.dir, &r.elon, &r.elat);
        if (n >= 4 && record_count < MAX_RECORDS) {
            if (n < 6) {
                r.elon = r.lon;
                r.elat = r.lat;
            }
            records[record_count++] = r;
        }
    }
    fclose(f);
}

static jfieldID field(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig);
}

static int get_int(JNIEnv *env, jobject obj, const char *name)
{
    return (*env)->GetIntField(env, obj, field(env, obj, name, "I"));
}

static void set_int(JNIEnv *env, jobject obj, const char *name, int value)
{
    (*env)->SetIntField(env, obj, field(env, obj, name, "I"), value);
}

static void set_byte(JNIEnv *env, jobject obj, const char *name, int value)
{
    (*env)->SetByteField(env, obj, field(env, obj, name, "B"), (jbyte) value);
}

JNIEXPORT jint JNICALL Java_com_ixdavio_dsacamera_ZLCameraJNI_CameraInit(JNIEnv *env, jobject thiz,
        jstring cam, jstring up, jstring user)
{
    const char *cam_path = cam ? (*env)->GetStringUTFChars(env, cam, NULL) : NULL;
    const char *up_path = up ? (*env)->GetStringUTFChars(env, up, NULL) : NULL;
    record_count = 0;
    current = last_found = zone = -1;
    zone_left = 0;
    load(cam_path, base_version);
    load(up_path, up_version);
    if (cam_path)
        (*env)->ReleaseStringUTFChars(env, cam, cam_path);
    if (up_path)
        (*env)->ReleaseStringUTFChars(env, up, up_path);
    return record_count > 0 ? 0 : -1;
}

JNIEXPORT jstring JNICALL Java_com_ixdavio_dsacamera_ZLCameraJNI_CameraGetVersion(JNIEnv *env, jobject thiz)
{
    if (record_count == 0)
        return (*env)->NewStringUTF(env, "0000");
    return (*env)->NewStringUTF(env, strcmp(up_version, "0000") ? up_version : base_version);
}

JNIEXPORT jstring JNICALL Java_com_ixdavio_dsacamera_ZLCameraJNI_CameraGetVersion2(JNIEnv *env, jobject thiz, jint type)
{
    return (*env)->NewStringUTF(env, type == 1 ? base_version : up_version);
}

JNIEXPORT void JNICALL Java_com_ixdavio_dsacamera_ZLCameraJNI_CameraSetSearchRange(JNIEnv *env, jobject thiz,
        jint min, jint max)
{
    range_min = min;
    range_max = max;
}

JNIEXPORT jint JNICALL Java_com_ixdavio_dsacamera_ZLCameraJNI_CalcDistance(JNIEnv *env, jobject thiz,
        jint lon1, jint lat1, jint lon2, jint lat2)
{
    return (jint) distance(lon1, lat1, lon2, lat2);
}

/* Whether the record lies ahead of the car within range, on the car's direction. */
static int ahead(const Record *r, int lon, int lat, int heading, double range)
{
    return distance(lon, lat, r->lon, r->lat) <= range
        && angle_diff(r->dir, heading) <= HEADING_TOL
        && angle_diff(bearing(lon, lat, r->lon, r->lat), heading) <= AHEAD_TOL;
}

JNIEXPORT jint JNICALL Java_com_ixdavio_dsacamera_ZLCameraJNI_CameraSearch(JNIEnv *env, jobject thiz,
        jobject gps, jobject status)
{
    int lon = get_int(env, gps, "lLongitude"), lat = get_int(env, gps, "lLatitude");
    int heading = get_int(env, gps, "nAngle");
    int found = 0, code = 0, dist = 0, limit = 0;

    if (current >= 0) {
        Record *r = &records[current];
        if (ahead(r, lon, lat, heading, SEARCH_DIST * 2)) {
            found = 1;
            dist = (int) distance(lon, lat, r->lon, r->lat);
            limit = speed_limit(r->code);
        } else {
            code = 225;
            if (is_zone(r)) {
                zone = current;
                zone_marks = 0;
                int speed = get_int(env, gps, "bSpeed");
                double overshoot = distance(lon, lat, r->lon, r->lat);
                zone_start_s = seconds_of_day(get_int(env, gps, "gpsTime")) - (speed > 0 ? overshoot * 3.6 / speed : 0);
            }
            current = -1;
        }
    } else if (zone >= 0 || zone_left) {
        Record *r = &records[zone >= 0 ? zone : last_found];
        int end_ahead = angle_diff(bearing(lon, lat, r->elon, r->elat), heading) <= 90;
        if (zone_left || distance(lon, lat, r->elon, r->elat) <= ZONE_END_DIST || !end_ahead) {
            found = 1;
            code = 131;
            zone = -1;
            zone_left = 0;
        }
    } else {
        double best = SEARCH_DIST + 1;
        for (int i = 0; i < record_count; i++) {
            Record *r = &records[i];
            double d = distance(lon, lat, r->lon, r->lat);
            if (r->code >= range_min && r->code <= range_max && d < best && ahead(r, lon, lat, heading, SEARCH_DIST)) {
                best = d;
                current = i;
            }
        }
        if (current >= 0) {
            found = 1;
            code = records[current].code;
            dist = (int) best;
            limit = speed_limit(code);
            last_found = current;
        }
    }
    set_byte(env, status, "bFindCamera", found);
    set_int(env, status, "wVoiceCode", code);
    set_int(env, status, "wDisToCamera", dist);
    set_int(env, status, "bCameraSpeedLimite", limit);
    set_int(env, status, "wUserCameraIndex", 0);
    return found;
}

JNIEXPORT jint JNICALL Java_com_ixdavio_dsacamera_ZLCameraJNI_IntervalSearch(JNIEnv *env, jobject thiz,
        jobject gps, jobject status)
{
    int in_zone = zone >= 0;
    int len = 0, pass = 0, rest = 0, avg = 0, sug = 0, limit = 0, cross = 0, code = 0;
    if (in_zone) {
        Record *r = &records[zone];
        int lon = get_int(env, gps, "lLongitude"), lat = get_int(env, gps, "lLatitude");
        double to_start = distance(r->lon, r->lat, lon, lat);
        double off = to_start * sin(angle_diff(bearing(r->lon, r->lat, lon, lat),
                bearing(r->lon, r->lat, r->elon, r->elat)) * M_PI / 180);
        double elapsed = seconds_of_day(get_int(env, gps, "gpsTime")) - zone_start_s;
        if (elapsed < 0)
            elapsed += 86400;
        code = r->code;
        limit = speed_limit(code);
        len = (int) distance(r->lon, r->lat, r->elon, r->elat);
        rest = (int) distance(lon, lat, r->elon, r->elat);
        pass = len - rest < 0 ? 0 : len - rest;
        if (!(zone_marks & 4) && rest <= 100) {
            zone_marks |= 7;
            rest = 100;
            pass = len - rest;
        } else if (!(zone_marks & 2) && pass * 4 >= len * 3) {
            zone_marks |= 3;
            pass = len * 3 / 4;
            rest = len - pass;
        } else if (!(zone_marks & 1) && pass * 2 >= len) {
            zone_marks |= 1;
            pass = len / 2;
            rest = len - pass;
        }
        avg = elapsed > 0 ? (int) (pass * 3.6 / elapsed) : get_int(env, gps, "bSpeed");
        if (limit > 0) {
            double left = len * 3.6 / limit - elapsed;
            sug = left > 0 ? (int) (rest * 3.6 / left) : limit;
            sug = sug > limit ? limit : sug;
        }
        if (fabs(off) > CROSS_ROAD_DIST) {
            cross = 1;
            zone = -1;
            zone_left = 1;
        }
    }
    set_byte(env, status, "bFindInterval", in_zone);
    set_int(env, status, "bIntervalSpeedLimite", limit);
    set_int(env, status, "wPassDistance", pass);
    set_int(env, status, "wRestDistance", rest);
    set_int(env, status, "wVoiceCode", code);
    set_int(env, status, "wIntervalDistance", len);
    set_int(env, status, "wDisToInterval", 0);
    set_int(env, status, "bInCrossRoad", cross);
    set_int(env, status, "bAvgSpeed", avg);
    set_int(env, status, "bSugSpeed", sug);
    return in_zone;
}

JNIEXPORT jint JNICALL Java_com_ixdavio_dsacamera_ZLCameraJNI_CameraGetCurCamInfo(JNIEnv *env, jobject thiz, jobject info)
{
    int i = current >= 0 ? current : last_found;
    if (i < 0)
        return -1;
    set_int(env, info, "eLongitude", records[i].lon);
    set_int(env, info, "eLatitude", records[i].lat);
    set_int(env, info, "sLongitude", records[i].elon);
    set_int(env, info, "sLatitude", records[i].elat);
    set_int(env, info, "nAngle", records[i].dir);
    set_int(env, info, "bSpeed", speed_limit(records[i].code));
    return 0;
}

/* Frames the payload and hands it to ZLCamera.OnSendData. */
static void send_packet(JNIEnv *env, jobject thiz, int cmd, const unsigned char *payload, int len)
{
    unsigned char buf[2048];
    unsigned char x = (unsigned char) (cmd ^ (len & 0xFF) ^ (len >> 8));
    buf[0] = 0xAA;
    buf[1] = 0x55;
    buf[2] = (unsigned char) cmd;
    buf[3] = (unsigned char) (len & 0xFF);
    buf[4] = (unsigned char) (len >> 8);
    for (int i = 0; i < len; i++) {
        buf[5 + i] = payload[i];
        x ^= payload[i];
    }
    buf[5 + len] = x;
    jbyteArray arr = (*env)->NewByteArray(env, len + 6);
    (*env)->SetByteArrayRegion(env, arr, 0, len + 6, (jbyte *) buf);
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "OnSendData", "([BI)V");
    (*env)->CallVoidMethod(env, thiz, m, arr, len + 6);
    (*env)->DeleteLocalRef(env, arr);
}

/* Appends a Java string and its NUL to buf at *pos. */
static void put_string(JNIEnv *env, jstring s, unsigned char *buf, int *pos)
{
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    int n = c ? (int) strlen(c) : 0;
    if (n > 200)
        n = 200;
    memcpy(buf + *pos, c ? c : "", n);
    buf[*pos + n] = 0;
    *pos += n + 1;
    if (c)
        (*env)->ReleaseStringUTFChars(env, s, c);
}

static void put_int(unsigned char *buf, int *pos, int v)
{
    for (int i = 0; i < 4; i++)
        buf[(*pos)++] = (unsigned char) (v >> (8 * i));
}

JNIEXPORT void JNICALL Java_com_ixdavio_dsacamera_ZLCameraJNI_ClientSendSerialNumber(JNIEnv *env, jobject thiz,
        jstring sn, jstring hardware)
{
    unsigned char buf[512];
    int pos = 0;
    put_string(env, sn, buf, &pos);
    put_string(env, hardware, buf, &pos);
    send_packet(env, thiz, 0x01, buf, pos);
}

JNIEXPORT void JNICALL Java_com_ixdavio_dsacamera_ZLCameraJNI_ClientSendParam(JNIEnv *env, jobject thiz, jobject param)
{
    static const char *names[] = {"SN", "Hardware", "HW_Ver", "CamVer", "CloudVer"};
    unsigned char buf[1100];
    int pos = 0;
    for (int i = 0; i < 5; i++) {
        jstring s = (*env)->GetObjectField(env, param, field(env, param, names[i], "Ljava/lang/String;"));
        put_string(env, s, buf, &pos);
    }
    put_int(buf, &pos, get_int(env, param, "FW_Ver"));
    put_int(buf, &pos, get_int(env, param, "CurLon"));
    put_int(buf, &pos, get_int(env, param, "CurLat"));
    send_packet(env, thiz, 0x02, buf, pos);
}

JNIEXPORT void JNICALL Java_com_ixdavio_dsacamera_ZLCameraJNI_ClientSendQueryData(JNIEnv *env, jobject thiz, jint block)
{
    unsigned char buf[2] = {(unsigned char) (block & 0xFF), (unsigned char) (block >> 8)};
    send_packet(env, thiz, 0x03, buf, 2);
}

JNIEXPORT void JNICALL Java_com_ixdavio_dsacamera_ZLCameraJNI_ClientSendCompleteACK(JNIEnv *env, jobject thiz, jint ack)
{
    unsigned char buf[1] = {(unsigned char) ack};
    send_packet(env, thiz, 0x05, buf, 1);
}

JNIEXPORT jint JNICALL Java_com_ixdavio_dsacamera_ZLCameraJNI_ProtocolUnpack(JNIEnv *env, jobject thiz,
        jobject prot, jbyteArray data, jint len)
{
    unsigned char buf[2048];
    if (len < 6 || len > (jint) sizeof buf)
        return -1;
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) buf);
    int n = buf[3] | (buf[4] << 8);
    if (buf[0] != 0xAA || buf[1] != 0x55 || n + 6 > len)
        return -1;
    unsigned char x = 0;
    for (int i = 2; i < 5 + n; i++)
        x ^= buf[i];
    if (x != buf[5 + n])
        return -1;
    jbyteArray out = (*env)->GetObjectField(env, prot, field(env, prot, "data", "[B"));
    if (n > (*env)->GetArrayLength(env, out))
        return -1;
    (*env)->SetByteArrayRegion(env, out, 0, n, (jbyte *) buf + 5);
    set_int(env, prot, "bCommand", buf[2]);
    set_int(env, prot, "wLen", n);
    return 0;
}

/*
 * Stand-in for the indoor-positioning SDK's native client-processing library libcpaJNI, behind
 * com.alrirex.algorithm.ClientProcessingManager. A handle keeps the calibration bias (x, y, z of
 * the magnetometer, in uT) and buffers the Wi-Fi readings and IMU samples it is given (type 0
 * magnetometer, 1 gyroscope, 2 accelerometer; time in ns). While positioning, collect() turns them
 * into packets for the positioning server, each handed to thiz.onPacket(byte[]), big-endian:
 *   'W', u8 level (absolute dBm), u8 length, BSSID   one Wi-Fi reading
 *   'M', f32 heading in degrees                      once the IMU samples span a second: the
 *                                                    direction of the mean magnetometer vector
 *                                                    less the bias, device held flat
 * Calibration (0 background, 1 forced) takes 100 magnetometer samples, reports progress in percent
 * every tenth through onCalibrationOngoing, and ends with onCalibrationFinished and the hard-iron bias
 * (the centre of the samples' min/max box), or onCalibrationFailed when the device was not turned
 * (an x or y span under 10 uT).
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define MAX_WIFI 64
#define CAL_SAMPLES 100
#define MIN_SPAN 10.0
#define WINDOW_NS 1000000000LL

typedef struct {
    pthread_mutex_t lock;
    double bias[3];
    int positioning;
    int cal_on[2], cal_n[2];
    double lo[2][3], hi[2][3];
    int wifi_n;
    unsigned char wifi[MAX_WIFI][20]; /* level, length, BSSID */
    long long window_start;
    int window_open, mag_n;
    double mag[3];
} Cpa;

#define CPA(ptr) ((Cpa *) (intptr_t) (ptr))

static jmethodID method(JNIEnv *env, jobject thiz, const char *name, const char *sig) {
    return (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), name, sig);
}

static void send_packet(JNIEnv *env, jobject thiz, const unsigned char *data, int length) {
    jbyteArray packet = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, packet, 0, length, (const jbyte *) data);
    (*env)->CallVoidMethod(env, thiz, method(env, thiz, "onPacket", "([B)V"), packet);
    (*env)->DeleteLocalRef(env, packet);
}

JNIEXPORT jlong JNICALL Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1initializeClientProcessingManager(
        JNIEnv *env, jobject thiz, jdoubleArray parameters, jstring debugFilePath) {
    Cpa *cpa = calloc(1, sizeof(Cpa));
    jsize n = (*env)->GetArrayLength(env, parameters);
    (*env)->GetDoubleArrayRegion(env, parameters, 0, n < 3 ? n : 3, cpa->bias);
    pthread_mutex_init(&cpa->lock, NULL);
    return (jlong) (intptr_t) cpa;
}

JNIEXPORT void JNICALL Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1disposeClientProcessingManager(
        JNIEnv *env, jobject thiz, jlong ptr) {
    pthread_mutex_destroy(&CPA(ptr)->lock);
    free(CPA(ptr));
}

/* The stand-in writes no log. */
JNIEXPORT void JNICALL Java_com_alrirex_algorithm_ClientProcessingManager_setLog(
        JNIEnv *env, jobject thiz, jstring tag, jint level) {
}

static void set_positioning(jlong ptr, int on) {
    Cpa *cpa = CPA(ptr);
    pthread_mutex_lock(&cpa->lock);
    cpa->positioning = on;
    cpa->wifi_n = 0;
    cpa->window_open = 0;
    pthread_mutex_unlock(&cpa->lock);
}

static void set_calibration(jlong ptr, int type, int on) {
    Cpa *cpa = CPA(ptr);
    pthread_mutex_lock(&cpa->lock);
    cpa->cal_on[type] = on;
    cpa->cal_n[type] = 0;
    pthread_mutex_unlock(&cpa->lock);
}

JNIEXPORT void JNICALL Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1startPositioning(
        JNIEnv *env, jobject thiz, jlong ptr) { set_positioning(ptr, 1); }

JNIEXPORT void JNICALL Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1stopPositioning(
        JNIEnv *env, jobject thiz, jlong ptr) { set_positioning(ptr, 0); }

JNIEXPORT void JNICALL Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1startForcedCalibration(
        JNIEnv *env, jobject thiz, jlong ptr) { set_calibration(ptr, 1, 1); }

JNIEXPORT void JNICALL Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1stopForcedCalibration(
        JNIEnv *env, jobject thiz, jlong ptr) { set_calibration(ptr, 1, 0); }

JNIEXPORT void JNICALL Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1startBackgroundCalibration(
        JNIEnv *env, jobject thiz, jlong ptr) { set_calibration(ptr, 0, 1); }

JNIEXPORT void JNICALL Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1stopBackgroundCalibration(
        JNIEnv *env, jobject thiz, jlong ptr) { set_calibration(ptr, 0, 0); }

JNIEXPORT void JNICALL Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1addWifiScan(
        JNIEnv *env, jobject thiz, jlong ptr, jstring bssid, jstring ssid, jint level) {
    Cpa *cpa = CPA(ptr);
    const char *id = (*env)->GetStringUTFChars(env, bssid, NULL);
    size_t length = strlen(id);
    pthread_mutex_lock(&cpa->lock);
    if (cpa->positioning && cpa->wifi_n < MAX_WIFI && length <= 18) {
        unsigned char *entry = cpa->wifi[cpa->wifi_n++];
        entry[0] = (unsigned char) (level < 255 ? level : 255);
        entry[1] = (unsigned char) length;
        memcpy(entry + 2, id, length);
    }
    pthread_mutex_unlock(&cpa->lock);
    (*env)->ReleaseStringUTFChars(env, bssid, id);
}

JNIEXPORT void JNICALL Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1addSampleIMU(
        JNIEnv *env, jobject thiz, jlong ptr, jint type, jlong t, jdouble x, jdouble y, jdouble z) {
    Cpa *cpa = CPA(ptr);
    double v[3] = {x, y, z};
    int progress[2] = {0, 0}, done[2] = {0, 0}, failed[2] = {0, 0};
    double bias[2][3];
    pthread_mutex_lock(&cpa->lock);
    if (cpa->positioning) {
        if (!cpa->window_open) {
            cpa->window_open = 1;
            cpa->window_start = t;
            cpa->mag_n = 0;
            memset(cpa->mag, 0, sizeof cpa->mag);
        }
        if (type == 0) {
            for (int i = 0; i < 3; i++) cpa->mag[i] += v[i];
            cpa->mag_n++;
        }
    }
    for (int c = 0; c < 2 && type == 0; c++) {
        if (!cpa->cal_on[c]) continue;
        int n = cpa->cal_n[c]++;
        for (int i = 0; i < 3; i++) {
            if (n == 0 || v[i] < cpa->lo[c][i]) cpa->lo[c][i] = v[i];
            if (n == 0 || v[i] > cpa->hi[c][i]) cpa->hi[c][i] = v[i];
            bias[c][i] = (cpa->lo[c][i] + cpa->hi[c][i]) / 2;
        }
        if ((n + 1) % (CAL_SAMPLES / 10) == 0) progress[c] = n + 1;
        if (n + 1 == CAL_SAMPLES) {
            cpa->cal_on[c] = 0;
            if (cpa->hi[c][0] - cpa->lo[c][0] < MIN_SPAN || cpa->hi[c][1] - cpa->lo[c][1] < MIN_SPAN) {
                failed[c] = 1;
            } else {
                done[c] = 1;
                memcpy(cpa->bias, bias[c], sizeof cpa->bias);
            }
        }
    }
    if (cpa->positioning && t - cpa->window_start >= WINDOW_NS) {
        cpa->window_open = 0; /* collect() sends the heading */
    }
    pthread_mutex_unlock(&cpa->lock);
    for (int c = 0; c < 2; c++) {
        if (progress[c]) {
            (*env)->CallVoidMethod(env, thiz, method(env, thiz, "onCalibrationOngoing", "(ID)V"),
                    c, 100.0 * progress[c] / CAL_SAMPLES);
        }
        if (failed[c]) {
            (*env)->CallVoidMethod(env, thiz, method(env, thiz, "onCalibrationFailed", "(I)V"), c);
        } else if (done[c]) {
            jdoubleArray result = (*env)->NewDoubleArray(env, 3);
            (*env)->SetDoubleArrayRegion(env, result, 0, 3, bias[c]);
            (*env)->CallVoidMethod(env, thiz, method(env, thiz, "onCalibrationFinished", "(I[D)V"), c, result);
            (*env)->DeleteLocalRef(env, result);
        }
    }
}

JNIEXPORT jint JNICALL Java_com_alrirex_algorithm_ClientProcessingManager_jnim_1collect(
        JNIEnv *env, jobject thiz, jlong ptr) {
    Cpa *cpa = CPA(ptr);
    unsigned char packets[MAX_WIFI + 1][24];
    int lengths[MAX_WIFI + 1], count = 0;
    pthread_mutex_lock(&cpa->lock);
    if (cpa->positioning) {
        for (int i = 0; i < cpa->wifi_n; i++) {
            packets[count][0] = 'W';
            memcpy(packets[count] + 1, cpa->wifi[i], 2 + cpa->wifi[i][1]);
            lengths[count++] = 3 + cpa->wifi[i][1];
        }
        cpa->wifi_n = 0;
        if (!cpa->window_open && cpa->mag_n > 0) {
            double mx = cpa->mag[0] / cpa->mag_n - cpa->bias[0], my = cpa->mag[1] / cpa->mag_n - cpa->bias[1];
            float heading = (float) (atan2(-mx, my) * 180 / M_PI);
            uint32_t bits;
            if (heading < 0) heading += 360;
            memcpy(&bits, &heading, 4);
            packets[count][0] = 'M';
            for (int i = 0; i < 4; i++) packets[count][1 + i] = (unsigned char) (bits >> (24 - 8 * i));
            lengths[count++] = 5;
            cpa->mag_n = 0;
        }
    }
    pthread_mutex_unlock(&cpa->lock);
    for (int i = 0; i < count; i++) {
        send_packet(env, thiz, packets[i], lengths[i]);
    }
    return count;
}

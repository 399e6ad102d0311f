/*
 * STAND-IN for the box's native library libcpcomm-jni.so (the real one ships on the device).
 * It implements every native method of com.ralvidor.cpcomm / com.ralvidor.cpbase, keeps each
 * proxy's state, delivers frames and events to the registered listeners on its own thread, and
 * plays the CAN peers the app talks to. Nothing is canned: answers follow from input and state.
 *
 * Box: SPI MCU (/dev/spidev*) is held by cpcomm_mcu_server while it runs; the service proxies
 * (CPVxProtocolProxy, SocketCanProxy) are up only while init.svc.cpcomm_mcu_server == running.
 * Properties come from the file named by $CANDEMO_PROPS (key=value lines).
 * Bus: two channels; a frame is heard only by nodes at the same baud rate. The peers sit on
 * both channels and answer on the channel they heard on, at their own baud.
 * Peers (standard ids; baud from stub.device.baud / stub.imu.baud in kbps when set, else 250;
 * the app's constants: CONTROL_ID = DEV_ID 0x100, IMU_ID 0x200, IMU_ECHO 0x55,
 * IMU_SIGNATURE 0xAA):
 *  IMU, on IMU_ID: SET_BAUD [A5, ECHO, SIGNATURE, code(1=500,2=250,3=125), 0,0,0, sum(0..6)].
 *    Answer on IMU_ID+1 at the old baud: [A5, ECHO, SIGNATURE, status, code, 0,0, sum]; status
 *    0 = accepted (switches 40 ms later), 1 = command error (bad sum/command bytes), 2 = bad baud
 *    code, 3 = busy (a switch is pending), 4 = flash save failed (stub.imu.flash=readonly).
 *  Device, on DEV_ID, byte 0 = command, answers on DEV_ID+1 with byte 0 = command | 0x80;
 *  sum32 = the 32-bit sum of an image's bytes, big-endian:
 *    01 SET_BAUD [01, kbps hi, kbps lo, 0,0,0,0, sum(0..6)]: no answer, switches 20 ms later.
 *    02 ECHO: the payload comes back (baud detection: only at the device's baud).
 *    03 SIGNATURE: [83, 'R', 'D', boots, image sum32 b3..b0 of the last image written].
 *    10 START [10, len b3..b0]: [90, status] 0 ok, 1 bad length (0 or > 1 MiB).
 *    11 DATA [11, seq, up to 6 bytes]: [91, seq, status] 0 ok, 2 wrong seq (byte 3 = expected).
 *    12 END [12, sum32 b3..b0 of the image]: [92, status] 0 ok (reboots: boots+1), 1 length
 *       short, 2 checksum mismatch, 3 no upgrade started.
 *  Other frames (GPIO / PWM outputs) are heard and take no answer.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>

#define IMU_ID 0x200
#define IMU_ECHO 0x55
#define IMU_SIGNATURE 0xAA
#define DEV_ID 0x100

enum { K_PORT = 1, K_LINK, K_CPV1, K_CPV2, K_CPV3, K_CPVXPROXY, K_MODBUS, K_SOCKCAN, K_SOCKPROXY };
enum { L_PORT_RX = 1, L_CAN_RX, L_CAN_ERR, L_PROGRESS, L_GPIO, L_GPIO_ALL, L_ACC, L_RTC, L_VOLT,
       L_VALUE, L_LOST, L_MODBUS_RX, L_SOCK_RX };
enum { E_BUS = 1, E_CALL, E_IMU_SWITCH, E_DEV_SWITCH, E_DOWN };

#define MAXOBJ 128
#define MAXLST 512
#define MAXEV 1024
#define MAXFILT 16

typedef struct { int id, mask, ext, inv; } filt_t;
typedef struct {
    long id; int kind, version, connected, opened, busy, down, lost;
    long link, port; long long ready_at, down_at;
    int baud[2], nfilt[2], outputs, shutdown_delay, accoff_delay, loglevel, multi, mcu_minor;
    filt_t filt[2][MAXFILT]; long long rtc_offset;
} obj_t;
typedef struct { long id; long obj; int type, gpio; jobject ref; } lst_t;
typedef struct {
    int used, what; long long due; long src, lst; int ch, baud, canid, ext, rtr, dlc;
    int a[6]; unsigned char data[64];
} ev_t;

static JavaVM *g_vm;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;
static obj_t objs[MAXOBJ];
static lst_t lsts[MAXLST];
static ev_t evs[MAXEV];
static long next_id = 1;
static int thread_started;
static struct { int prop, baud, pending; } imu;
static struct {
    int prop, baud, pending, boots, active, seq; unsigned len, got, sum, image_sum;
} dev;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

/* Reads one property from $CANDEMO_PROPS; the last line for a key wins. */
static void prop(const char *key, const char *def, char *out, size_t n) {
    snprintf(out, n, "%s", def);
    const char *path = getenv("CANDEMO_PROPS");
    FILE *f = path ? fopen(path, "r") : NULL;
    if (!f) return;
    char line[512]; size_t kl = strlen(key);
    while (fgets(line, sizeof line, f)) {
        if (strncmp(line, key, kl) == 0 && line[kl] == '=') {
            char *v = line + kl + 1;
            v[strcspn(v, "\r\n")] = 0;
            snprintf(out, n, "%s", v);
        }
    }
    fclose(f);
}

static int prop_int(const char *key, int def) {
    char b[64];
    prop(key, "", b, sizeof b);
    return b[0] ? atoi(b) : def;
}

static int service_state(void) { /* 2 running, 1 restarting, 0 otherwise */
    char b[64];
    prop("init.svc.cpcomm_mcu_server", "", b, sizeof b);
    return !strcmp(b, "running") ? 2 : !strcmp(b, "restarting") ? 1 : 0;
}

static obj_t *obj_get(long id) {
    for (int i = 0; i < MAXOBJ; i++) if (id && objs[i].id == id) return &objs[i];
    return NULL;
}

static int is_proxy(obj_t *o) { return o->kind == K_CPVXPROXY || o->kind == K_SOCKPROXY; }

static int ready_locked(obj_t *o) {
    if (!o || !o->connected || o->down) return 0;
    if (is_proxy(o)) return service_state() == 2;
    return now_ms() >= o->ready_at;
}

static void throw_ise(JNIEnv *env, const char *msg) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), msg);
}

static void *bus_thread(void *arg);

static long obj_new(JNIEnv *env, jobject thiz, int kind, int version) {
    pthread_mutex_lock(&mu);
    if (!thread_started) {
        pthread_t t;
        thread_started = pthread_create(&t, NULL, bus_thread, NULL) == 0;
    }
    obj_t *o = NULL;
    for (int i = 0; i < MAXOBJ && !o; i++) if (!objs[i].id) o = &objs[i];
    if (!o) { pthread_mutex_unlock(&mu); throw_ise(env, "cpcomm: too many proxies"); return 0; }
    memset(o, 0, sizeof *o);
    o->id = next_id++; o->kind = kind; o->version = version;
    o->baud[0] = o->baud[1] = 250000;
    long id = o->id;
    pthread_mutex_unlock(&mu);
    jclass c = (*env)->GetObjectClass(env, thiz);
    (*env)->SetLongField(env, thiz, (*env)->GetFieldID(env, c, "mProxyId", "J"), id);
    return id;
}

static long lst_new(JNIEnv *env, long obj, int type, int gpio, jobject l) {
    jobject ref = (*env)->NewGlobalRef(env, l);
    pthread_mutex_lock(&mu);
    long id = 0;
    for (int i = 0; i < MAXLST; i++) {
        if (!lsts[i].id) {
            lsts[i] = (lst_t){ next_id++, obj, type, gpio, ref };
            id = lsts[i].id;
            break;
        }
    }
    pthread_mutex_unlock(&mu);
    if (!id) (*env)->DeleteGlobalRef(env, ref);
    return id;
}

/* Queues an event; the caller holds mu. */
static ev_t *ev_add(int what, int delay_ms) {
    for (int i = 0; i < MAXEV; i++) {
        if (!evs[i].used) {
            memset(&evs[i], 0, sizeof evs[i]);
            evs[i].used = 1; evs[i].what = what; evs[i].due = now_ms() + delay_ms;
            pthread_cond_signal(&cv);
            return &evs[i];
        }
    }
    return NULL;
}

/* A listener call of the given kind for every listener of that type on obj (gpio -1 = any). */
static void call_listeners(long obj, int type, int gpio, int delay, const int *a, const void *d, int n) {
    for (int i = 0; i < MAXLST; i++) {
        lst_t *l = &lsts[i];
        if (!l->id || l->obj != obj || l->type != type) continue;
        if (type == L_GPIO && gpio >= 0 && l->gpio != gpio) continue;
        ev_t *e = ev_add(E_CALL, delay);
        if (!e) return;
        e->lst = l->id;
        if (a) memcpy(e->a, a, sizeof e->a);
        if (d) { e->dlc = n > 64 ? 64 : n; memcpy(e->data, d, e->dlc); }
    }
}

static void bus_frame(long src, int ch, int baud, int canid, int ext, int rtr, int dlc,
                      const unsigned char *data, int delay) {
    ev_t *e = ev_add(E_BUS, delay);
    if (!e) return;
    e->src = src; e->ch = ch; e->baud = baud; e->canid = canid; e->ext = ext; e->rtr = rtr;
    e->dlc = dlc < 0 ? 0 : dlc > 64 ? 64 : dlc;
    if (data) memcpy(e->data, data, e->dlc);
}

static unsigned char sum8(const unsigned char *d, int n) {
    unsigned s = 0;
    for (int i = 0; i < n; i++) s += d[i];
    return (unsigned char) s;
}

/* The peers' baud follows stub.*.baud when that property changes (set up from outside). */
static void peers_init(void) {
    int i = prop_int("stub.imu.baud", 250), d = prop_int("stub.device.baud", 250);
    if (i != imu.prop) { imu.prop = i; imu.baud = i * 1000; }
    if (d != dev.prop) { dev.prop = d; dev.baud = d * 1000; }
}

static void imu_hear(int ch, const unsigned char *d, int dlc) {
    static const int rates[] = { 0, 500000, 250000, 125000 };
    int status = 0, code = d[3];
    char fl[32];
    prop("stub.imu.flash", "", fl, sizeof fl);
    if (dlc != 8 || sum8(d, 7) != d[7] || d[1] != IMU_ECHO || d[2] != IMU_SIGNATURE) status = 1;
    else if (code < 1 || code > 3) status = 2;
    else if (imu.pending) status = 3;
    else if (!strcmp(fl, "readonly")) status = 4;
    unsigned char a[8] = { 0xA5, IMU_ECHO, IMU_SIGNATURE, (unsigned char) status, (unsigned char) code, 0, 0, 0 };
    a[7] = sum8(a, 7);
    bus_frame(0, ch, imu.baud, IMU_ID + 1, 0, 0, 8, a, 5);
    if (status == 0) {
        imu.pending = rates[code];
        ev_add(E_IMU_SWITCH, 40);
    }
}

static void dev_answer(int ch, const unsigned char *a, int n) {
    bus_frame(0, ch, dev.baud, DEV_ID + 1, 0, 0, n, a, 2);
}

static void dev_hear(int ch, const unsigned char *d, int dlc) {
    unsigned char a[8] = { (unsigned char) (d[0] | 0x80) };
    unsigned v = dlc >= 5 ? (unsigned) d[1] << 24 | d[2] << 16 | d[3] << 8 | d[4] : 0;
    switch (dlc > 0 ? d[0] : -1) {
    case 0x01: {
        int kbps = d[1] << 8 | d[2];
        if (dlc == 8 && sum8(d, 7) == d[7] && (kbps == 125 || kbps == 250 || kbps == 500)) {
            dev.pending = kbps * 1000;
            ev_add(E_DEV_SWITCH, 20);
        }
        break;
    }
    case 0x02:
        dev_answer(ch, d, dlc);
        break;
    case 0x03:
        a[1] = 'R'; a[2] = 'D'; a[3] = (unsigned char) dev.boots;
        a[4] = dev.image_sum >> 24; a[5] = dev.image_sum >> 16; a[6] = dev.image_sum >> 8; a[7] = dev.image_sum;
        dev_answer(ch, a, 8);
        break;
    case 0x10:
        a[1] = (dlc < 5 || v == 0 || v > (1u << 20));
        if (!a[1]) { dev.active = 1; dev.len = v; dev.got = 0; dev.sum = 0; dev.seq = 0; }
        dev_answer(ch, a, 2);
        break;
    case 0x11:
        a[1] = d[1];
        if (!dev.active || dlc < 2 || d[1] != (dev.seq & 0xFF)) { a[2] = 2; a[3] = (unsigned char) dev.seq; }
        else {
            for (int i = 2; i < dlc && dev.got < dev.len; i++, dev.got++) dev.sum += d[i];
            dev.seq++;
        }
        dev_answer(ch, a, a[2] ? 4 : 3);
        break;
    case 0x12:
        a[1] = !dev.active ? 3 : dev.got < dev.len ? 1 : (dlc < 5 || v != dev.sum) ? 2 : 0;
        if (a[1] == 0) { dev.image_sum = dev.sum; dev.boots++; }
        dev.active = 0;
        dev_answer(ch, a, 2);
        break;
    }
}

/* A frame from the host (src) goes to the peers that share its baud, then to other host nodes. */
static void host_send(long src, int ch, int canid, int ext, int rtr, int dlc, const unsigned char *d) {
    obj_t *o = obj_get(src);
    int baud = o->baud[ch & 1];
    peers_init();
    if (!ext && !rtr && baud == imu.baud && canid == IMU_ID && dlc > 0 && d[0] == 0xA5) imu_hear(ch, d, dlc);
    if (!ext && !rtr && baud == dev.baud && canid == DEV_ID) dev_hear(ch, d, dlc);
    bus_frame(src, ch, baud, canid, ext, rtr, dlc, d, 1);
    /* Every node at the frame's baud acknowledges it; with none, the sender gets error 1 (no ACK). */
    int acked = baud == imu.baud || baud == dev.baud;
    for (int i = 0; i < MAXOBJ && !acked; i++)
        acked = objs[i].id && objs[i].id != src && ready_locked(&objs[i]) && objs[i].baud[ch] == baud
                && objs[i].kind != K_PORT && objs[i].kind != K_LINK && objs[i].kind != K_MODBUS;
    if (!acked) call_listeners(src, L_CAN_ERR, -1, 1, (int[6]){ ch, 1 }, NULL, 0);
}

static int filter_pass(obj_t *o, int ch, int canid, int ext) {
    if (!o->nfilt[ch]) return 1;
    for (int i = 0; i < o->nfilt[ch]; i++) {
        filt_t *f = &o->filt[ch][i];
        int hit = (canid & f->mask) == (f->id & f->mask) && (!f->ext || ext);
        if (hit != f->inv) return 1;
    }
    return 0;
}

/* Runs with mu held; the Java calls are made after it is released (see bus_thread). */
typedef struct { jobject ref; int type; ev_t ev; } call_t;

static int collect(ev_t *e, JNIEnv *env, call_t *out, int max) {
    int n = 0;
    if (e->what == E_CALL) {
        for (int i = 0; i < MAXLST; i++)
            if (lsts[i].id == e->lst && n < max) {
                out[n].ref = (*env)->NewLocalRef(env, lsts[i].ref); out[n].type = lsts[i].type; out[n++].ev = *e;
            }
        return n;
    }
    for (int i = 0; i < MAXLST && n < max; i++) {
        lst_t *l = &lsts[i];
        if (!l->id || (l->type != L_CAN_RX && l->type != L_SOCK_RX) || l->obj == e->src) continue;
        obj_t *o = obj_get(l->obj);
        if (!ready_locked(o) || o->baud[e->ch] != e->baud || !filter_pass(o, e->ch, e->canid, e->ext)) continue;
        out[n].ref = (*env)->NewLocalRef(env, l->ref); out[n].type = l->type; out[n++].ev = *e;
    }
    return n;
}

static void invoke(JNIEnv *env, call_t *c) {
    ev_t *e = &c->ev;
    jclass k = (*env)->GetObjectClass(env, c->ref);
    jbyteArray arr = NULL;
    if (c->type == L_CAN_RX || c->type == L_SOCK_RX || c->type == L_PORT_RX || c->type == L_VALUE ||
        c->type == L_MODBUS_RX) {
        arr = (*env)->NewByteArray(env, e->dlc);
        (*env)->SetByteArrayRegion(env, arr, 0, e->dlc, (jbyte *) e->data);
    }
    const int *a = e->a;
    switch (c->type) {
    case L_CAN_RX:
        (*env)->CallVoidMethod(env, c->ref, (*env)->GetMethodID(env, k, "onCanFrameRx", "(IIZZI[B)V"),
                               e->ch, e->canid, e->ext, e->rtr, e->dlc, arr);
        break;
    case L_SOCK_RX: {
        int id = e->canid | (e->ext ? (int) 0x80000000 : 0) | (e->rtr ? 0x40000000 : 0);
        (*env)->CallVoidMethod(env, c->ref, (*env)->GetMethodID(env, k, "onSocketCanFrame", "(II[B)V"), e->ch, id, arr);
        break;
    }
    case L_PORT_RX: (*env)->CallVoidMethod(env, c->ref, (*env)->GetMethodID(env, k, "onReceive", "([B)V"), arr); break;
    case L_CAN_ERR: (*env)->CallVoidMethod(env, c->ref, (*env)->GetMethodID(env, k, "onCanError", "(II)V"), a[0], a[1]); break;
    case L_PROGRESS: (*env)->CallVoidMethod(env, c->ref, (*env)->GetMethodID(env, k, "onProgress", "(I)V"), a[0]); break;
    case L_GPIO:
    case L_GPIO_ALL: (*env)->CallVoidMethod(env, c->ref, (*env)->GetMethodID(env, k, "onGpioStatus", "(IZ)V"), a[0], a[1] != 0); break;
    case L_ACC: (*env)->CallVoidMethod(env, c->ref, (*env)->GetMethodID(env, k, "onAccStatusChanged", "(Z)V"), a[0] != 0); break;
    case L_VOLT: (*env)->CallVoidMethod(env, c->ref, (*env)->GetMethodID(env, k, "onVoltageChanged", "(I)V"), a[0]); break;
    case L_RTC:
        (*env)->CallVoidMethod(env, c->ref, (*env)->GetMethodID(env, k, "onRtc", "(IIIIII)V"), a[0], a[1], a[2], a[3], a[4], a[5]);
        break;
    case L_VALUE: (*env)->CallVoidMethod(env, c->ref, (*env)->GetMethodID(env, k, "onValueChanged", "(S[B)V"), (jshort) a[0], arr); break;
    case L_LOST: (*env)->CallVoidMethod(env, c->ref, (*env)->GetMethodID(env, k, "onServiceLost", "()V")); break;
    case L_MODBUS_RX:
        (*env)->CallVoidMethod(env, c->ref, (*env)->GetMethodID(env, k, "onModbusFrame", "(III[B)V"), a[0], a[1], a[2], arr);
        break;
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, c->ref);
    if (arr) (*env)->DeleteLocalRef(env, arr);
    (*env)->DeleteLocalRef(env, k);
}

static void *bus_thread(void *arg) {
    JNIEnv *env;
    JavaVMAttachArgs aa = { JNI_VERSION_1_6, "cpcomm-stub-bus", NULL };
    (*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, &aa);
    static call_t calls[MAXLST];
    long long last_check = 0;
    pthread_mutex_lock(&mu);
    for (;;) {
        long long now = now_ms(), next = now + 100;
        int n = 0;
        ev_t *due = NULL;
        for (int i = 0; i < MAXEV; i++) {
            if (!evs[i].used) continue;
            if (evs[i].due <= now && (!due || evs[i].due < due->due)) due = &evs[i];
            if (evs[i].due < next) next = evs[i].due;
        }
        if (due) {
            ev_t e = *due;
            due->used = 0;
            if (e.what == E_IMU_SWITCH) { imu.baud = imu.pending; imu.pending = 0; }
            else if (e.what == E_DEV_SWITCH) { dev.baud = dev.pending; dev.pending = 0; }
            else if (e.what == E_DOWN) { obj_t *o = obj_get(e.src); if (o && o->down_at && now >= o->down_at) o->down = 1; }
            else n = collect(&e, env, calls, MAXLST);
        } else if (now - last_check >= 200) {
            /* Service watch: a connected proxy whose service stops running reports the loss once. */
            last_check = now;
            int up = service_state() == 2;
            for (int i = 0; i < MAXOBJ; i++) {
                obj_t *o = &objs[i];
                if (!o->id || !is_proxy(o) || !o->connected) continue;
                if (up) o->lost = 0;
                else if (!o->lost) { o->lost = 1; call_listeners(o->id, L_LOST, -1, 0, NULL, NULL, 0); }
            }
        } else {
            struct timespec ts;
            clock_gettime(CLOCK_REALTIME, &ts);
            long long wait = next - now;
            if (wait > 100) wait = 100;
            ts.tv_nsec += wait * 1000000;
            ts.tv_sec += ts.tv_nsec / 1000000000; ts.tv_nsec %= 1000000000;
            pthread_cond_timedwait(&cv, &mu, &ts);
            continue;
        }
        pthread_mutex_unlock(&mu);
        for (int i = 0; i < n; i++) invoke(env, &calls[i]);
        pthread_mutex_lock(&mu);
    }
    return arg;
}

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

#define FN(cls, name) JNICALL Java_com_ralvidor_cpcomm_##cls##_##name
#define LOCKED_OBJ(pid) pthread_mutex_lock(&mu); obj_t *o = obj_get(pid); if (!o) { pthread_mutex_unlock(&mu); return; }
#define UNLOCK pthread_mutex_unlock(&mu)

/* ---- com.ralvidor.cpbase ---- */
JNIEXPORT void JNICALL Java_com_ralvidor_cpbase_IThread_native_1release(JNIEnv *env, jobject thiz, jlong pid) {
    LOCKED_OBJ(pid);
    memset(o, 0, sizeof *o);
    UNLOCK;
}
JNIEXPORT jint JNICALL Java_com_ralvidor_cpbase_RalviDorInfo_native_1get_1device_1type(JNIEnv *env, jclass c) {
    return prop_int("ro.ralvidor.device_type", -1);
}
JNIEXPORT jint JNICALL Java_com_ralvidor_cpbase_RalviDorInfo_native_1get_1chip_1type(JNIEnv *env, jclass c) {
    return prop_int("ro.ralvidor.chip_type", -1);
}
JNIEXPORT jstring JNICALL Java_com_ralvidor_cpbase_RalviDorInfo_native_1get_1device_1name(JNIEnv *env, jclass c) {
    char b[128];
    prop("ro.product.model", "unknown", b, sizeof b);
    return (*env)->NewStringUTF(env, b);
}

/* ---- common.CPCommConfig, datalink ---- */
JNIEXPORT jstring FN(common_CPCommConfig, native_1get_1lib_1version)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "cpcomm-jni stand-in 1.0");
}
JNIEXPORT jboolean FN(common_CPCommConfig, native_1is_1use_1mcu_1can_1service)(JNIEnv *env, jclass c) {
    char b[64];
    prop("persist.hw.mcuCan.server", "enable", b, sizeof b);
    return strcasecmp(b, "enable") == 0;
}
JNIEXPORT void FN(datalink_DataLink, native_1datalink_1init)(JNIEnv *env, jobject thiz, jint version) {
    obj_new(env, thiz, K_LINK, version);
}

/* ---- port ---- */
JNIEXPORT void FN(port_SpiPort, native_1spi_1init)(JNIEnv *env, jobject thiz, jstring dev, jstring conf, jboolean b) {
    const char *d = (*env)->GetStringUTFChars(env, dev, NULL);
    char msg[200] = "";
    if (strncmp(d, "/dev/spidev", 11) != 0) snprintf(msg, sizeof msg, "%s: no such SPI device", d);
    else if (service_state()) snprintf(msg, sizeof msg, "%s busy: held by cpcomm_mcu_server", d);
    (*env)->ReleaseStringUTFChars(env, dev, d);
    if (msg[0]) { throw_ise(env, msg); return; }
    long id = obj_new(env, thiz, K_PORT, 0);
    pthread_mutex_lock(&mu);
    obj_get(id)->opened = 1;
    UNLOCK;
}
JNIEXPORT void FN(port_Port, native_1send)(JNIEnv *env, jobject thiz, jlong pid, jbyteArray data) {
    int n = (*env)->GetArrayLength(env, data);
    unsigned char buf[64];
    if (n > 64) n = 64;
    (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) buf);
    LOCKED_OBJ(pid);
    /* SPI is full duplex: the MCU clocks the bytes it got back out to the port's listeners. */
    if (o->opened) call_listeners(pid, L_PORT_RX, -1, 1, NULL, buf, n);
    UNLOCK;
}
JNIEXPORT void FN(port_Port, native_1set_1multi_1thread_1sending)(JNIEnv *env, jobject thiz, jlong pid, jboolean b) {
    LOCKED_OBJ(pid); o->multi = b; UNLOCK;
}
JNIEXPORT jlong FN(port_Port, native_1reg_1listener)(JNIEnv *env, jobject thiz, jlong pid, jobject l) {
    return lst_new(env, pid, L_PORT_RX, -1, l);
}
JNIEXPORT void FN(port_Port, native_1listener_1delete)(JNIEnv *env, jobject thiz, jlong id) {
    jobject ref = NULL;
    pthread_mutex_lock(&mu);
    for (int i = 0; i < MAXLST; i++) if (id && lsts[i].id == id) { ref = lsts[i].ref; memset(&lsts[i], 0, sizeof lsts[i]); }
    UNLOCK;
    if (ref) (*env)->DeleteGlobalRef(env, ref);
}

/* ---- proto.Protocol ---- */
JNIEXPORT void FN(proto_Protocol, native_1proto_1connect)(JNIEnv *env, jobject thiz, jlong pid, jlong dpid, jlong ppid) {
    LOCKED_OBJ(pid);
    obj_t *link = obj_get(dpid), *port = obj_get(ppid);
    int want = o->kind == K_CPV3 ? 3 : 1;
    o->connected = 1; o->down = 0; o->down_at = 0; o->lost = 0;
    o->link = dpid; o->port = ppid;
    /* A direct MCU protocol is ready after its handshake over a matching link on an open port. */
    if (o->kind == K_CPV1 || o->kind == K_CPV2 || o->kind == K_CPV3 || o->kind == K_MODBUS)
        o->ready_at = (link && link->version == want && port && port->opened) || (o->kind == K_MODBUS && port && port->opened)
                      ? now_ms() + 100 : (1LL << 62);
    UNLOCK;
}
JNIEXPORT void FN(proto_Protocol, native_1proto_1disconnect)(JNIEnv *env, jobject thiz, jlong pid) {
    LOCKED_OBJ(pid); o->connected = 0; UNLOCK;
}
JNIEXPORT jboolean FN(proto_Protocol, native_1proto_1isconnected)(JNIEnv *env, jobject thiz, jlong pid) {
    pthread_mutex_lock(&mu);
    obj_t *o = obj_get(pid);
    int r = o && o->connected && (!is_proxy(o) || service_state() == 2);
    UNLOCK;
    return r;
}
JNIEXPORT jboolean FN(proto_Protocol, native_1proto_1isready)(JNIEnv *env, jobject thiz, jlong pid) {
    pthread_mutex_lock(&mu);
    int r = ready_locked(obj_get(pid));
    UNLOCK;
    return r;
}
JNIEXPORT jstring FN(proto_Protocol, native_1proto_1getver)(JNIEnv *env, jobject thiz, jlong pid) {
    static const char *names[] = { "", "port", "link", "CPV1", "CPV2", "CPV3", "CPVx-proxy", "ModbusRTU", "SocketCan", "SocketCan-proxy" };
    char b[64];
    pthread_mutex_lock(&mu);
    obj_t *o = obj_get(pid);
    snprintf(b, sizeof b, "%s 1.0", o ? names[o->kind] : "released");
    UNLOCK;
    return (*env)->NewStringUTF(env, b);
}
JNIEXPORT void FN(proto_Protocol, native_1proto_1listener_1delete)(JNIEnv *env, jobject thiz, jlong id) {
    Java_com_ralvidor_cpcomm_port_Port_native_1listener_1delete(env, thiz, id);
}

/* ---- proto.CPVxProtocol ---- */
static int need_ready(JNIEnv *env, obj_t *o) {
    if (ready_locked(o)) return 1;
    UNLOCK;
    throw_ise(env, "cpcomm: protocol not ready");
    return 0;
}

/* The callers pass (channel, id, ext, remote, dlc, data). */
JNIEXPORT void FN(proto_CPVxProtocol, native_1cpvx_1proto_1send_1canframe)(JNIEnv *env, jobject thiz, jlong pid,
        jint channel, jint canid, jboolean ext, jboolean remote, jint dlc, jbyteArray payload) {
    unsigned char buf[8] = { 0 };
    int n = payload ? (*env)->GetArrayLength(env, payload) : 0;
    if (n > 8) n = 8;
    if (n) (*env)->GetByteArrayRegion(env, payload, 0, n, (jbyte *) buf);
    if (dlc > n) dlc = n;
    LOCKED_OBJ(pid);
    if (!need_ready(env, o)) return;
    host_send(pid, channel == 1, canid, ext, remote, dlc, buf);
    UNLOCK;
}
JNIEXPORT jstring FN(proto_CPVxProtocol, native_1cpvx_1proto_1get_1mcu_1ver)(JNIEnv *env, jobject thiz, jlong pid) {
    char b[64] = "";
    pthread_mutex_lock(&mu);
    obj_t *o = obj_get(pid);
    if (ready_locked(o)) snprintf(b, sizeof b, "MCU %d.%d", o->kind == K_CPV1 ? 1 : o->kind == K_CPV2 ? 2 : 3, o->mcu_minor);
    UNLOCK;
    return (*env)->NewStringUTF(env, b);
}
/* Callers pass (rate, rate): a first argument that is no channel index sets both channels. */
JNIEXPORT void FN(proto_CPVxProtocol, native_1cpvx_1proto_1set_1can_1baudrate)(JNIEnv *env, jobject thiz, jlong pid, jint ch, jint baud) {
    LOCKED_OBJ(pid);
    if (ch == 0 || ch == 1) o->baud[ch] = baud;
    else o->baud[0] = o->baud[1] = baud;
    UNLOCK;
}
static void add_filt(obj_t *o, int ch, int id, int mask, int ext, int inv) {
    ch &= 1;
    if (o->nfilt[ch] < MAXFILT) o->filt[ch][o->nfilt[ch]++] = (filt_t){ id, mask, ext, inv };
}
JNIEXPORT void FN(proto_CPVxProtocol, native_1cpvx_1proto_1set_1filters)(JNIEnv *env, jobject thiz, jlong pid, jint ch, jobjectArray fs) {
    int n = fs ? (*env)->GetArrayLength(env, fs) : 0, ids[MAXFILT], masks[MAXFILT], k = 0;
    for (int i = 0; i < n && k < MAXFILT; i++) {
        jobject f = (*env)->GetObjectArrayElement(env, fs, i);
        if (!f) continue;
        jclass c = (*env)->GetObjectClass(env, f);
        ids[k] = (*env)->GetIntField(env, f, (*env)->GetFieldID(env, c, "id", "I"));
        masks[k++] = (*env)->GetIntField(env, f, (*env)->GetFieldID(env, c, "mask", "I"));
    }
    LOCKED_OBJ(pid);
    o->nfilt[ch & 1] = 0;
    for (int i = 0; i < k; i++) add_filt(o, ch, ids[i], masks[i], 0, 0);
    UNLOCK;
}
JNIEXPORT void FN(proto_CPVxProtocol, native_1cpvx_1proto_1clear_1filters)(JNIEnv *env, jobject thiz, jlong pid, jint ch) {
    LOCKED_OBJ(pid); o->nfilt[ch & 1] = 0; UNLOCK;
}
/* Filter bytes: [flags (4 = extended), 8 upper-case hex digits, 'X' = any]. */
JNIEXPORT void FN(proto_CPVxProtocol, native_1cpvx_1proto_1add_1filter)(JNIEnv *env, jobject thiz, jlong pid, jint ch, jbyteArray fb) {
    unsigned char b[9];
    if (!fb || (*env)->GetArrayLength(env, fb) < 9) return;
    (*env)->GetByteArrayRegion(env, fb, 0, 9, (jbyte *) b);
    int id = 0, mask = 0;
    for (int i = 1; i < 9; i++) {
        int c = b[i], v = c == 'X' ? 0 : c <= '9' ? c - '0' : c - 'A' + 10;
        id = id << 4 | v;
        mask = mask << 4 | (c == 'X' ? 0 : 0xF);
    }
    LOCKED_OBJ(pid); add_filt(o, ch, id, mask, (b[0] & 4) != 0, 0); UNLOCK;
}
/* MCU firmware update from a file: accepted when the file is readable and not empty. */
JNIEXPORT jboolean FN(proto_CPVxProtocol, native_1cpvx_1proto_1start_1mcu_1updata)(JNIEnv *env, jobject thiz, jlong pid, jstring path) {
    if (!path) return 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "rb");
    long size = 0;
    if (f) { fseek(f, 0, SEEK_END); size = ftell(f); fclose(f); }
    (*env)->ReleaseStringUTFChars(env, path, p);
    pthread_mutex_lock(&mu);
    obj_t *o = obj_get(pid);
    int ok = ready_locked(o) && size > 0;
    if (ok) {
        for (int pct = 0; pct <= 100; pct += 25) call_listeners(pid, L_PROGRESS, -1, pct, (int[6]){ pct }, NULL, 0);
        o->mcu_minor++;
    }
    UNLOCK;
    return ok;
}
JNIEXPORT void FN(proto_CPVxProtocol, native_1cpvx_1proto_1set_1output_1status)(JNIEnv *env, jobject thiz, jlong pid, jint gpio, jboolean st) {
    LOCKED_OBJ(pid);
    int bit = 1 << (gpio & 31), old = (o->outputs & bit) != 0;
    o->outputs = st ? o->outputs | bit : o->outputs & ~bit;
    /* The stand-in box wires each output back to the input of the same number. */
    if (old != (st != 0)) {
        call_listeners(pid, L_GPIO, gpio, 1, (int[6]){ gpio, st }, NULL, 0);
        call_listeners(pid, L_GPIO_ALL, -1, 1, (int[6]){ gpio, st }, NULL, 0);
    }
    UNLOCK;
}
JNIEXPORT jlong FN(proto_CPVxProtocol, native_1cpvx_1proto_1reg_1gpio_1status_1listener)(JNIEnv *env, jobject thiz, jlong pid, jint gpio, jobject l) {
    long id = lst_new(env, pid, L_GPIO, gpio, l);
    pthread_mutex_lock(&mu);
    obj_t *o = obj_get(pid);
    if (o) call_listeners(pid, L_GPIO, gpio, 1, (int[6]){ gpio, (o->outputs >> (gpio & 31)) & 1 }, NULL, 0);
    UNLOCK;
    return id;
}
#define REG(name, type) \
    JNIEXPORT jlong FN(proto_CPVxProtocol, name)(JNIEnv *env, jobject thiz, jlong pid, jobject l) { return lst_new(env, pid, type, -1, l); }
REG(native_1cpvx_1proto_1reg_1rxlistener, L_CAN_RX)
REG(native_1cpvx_1proto_1can_1error_1rxlistener, L_CAN_ERR)
REG(native_1cpvx_1proto_1reg_1mcu_1updata_1progress_1listener, L_PROGRESS)
REG(native_1cpvx_1proto_1set_1all_1gpio_1status_1listener, L_GPIO_ALL)
REG(native_1cpvx_1proto_1reg_1valchange_1listener, L_VALUE)

JNIEXPORT void FN(proto_CPVxProtocol, native_1cpvx_1proto_1set_1mcu_1shutdown_1delay)(JNIEnv *env, jobject thiz, jlong pid, jint s) {
    LOCKED_OBJ(pid); o->shutdown_delay = s; UNLOCK;
}
JNIEXPORT void FN(proto_CPVxProtocol, native_1cpvx_1proto_1set_1mcu_1accoff_1delay)(JNIEnv *env, jobject thiz, jlong pid, jint s) {
    LOCKED_OBJ(pid); o->accoff_delay = s; UNLOCK;
}
/* ACC is on while the MCU is up: the listener hears the current state at once. */
JNIEXPORT jlong FN(proto_CPVxProtocol, native_1cpvx_1proto_1reg_1acc_1status_1listener)(JNIEnv *env, jobject thiz, jlong pid, jobject l) {
    long id = lst_new(env, pid, L_ACC, -1, l);
    pthread_mutex_lock(&mu);
    call_listeners(pid, L_ACC, -1, 1, (int[6]){ ready_locked(obj_get(pid)) }, NULL, 0);
    UNLOCK;
    return id;
}
JNIEXPORT void FN(proto_CPVxProtocol, native_1cpvx_1proto_1set_1rtc)(JNIEnv *env, jobject thiz, jlong pid,
        jint y, jint mo, jint d, jint h, jint mi, jint s) {
    struct tm tm = { .tm_year = y - 1900, .tm_mon = mo - 1, .tm_mday = d, .tm_hour = h, .tm_min = mi, .tm_sec = s };
    long long t = timegm(&tm);
    LOCKED_OBJ(pid); o->rtc_offset = t - time(NULL); UNLOCK;
}
JNIEXPORT jlong FN(proto_CPVxProtocol, native_1cpvx_1proto_1reg_1rtc_1listener)(JNIEnv *env, jobject thiz, jlong pid, jobject l) {
    long id = lst_new(env, pid, L_RTC, -1, l);
    pthread_mutex_lock(&mu);
    obj_t *o = obj_get(pid);
    if (o) {
        time_t t = time(NULL) + o->rtc_offset;
        struct tm tm;
        gmtime_r(&t, &tm);
        call_listeners(pid, L_RTC, -1, 1, (int[6]){ tm.tm_year + 1900, tm.tm_mon + 1, tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec }, NULL, 0);
    }
    UNLOCK;
    return id;
}
/* type 0: after the configured shutdown delay (s); type 1: after val ms. The MCU then goes down. */
static void go_down(obj_t *o, int ms) {
    o->down_at = now_ms() + ms;
    ev_t *e = ev_add(E_DOWN, ms);
    if (e) e->src = o->id;
}
JNIEXPORT void FN(proto_CPVxProtocol, native_1cpvx_1proto_1request_1mcu_1shutdown)(JNIEnv *env, jobject thiz, jlong pid, jint type, jint val) {
    LOCKED_OBJ(pid); go_down(o, type == 1 ? val : o->shutdown_delay * 1000); UNLOCK;
}
JNIEXPORT jlong FN(proto_CPVxProtocol, native_1cpvx_1proto_1reg_1volt_1changed_1listener)(JNIEnv *env, jobject thiz, jlong pid, jobject l) {
    long id = lst_new(env, pid, L_VOLT, -1, l);
    pthread_mutex_lock(&mu);
    call_listeners(pid, L_VOLT, -1, 1, (int[6]){ prop_int("stub.ext.voltage_mv", 12000) }, NULL, 0);
    UNLOCK;
    return id;
}
/* A value request is answered on the value listener with the tag and the request's payload. */
JNIEXPORT void FN(proto_CPVxProtocol, native_1cpvx_1proto_1requestval)(JNIEnv *env, jobject thiz, jlong pid, jshort tag, jbyteArray p) {
    unsigned char b[64];
    int n = p ? (*env)->GetArrayLength(env, p) : 0;
    if (n > 64) n = 64;
    if (n) (*env)->GetByteArrayRegion(env, p, 0, n, (jbyte *) b);
    LOCKED_OBJ(pid);
    if (ready_locked(o)) call_listeners(pid, L_VALUE, -1, 1, (int[6]){ tag }, b, n);
    UNLOCK;
}

/* ---- CPV1 / CPV2 / CPV3 ---- */
JNIEXPORT void FN(proto_CPV1Protocol, native_1cpv1proto_1init)(JNIEnv *env, jobject thiz) { obj_new(env, thiz, K_CPV1, 1); }
JNIEXPORT void FN(proto_CPV2Protocol, native_1cpv2proto_1init)(JNIEnv *env, jobject thiz) { obj_new(env, thiz, K_CPV2, 1); }
JNIEXPORT void FN(proto_CPV3Protocol, native_1cpv3proto_1init)(JNIEnv *env, jobject thiz) { obj_new(env, thiz, K_CPV3, 3); }
static void config(jlong pid, int baud) {
    LOCKED_OBJ(pid); o->baud[0] = o->baud[1] = baud; UNLOCK;
}
static void powerdown_params(jlong pid, int accoff_ms, int shutdown_ms) {
    LOCKED_OBJ(pid); o->accoff_delay = accoff_ms / 1000; o->shutdown_delay = shutdown_ms / 1000; UNLOCK;
}
static void add_valid_mask(jlong pid, int ch, int ext, int inv, int valid, int mask) {
    LOCKED_OBJ(pid); add_filt(o, ch, valid, mask, ext, inv); UNLOCK;
}
JNIEXPORT void FN(proto_CPV1Protocol, native_1cpv1proto_1config)(JNIEnv *env, jobject thiz, jlong pid, jint baud, jint sp, jint mode) { config(pid, baud); }
JNIEXPORT void FN(proto_CPV1Protocol, native_1cpv1proto_1config_1mcu_1powerdown_1params)(JNIEnv *env, jobject thiz, jlong pid, jint a, jint s) { powerdown_params(pid, a, s); }
JNIEXPORT void FN(proto_CPV2Protocol, native_1cpv2proto_1config)(JNIEnv *env, jobject thiz, jlong pid, jint baud, jint sp) { config(pid, baud); }
JNIEXPORT void FN(proto_CPV2Protocol, native_1cpv2proto_1config_1mcu_1powerdown_1params)(JNIEnv *env, jobject thiz, jlong pid, jint a, jint s) { powerdown_params(pid, a, s); }
JNIEXPORT void FN(proto_CPV2Protocol, native_1cpv2proto_1add_1filter)(JNIEnv *env, jobject thiz, jlong pid, jint ch, jboolean ext, jboolean inv, jint valid, jint mask) {
    add_valid_mask(pid, ch, ext, inv, valid, mask);
}
JNIEXPORT void FN(proto_CPV3Protocol, native_1cpv3proto_1add_1filter)(JNIEnv *env, jobject thiz, jlong pid, jint ch, jboolean ext, jboolean inv, jint valid, jint mask) {
    add_valid_mask(pid, ch, ext, inv, valid, mask);
}
JNIEXPORT void FN(proto_CPV3Protocol, native_1cpv3proto_1config)(JNIEnv *env, jobject thiz, jlong pid, jint arb, jint data, jint asp, jint dsp) { config(pid, arb); }
JNIEXPORT void FN(proto_CPV3Protocol, native_1cpv3proto_1config_1mcu_1powerdown_1params)(JNIEnv *env, jobject thiz, jlong pid, jint a, jint s) { powerdown_params(pid, a, s); }
static jstring cpv3_ver(JNIEnv *env, jlong pid, const char *what) {
    char b[64] = "";
    pthread_mutex_lock(&mu);
    obj_t *o = obj_get(pid);
    if (ready_locked(o)) snprintf(b, sizeof b, "%s 3.%d", what, strcmp(what, "APP") ? 0 : o->mcu_minor);
    UNLOCK;
    return (*env)->NewStringUTF(env, b);
}
JNIEXPORT jstring FN(proto_CPV3Protocol, native_1cpv3proto_1get_1mcu_1appver)(JNIEnv *env, jobject thiz, jlong pid) { return cpv3_ver(env, pid, "APP"); }
JNIEXPORT jstring FN(proto_CPV3Protocol, native_1cpv3proto_1get_1mcu_1hwver)(JNIEnv *env, jobject thiz, jlong pid) { return cpv3_ver(env, pid, "HW"); }
JNIEXPORT jstring FN(proto_CPV3Protocol, native_1cpv3proto_1get_1mcu_1bootver)(JNIEnv *env, jobject thiz, jlong pid) { return cpv3_ver(env, pid, "BOOT"); }
/* NORMAL keeps the MCU up; the other modes take it down after millis. */
JNIEXPORT void FN(proto_CPV3Protocol, native_1cpv3proto_1request_1lowpower)(JNIEnv *env, jobject thiz, jlong pid, jint mode, jint ms) {
    LOCKED_OBJ(pid);
    if (mode == 0) { o->down = 0; o->down_at = 0; }
    else go_down(o, ms);
    UNLOCK;
}

/* ---- proxies ---- */
JNIEXPORT void FN(proto_CPVxProtocolProxy, native_1cpvxprotoproxy_1init)(JNIEnv *env, jobject thiz) { obj_new(env, thiz, K_CPVXPROXY, 0); }
JNIEXPORT jlong FN(proto_CPVxProtocolProxy, native_1cpvxprotoproxy_1reg_1servicelost_1listener)(JNIEnv *env, jobject thiz, jlong pid, jobject l) {
    return lst_new(env, pid, L_LOST, -1, l);
}
JNIEXPORT void FN(proto_CPVxProtocolProxy, native_1cpvxprotoproxy_1set_1service_1log_1level)(JNIEnv *env, jobject thiz, jlong pid, jint lv) {
    LOCKED_OBJ(pid); o->loglevel = lv; UNLOCK;
}
JNIEXPORT void FN(proto_SocketCanProxy, native_1socketcan_1proxy_1init)(JNIEnv *env, jobject thiz, jint restart) { obj_new(env, thiz, K_SOCKPROXY, 0); }
JNIEXPORT jlong FN(proto_SocketCanProxy, native_1socketcan_1proxy_1reg_1servicelost_1listener)(JNIEnv *env, jobject thiz, jlong pid, jobject l) {
    return lst_new(env, pid, L_LOST, -1, l);
}
JNIEXPORT void FN(proto_SocketCanProxy, native_1socketcan_1proxy_1set_1service_1log_1level)(JNIEnv *env, jobject thiz, jlong pid, jint lv) {
    LOCKED_OBJ(pid); o->loglevel = lv; UNLOCK;
}

/* ---- SocketCan: can ids carry the Linux flags (0x80000000 extended, 0x40000000 remote) ---- */
JNIEXPORT void FN(proto_SocketCanProtocol, native_1socketcan_1proto_1init)(JNIEnv *env, jobject thiz) {
    long id = obj_new(env, thiz, K_SOCKCAN, 0);
    pthread_mutex_lock(&mu);
    obj_get(id)->ready_at = 0;
    UNLOCK;
}
static void sock_send(JNIEnv *env, jlong pid, int canid, int chmask, int len, jbyteArray msg, int maxlen) {
    unsigned char buf[64] = { 0 };
    int n = msg ? (*env)->GetArrayLength(env, msg) : 0;
    if (n > len) n = len;
    if (n > maxlen) { throw_ise(env, "socketcan: frame longer than the channel allows"); return; }
    if (n) (*env)->GetByteArrayRegion(env, msg, 0, n, (jbyte *) buf);
    int ext = (canid & 0x80000000) != 0, rtr = (canid & 0x40000000) != 0;
    canid &= ext ? 0x1FFFFFFF : 0x7FF;
    LOCKED_OBJ(pid);
    if (!need_ready(env, o)) return;
    /* The mask names the channels that send, one bit each. */
    for (int ch = 0; ch < 2; ch++) if (chmask & (1 << ch)) host_send(pid, ch, canid, ext, rtr, n, buf);
    UNLOCK;
}
JNIEXPORT void FN(proto_SocketCanProtocol, native_1socketcan_1proto_1send_1canframe)(JNIEnv *env, jobject thiz, jlong pid, jint id, jint mask, jbyteArray msg) {
    sock_send(env, pid, id, mask, 8, msg, 8);
}
/* CAN FD is on when a channel runs a data rate above 1 Mbit/s; otherwise frames stay at 8 bytes. */
static int fd_on(obj_t *o) { return o && (o->baud[0] > 1000000 || o->baud[1] > 1000000); }
JNIEXPORT void FN(proto_SocketCanProtocol, native_1socketcan_1proto_1send_1canfdframe)(JNIEnv *env, jobject thiz, jlong pid, jint id, jint flag, jint len, jbyteArray msg) {
    pthread_mutex_lock(&mu);
    int fd = fd_on(obj_get(pid));
    UNLOCK;
    sock_send(env, pid, id, flag, len, msg, fd ? 64 : 8);
}
JNIEXPORT jboolean FN(proto_SocketCanProtocol, native_1socketcan_1is_1canfd)(JNIEnv *env, jobject thiz, jlong pid) {
    pthread_mutex_lock(&mu);
    int fd = fd_on(obj_get(pid));
    UNLOCK;
    return fd;
}
JNIEXPORT void FN(proto_SocketCanProtocol, native_1socketcan_1set_1can_1baudrate)(JNIEnv *env, jobject thiz, jlong pid, jint index, jint baud) {
    LOCKED_OBJ(pid); o->baud[index & 1] = baud; UNLOCK;
}
JNIEXPORT void FN(proto_SocketCanProtocol, native_1socketcan_1clear_1filters)(JNIEnv *env, jobject thiz, jlong pid) {
    LOCKED_OBJ(pid); o->nfilt[0] = o->nfilt[1] = 0; UNLOCK;
}
JNIEXPORT void FN(proto_SocketCanProtocol, native_1socketcan_1add_1filter)(JNIEnv *env, jobject thiz, jlong pid, jint id, jint mask) {
    LOCKED_OBJ(pid);
    int ext = (id & 0x80000000) != 0;
    add_filt(o, 0, id & 0x1FFFFFFF, mask & 0x1FFFFFFF, ext, 0);
    add_filt(o, 1, id & 0x1FFFFFFF, mask & 0x1FFFFFFF, ext, 0);
    UNLOCK;
}
JNIEXPORT jlong FN(proto_SocketCanProtocol, native_1socketcan_1proto_1reg_1rxlistener)(JNIEnv *env, jobject thiz, jlong pid, jobject l) {
    return lst_new(env, pid, L_SOCK_RX, -1, l);
}

/* ---- Modbus RTU: slave 1 holds 16 registers; 0x03 reads, 0x06 writes one; others get 0x01. ---- */
static unsigned short regs[16];
JNIEXPORT void FN(proto_ModbusRTUProtocol, native_1modbusrtu_1proto_1init)(JNIEnv *env, jobject thiz) { obj_new(env, thiz, K_MODBUS, 0); }
JNIEXPORT jlong FN(proto_ModbusRTUProtocol, native_1modbusrtu_1proto_1reg_1rxlistener)(JNIEnv *env, jobject thiz, jlong pid, jobject l) {
    return lst_new(env, pid, L_MODBUS_RX, -1, l);
}
/* Returns the number of request bytes sent, or -1 when the protocol is not ready. */
JNIEXPORT jint FN(proto_ModbusRTUProtocol, native_1modbusrtu_1proto_1send_1modbusframe)(JNIEnv *env, jobject thiz, jlong pid,
        jint slave, jint fn, jint addr, jbyteArray data) {
    unsigned char d[64], out[64];
    int n = data ? (*env)->GetArrayLength(env, data) : 0, m = 0, err = 0;
    if (n > 64) n = 64;
    if (n) (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) d);
    pthread_mutex_lock(&mu);
    obj_t *o = obj_get(pid);
    if (!ready_locked(o)) { UNLOCK; return -1; }
    if (slave == 1) {
        if (fn == 3 && n >= 2) {
            int cnt = d[0] << 8 | d[1];
            if (addr < 0 || cnt < 1 || addr + cnt > 16) err = 2;
            for (int i = 0; !err && i < cnt; i++) { out[m++] = regs[addr + i] >> 8; out[m++] = regs[addr + i] & 0xFF; }
        } else if (fn == 6 && n >= 2) {
            if (addr < 0 || addr >= 16) err = 2;
            else { regs[addr] = d[0] << 8 | d[1]; out[m++] = d[0]; out[m++] = d[1]; }
        } else err = 1;
        if (err) out[0] = (unsigned char) err, m = 1;
        call_listeners(pid, L_MODBUS_RX, -1, 2, (int[6]){ slave, err ? fn | 0x80 : fn, addr }, out, m);
    }
    UNLOCK;
    return 4 + n + 2;
}

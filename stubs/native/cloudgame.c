/*
 * Stand-in for the streaming client library "cloudgame_arm" (libcloudgame_arm.so) that
 * com.galvibex.mobile.GameActivity loads and whose native methods it declares.
 * Only the session side is done: startGame logs in to the game server (GS) over TCP with the GSM
 * token, a reader thread hands each status line of the GS to GameActivity.MsgFromC(int,int,String),
 * and every input/control call goes to the GS as one text line. The renderer/decoder side
 * (video, audio, the Surface) is not rebuilt.
 *
 * Lines sent (each ends in '\n'):
 *   LOGIN <gsm_token> <uuid> <game_id> <account_id> <game_mode> <save_id> <serial_id>
 *         <video_codec> <video_width> <video_height> <video_bitrate>
 *   RENDER <w> <h> | PAD <user> <wbuttons> <L2> <R2> <LX> <LY> <RX> <RY> | KEY <code> <isDown>
 *   MOUSECLICK <x> <y> <key> <isDown> | MOUSEMOVE <x> <y> | TOUCH <action> <index> <count> <id>:<x>:<y> ...
 *   VOLUME <v> | WINDOW <x> <y> <w> <h> | BITRATE <kbps> | AVC <onoff> <add_sps> <flush> | STOP
 * Lines received: "<major> <minor> <text>", text may be empty.
 */
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define MAX_TOUCH 32

struct session {
	int fd;
	JavaVM *vm;
	jobject activity;     /* global ref to the GameActivity that called startGame */
	jmethodID msg_from_c; /* GameActivity.MsgFromC(int,int,String) */
	pthread_t reader;
	int self_stop;        /* stopGame ran on the reader thread: the reader cleans up */
};

static pthread_mutex_t session_lock = PTHREAD_MUTEX_INITIALIZER; /* startGame / stopGame */
static pthread_mutex_t send_lock = PTHREAD_MUTEX_INITIALIZER;    /* send_fd and the render values */
static struct session *current;
static int send_fd = -1;
static int render_w, render_h, render_pending;

static int write_all(int fd, const char *buf, size_t len)
{
	while (len > 0) {
		ssize_t n = send(fd, buf, len, MSG_NOSIGNAL);
		if (n < 0) {
			if (errno == EINTR)
				continue;
			return -1;
		}
		buf += n;
		len -= (size_t)n;
	}
	return 0;
}

/* Sends one formatted line to the GS when connected. Returns 0 when sent. */
static int send_line(const char *fmt, ...)
{
	char line[1024];
	va_list ap;
	int len, rc = -1;

	va_start(ap, fmt);
	len = vsnprintf(line, sizeof line - 1, fmt, ap);
	va_end(ap);
	if (len < 0 || len >= (int)sizeof line - 1)
		return -1;
	line[len++] = '\n';
	pthread_mutex_lock(&send_lock);
	if (send_fd >= 0)
		rc = write_all(send_fd, line, (size_t)len);
	pthread_mutex_unlock(&send_lock);
	return rc;
}

static int connect_to(const char *host, int port)
{
	struct addrinfo hints, *res, *ai;
	struct timeval tv = { 5, 0 };
	char service[16];
	int fd = -1, one = 1;

	memset(&hints, 0, sizeof hints);
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	hints.ai_flags = AI_NUMERICSERV;
	snprintf(service, sizeof service, "%d", port);
	if (getaddrinfo(host, service, &hints, &res) != 0)
		return -1;
	for (ai = res; ai != NULL; ai = ai->ai_next) {
		fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd < 0)
			continue;
		/* On Linux the send timeout also bounds connect(). */
		setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
		setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof one);
		if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0)
			break;
		close(fd);
		fd = -1;
	}
	freeaddrinfo(res);
	return fd;
}

/* One status line "<major> <minor> <text>" to MsgFromC; other lines are skipped. */
static void deliver(JNIEnv *env, struct session *s, char *line)
{
	char *end, *text;
	long major, minor;
	size_t len = strlen(line);
	jstring jtext;

	if (len > 0 && line[len - 1] == '\r')
		line[len - 1] = '\0';
	major = strtol(line, &end, 10);
	if (end == line || *end != ' ')
		return;
	text = end + 1;
	minor = strtol(text, &end, 10);
	if (end == text || (*end != ' ' && *end != '\0'))
		return;
	text = *end == ' ' ? end + 1 : end;
	jtext = (*env)->NewStringUTF(env, text);
	if (jtext == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	(*env)->CallVoidMethod(env, s->activity, s->msg_from_c, (jint)major, (jint)minor, jtext);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	(*env)->DeleteLocalRef(env, jtext);
}

static void *reader_main(void *arg)
{
	struct session *s = arg;
	JavaVM *vm = s->vm;
	JavaVMAttachArgs args = { JNI_VERSION_1_6, "cloudgame-reader", NULL };
	JNIEnv *env;
	char buf[4096];
	size_t used = 0;

	if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&env, &args) != JNI_OK)
		return NULL;
	while (!s->self_stop) {
		char *start = buf, *nl;
		ssize_t n = recv(s->fd, buf + used, sizeof buf - used, 0);

		if (n < 0 && errno == EINTR)
			continue;
		if (n <= 0)
			break;
		used += (size_t)n;
		while (!s->self_stop && (nl = memchr(start, '\n', (size_t)(buf + used - start))) != NULL) {
			*nl = '\0';
			deliver(env, s, start);
			start = nl + 1;
		}
		used -= (size_t)(start - buf);
		memmove(buf, start, used);
		if (used == sizeof buf)
			used = 0; /* a line longer than the buffer is dropped */
	}
	if (s->self_stop) {
		close(s->fd);
		(*env)->DeleteGlobalRef(env, s->activity);
		free(s);
	}
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

/* Ends the current session, if any. Caller holds session_lock. */
static void stop_session(JNIEnv *env)
{
	struct session *s = current;

	if (s == NULL)
		return;
	current = NULL;
	pthread_mutex_lock(&send_lock);
	write_all(s->fd, "STOP\n", 5);
	shutdown(s->fd, SHUT_RDWR); /* wakes the reader */
	send_fd = -1;
	pthread_mutex_unlock(&send_lock);
	if (pthread_equal(pthread_self(), s->reader)) {
		/* Called from MsgFromC on the reader thread: it frees the session when it returns. */
		s->self_stop = 1;
		pthread_detach(s->reader);
		return;
	}
	pthread_join(s->reader, NULL);
	close(s->fd);
	(*env)->DeleteGlobalRef(env, s->activity);
	free(s);
}

static jstring get_string(JNIEnv *env, jobject obj, jclass cls, const char *name)
{
	jfieldID fid;

	if ((*env)->ExceptionCheck(env))
		return NULL;
	fid = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
	return fid == NULL ? NULL : (jstring)(*env)->GetObjectField(env, obj, fid);
}

static jint get_int(JNIEnv *env, jobject obj, jclass cls, const char *name)
{
	jfieldID fid;

	if ((*env)->ExceptionCheck(env))
		return 0;
	fid = (*env)->GetFieldID(env, cls, name, "I");
	return fid == NULL ? 0 : (*env)->GetIntField(env, obj, fid);
}

/* Copies a Java string into buf; null or empty becomes "-" so the LOGIN fields stay in place. */
static void copy_string(JNIEnv *env, jstring js, char *buf, size_t size)
{
	const char *chars;

	snprintf(buf, size, "-");
	if (js == NULL)
		return;
	chars = (*env)->GetStringUTFChars(env, js, NULL);
	if (chars != NULL && chars[0] != '\0')
		snprintf(buf, size, "%s", chars);
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, js, chars);
	(*env)->DeleteLocalRef(env, js);
}

JNIEXPORT jint JNICALL Java_com_galvibex_mobile_GameActivity_initClient(JNIEnv *env, jobject thiz,
		jstring client_type, jint use_mediacodec, jint use_ffmpeg)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_galvibex_mobile_GameActivity_initRender(JNIEnv *env, jobject thiz,
		jobject surface, jint width, jint height)
{
	char line[64];
	int len;

	pthread_mutex_lock(&send_lock);
	if (send_fd >= 0) {
		len = snprintf(line, sizeof line, "RENDER %d %d\n", (int)width, (int)height);
		write_all(send_fd, line, (size_t)len);
	} else {
		/* Sent right after the next LOGIN. */
		render_w = width;
		render_h = height;
		render_pending = 1;
	}
	pthread_mutex_unlock(&send_lock);
}

JNIEXPORT jint JNICALL Java_com_galvibex_mobile_GameActivity_startGame(JNIEnv *env, jobject thiz,
		jobject config)
{
	char ip[256], token[256], uuid[256], line[1024];
	jclass cls;
	jint port, game_id, account_id, game_mode, save_id, serial_id, codec, width, height, bitrate;
	struct session *s;
	int fd, len, rc = -1;

	if (config == NULL)
		return -1;
	cls = (*env)->GetObjectClass(env, config);
	copy_string(env, get_string(env, config, cls, "gs_ip"), ip, sizeof ip);
	copy_string(env, get_string(env, config, cls, "gsm_token"), token, sizeof token);
	copy_string(env, get_string(env, config, cls, "uuid"), uuid, sizeof uuid);
	port = get_int(env, config, cls, "gs_tcp_port");
	game_id = get_int(env, config, cls, "game_id");
	account_id = get_int(env, config, cls, "account_id");
	game_mode = get_int(env, config, cls, "game_mode");
	save_id = get_int(env, config, cls, "save_id");
	serial_id = get_int(env, config, cls, "serial_id");
	codec = get_int(env, config, cls, "video_codec");
	width = get_int(env, config, cls, "video_width");
	height = get_int(env, config, cls, "video_height");
	bitrate = get_int(env, config, cls, "video_bitrate");
	(*env)->DeleteLocalRef(env, cls);
	if ((*env)->ExceptionCheck(env)) /* a missing field: NoSuchFieldError goes back to Java */
		return -1;
	len = snprintf(line, sizeof line, "LOGIN %s %s %d %d %d %d %d %d %d %d %d\n", token, uuid,
			(int)game_id, (int)account_id, (int)game_mode, (int)save_id, (int)serial_id,
			(int)codec, (int)width, (int)height, (int)bitrate);
	if (len < 0 || len >= (int)sizeof line)
		return -1;

	pthread_mutex_lock(&session_lock);
	stop_session(env); /* a session left running by a start without stop */
	fd = connect_to(ip, port);
	if (fd < 0)
		goto out;
	s = calloc(1, sizeof *s);
	if (s == NULL) {
		close(fd);
		goto out;
	}
	s->fd = fd;
	(*env)->GetJavaVM(env, &s->vm);
	cls = (*env)->GetObjectClass(env, thiz);
	s->msg_from_c = (*env)->GetMethodID(env, cls, "MsgFromC", "(IILjava/lang/String;)V");
	(*env)->DeleteLocalRef(env, cls);
	if (s->msg_from_c == NULL) {
		close(fd);
		free(s);
		goto out;
	}
	s->activity = (*env)->NewGlobalRef(env, thiz);

	pthread_mutex_lock(&send_lock);
	if (write_all(fd, line, (size_t)len) == 0) {
		rc = 0;
		send_fd = fd;
		if (render_pending) {
			len = snprintf(line, sizeof line, "RENDER %d %d\n", render_w, render_h);
			write_all(fd, line, (size_t)len);
			render_pending = 0;
		}
	}
	pthread_mutex_unlock(&send_lock);
	if (rc == 0 && pthread_create(&s->reader, NULL, reader_main, s) != 0) {
		rc = -1;
		pthread_mutex_lock(&send_lock);
		send_fd = -1;
		pthread_mutex_unlock(&send_lock);
	}
	if (rc != 0) {
		close(fd);
		(*env)->DeleteGlobalRef(env, s->activity);
		free(s);
		goto out;
	}
	current = s;
out:
	pthread_mutex_unlock(&session_lock);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_galvibex_mobile_GameActivity_stopGame(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&session_lock);
	stop_session(env);
	pthread_mutex_unlock(&session_lock);
	return 0;
}

JNIEXPORT void JNICALL Java_com_galvibex_mobile_GameActivity_onGamePadEvent(JNIEnv *env, jobject thiz,
		jint user_index, jint wbuttons, jint l2, jint r2, jint lx, jint ly, jint rx, jint ry)
{
	send_line("PAD %d %d %d %d %d %d %d %d", (int)user_index, (int)wbuttons, (int)l2, (int)r2,
			(int)lx, (int)ly, (int)rx, (int)ry);
}

JNIEXPORT void JNICALL Java_com_galvibex_mobile_GameActivity_onKeyEvent(JNIEnv *env, jobject thiz,
		jint key_code, jint is_down)
{
	send_line("KEY %d %d", (int)key_code, (int)is_down);
}

JNIEXPORT void JNICALL Java_com_galvibex_mobile_GameActivity_onMouseClick(JNIEnv *env, jobject thiz,
		jint x, jint y, jint key_code, jint is_down)
{
	send_line("MOUSECLICK %d %d %d %d", (int)x, (int)y, (int)key_code, (int)is_down);
}

JNIEXPORT void JNICALL Java_com_galvibex_mobile_GameActivity_onMouseMove(JNIEnv *env, jobject thiz,
		jint x, jint y)
{
	send_line("MOUSEMOVE %d %d", (int)x, (int)y);
}

JNIEXPORT void JNICALL Java_com_galvibex_mobile_GameActivity_onTouchData(JNIEnv *env, jobject thiz,
		jint action, jint action_index, jint count, jintArray ids, jfloatArray xs, jfloatArray ys)
{
	jint id[MAX_TOUCH];
	jfloat x[MAX_TOUCH], y[MAX_TOUCH];
	char points[MAX_TOUCH * 48 + 1];
	int n = count, i, used = 0;

	/* Only the points all three arrays hold, at most MAX_TOUCH. */
	if (ids == NULL || xs == NULL || ys == NULL)
		n = 0;
	if (n > MAX_TOUCH)
		n = MAX_TOUCH;
	if (n > 0 && n > (*env)->GetArrayLength(env, ids))
		n = (*env)->GetArrayLength(env, ids);
	if (n > 0 && n > (*env)->GetArrayLength(env, xs))
		n = (*env)->GetArrayLength(env, xs);
	if (n > 0 && n > (*env)->GetArrayLength(env, ys))
		n = (*env)->GetArrayLength(env, ys);
	if (n < 0)
		n = 0;
	if (n > 0) {
		(*env)->GetIntArrayRegion(env, ids, 0, n, id);
		(*env)->GetFloatArrayRegion(env, xs, 0, n, x);
		(*env)->GetFloatArrayRegion(env, ys, 0, n, y);
	}
	points[0] = '\0';
	for (i = 0; i < n; i++)
		used += snprintf(points + used, sizeof points - (size_t)used, " %d:%g:%g",
				(int)id[i], (double)x[i], (double)y[i]);
	send_line("TOUCH %d %d %d%s", (int)action, (int)action_index, n, points);
}

JNIEXPORT void JNICALL Java_com_galvibex_mobile_GameActivity_setVolume(JNIEnv *env, jobject thiz,
		jfloat value)
{
	send_line("VOLUME %g", (double)value);
}

JNIEXPORT void JNICALL Java_com_galvibex_mobile_GameActivity_setVideoWindow(JNIEnv *env, jobject thiz,
		jint top_x, jint top_y, jint width, jint height)
{
	send_line("WINDOW %d %d %d %d", (int)top_x, (int)top_y, (int)width, (int)height);
}

JNIEXPORT jint JNICALL Java_com_galvibex_mobile_GameActivity_resetVideoBitrate(JNIEnv *env, jobject thiz,
		jint vbitrate_kbps)
{
	return send_line("BITRATE %d", (int)vbitrate_kbps) == 0 ? 0 : -1;
}

JNIEXPORT void JNICALL Java_com_galvibex_mobile_GameActivity_switchAVC(JNIEnv *env, jobject thiz,
		jboolean onoff, jboolean add_sps, jboolean flush)
{
	send_line("AVC %d %d %d", onoff ? 1 : 0, add_sps ? 1 : 0, flush ? 1 : 0);
}

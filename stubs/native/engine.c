/*
 * Stand-in for the native libraries of the decoder engine (libdice_loadlibrary, libsonic,
 * libffmpeg_dice, libdice_kk, libdice_software_kk), which no build can be had of.
 *
 * This is the JNI side of every native method of DiceLoadLibrary, MediaMetadataRetriever,
 * VobSubtitle, MediaPlayer and SoftwarePlayer. It hands the media work to FFmpeg (libavformat,
 * libavcodec, libswscale): duration, size, codec id, stream and track lists, a frame as RGB565,
 * VobSub .idx/.sub tracks and frames, and the subtitle packets of a file while it plays. It keeps
 * the playback clock (prepare, start, pause, seek, speed, completion). It draws no picture and
 * plays no sound.
 *
 * The build makes libdice_loadlibrary.so (loaded first, and by every path) from this file; the
 * other names are built from alias.c and hold no native method, so all of them resolve here.
 *
 * mNativeContext is a Java int, so it holds an index into a table of objects, 0 meaning none.
 */
#include <jni.h>
#include <limits.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libswscale/swscale.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static void **handles;
static int nhandles;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	av_log_set_level(AV_LOG_ERROR);
	return JNI_VERSION_1_6;
}

/* ---------- handles (callers hold the lock) ---------- */

static int handle_add(void *obj)
{
	int h;
	for (h = 1; h < nhandles; h++)
		if (!handles[h])
			break;
	if (h >= nhandles) {
		int n = nhandles ? nhandles * 2 : 64;
		handles = realloc(handles, n * sizeof *handles);
		memset(handles + nhandles, 0, (n - nhandles) * sizeof *handles);
		h = nhandles ? nhandles : 1;
		nhandles = n;
	}
	handles[h] = obj;
	return h;
}

static jfieldID context_field(JNIEnv *env, jobject thiz)
{
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "mNativeContext", "I");
}

static void *lookup(JNIEnv *env, jobject thiz)
{
	int h = (*env)->GetIntField(env, thiz, context_field(env, thiz));
	return (h > 0 && h < nhandles) ? handles[h] : NULL;
}

static void *find(JNIEnv *env, jobject thiz)
{
	void *obj;
	pthread_mutex_lock(&lock);
	obj = lookup(env, thiz);
	pthread_mutex_unlock(&lock);
	return obj;
}

static void setup(JNIEnv *env, jobject thiz, void *obj)
{
	pthread_mutex_lock(&lock);
	(*env)->SetIntField(env, thiz, context_field(env, thiz), handle_add(obj));
	pthread_mutex_unlock(&lock);
}

/* Takes the object out of the table and clears mNativeContext; returns it. */
static void *forget(JNIEnv *env, jobject thiz)
{
	int h;
	void *obj = NULL;
	pthread_mutex_lock(&lock);
	h = (*env)->GetIntField(env, thiz, context_field(env, thiz));
	if (h > 0 && h < nhandles) {
		obj = handles[h];
		handles[h] = NULL;
	}
	(*env)->SetIntField(env, thiz, context_field(env, thiz), 0);
	pthread_mutex_unlock(&lock);
	return obj;
}

/* ---------- media helpers ---------- */

static jbyteArray new_bytes(JNIEnv *env, const void *data, int size)
{
	jbyteArray a = (*env)->NewByteArray(env, size);
	(*env)->SetByteArrayRegion(env, a, 0, size, data);
	return a;
}

static void throw_new(JNIEnv *env, const char *cls, const char *msg)
{
	(*env)->ThrowNew(env, (*env)->FindClass(env, cls), msg);
}

/* Opens a file or URL (or, with pb, a custom stream) and reads its stream info. */
static AVFormatContext *open_media(const char *url, AVIOContext *pb)
{
	AVFormatContext *fmt = avformat_alloc_context();
	fmt->pb = pb;
	if (avformat_open_input(&fmt, url, NULL, NULL) < 0)
		return NULL;
	if (avformat_find_stream_info(fmt, NULL) < 0) {
		avformat_close_input(&fmt);
		return NULL;
	}
	return fmt;
}

static int video_stream(AVFormatContext *fmt)
{
	unsigned i;
	for (i = 0; i < fmt->nb_streams; i++)
		if (fmt->streams[i]->codecpar->codec_type == AVMEDIA_TYPE_VIDEO
				&& !(fmt->streams[i]->disposition & AV_DISPOSITION_ATTACHED_PIC))
			return i;
	return -1;
}

static int count_streams(AVFormatContext *fmt, enum AVMediaType type)
{
	unsigned i;
	int n = 0;
	for (i = 0; i < fmt->nb_streams; i++)
		if (fmt->streams[i]->codecpar->codec_type == type)
			n++;
	return n;
}

static int duration_ms(AVFormatContext *fmt)
{
	return fmt->duration > 0 ? (int) (fmt->duration / 1000) : 0;
}

static int64_t start_ms(AVFormatContext *fmt)
{
	return fmt->start_time == AV_NOPTS_VALUE ? 0 : fmt->start_time / 1000;
}

static const char *language(AVStream *st)
{
	AVDictionaryEntry *e = av_dict_get(st->metadata, "language", NULL, 0);
	return (e && strcmp(e->value, "und")) ? e->value : "UnKnown";
}

static int64_t to_ms(int64_t ts, AVStream *st)
{
	return av_rescale_q(ts, st->time_base, (AVRational) {1, 1000});
}

/* The codec names the player's subtitle code knows: SSA, TEXT and VOBSUB. */
static const char *subtitle_codec(enum AVCodecID id)
{
	const AVCodecDescriptor *d = avcodec_descriptor_get(id);
	if (id == AV_CODEC_ID_ASS || id == AV_CODEC_ID_SSA)
		return "SSA";
	if (id == AV_CODEC_ID_DVD_SUBTITLE)
		return "VOBSUB";
	if (d && (d->props & AV_CODEC_PROP_TEXT_SUB))
		return "TEXT";
	return avcodec_get_name(id);
}

/* The first video frame at or after the key frame before timeUs, as RGB565 of the stream's size. */
static jbyteArray frame_rgb565(JNIEnv *env, AVFormatContext *fmt, int64_t timeUs)
{
	int vs = video_stream(fmt), got = 0, w, h;
	const AVCodec *codec;
	AVCodecContext *dec;
	AVPacket *pkt;
	AVFrame *frame;
	jbyteArray result = NULL;

	if (vs < 0 || !(codec = avcodec_find_decoder(fmt->streams[vs]->codecpar->codec_id)))
		return NULL;
	dec = avcodec_alloc_context3(codec);
	avcodec_parameters_to_context(dec, fmt->streams[vs]->codecpar);
	dec->thread_count = 1;
	if (avcodec_open2(dec, codec, NULL) < 0) {
		avcodec_free_context(&dec);
		return NULL;
	}
	av_seek_frame(fmt, -1, (timeUs > 0 ? timeUs : 0) + start_ms(fmt) * 1000, AVSEEK_FLAG_BACKWARD);
	pkt = av_packet_alloc();
	frame = av_frame_alloc();
	while (!got && av_read_frame(fmt, pkt) >= 0) {
		if (pkt->stream_index == vs && avcodec_send_packet(dec, pkt) >= 0)
			got = avcodec_receive_frame(dec, frame) >= 0;
		av_packet_unref(pkt);
	}
	if (!got && avcodec_send_packet(dec, NULL) >= 0)
		got = avcodec_receive_frame(dec, frame) >= 0;
	w = fmt->streams[vs]->codecpar->width;
	h = fmt->streams[vs]->codecpar->height;
	if (got && w > 0 && h > 0) {
		struct SwsContext *sws = sws_getContext(frame->width, frame->height, frame->format,
				w, h, AV_PIX_FMT_RGB565LE, SWS_BILINEAR, NULL, NULL, NULL);
		uint8_t *rgb = malloc(w * h * 2);
		uint8_t *dst[4] = {rgb};
		int stride[4] = {w * 2};
		if (sws) {
			sws_scale(sws, (const uint8_t * const *) frame->data, frame->linesize, 0, frame->height, dst, stride);
			result = new_bytes(env, rgb, w * h * 2);
			sws_freeContext(sws);
		}
		free(rgb);
	}
	av_frame_free(&frame);
	av_packet_free(&pkt);
	avcodec_free_context(&dec);
	return result;
}

static AVCodecContext *open_decoder(AVStream *st)
{
	const AVCodec *codec = avcodec_find_decoder(st->codecpar->codec_id);
	AVCodecContext *dec;
	if (!codec)
		return NULL;
	dec = avcodec_alloc_context3(codec);
	avcodec_parameters_to_context(dec, st->codecpar);
	dec->pkt_timebase = st->time_base;
	if (avcodec_open2(dec, codec, NULL) < 0)
		avcodec_free_context(&dec);
	return dec;
}

/* A bitmap subtitle as VobSubtitleFrame(boolean, int, byte[]) reads it: "rects@size@0@", then per
 * rect "x@y@w@h@colors@", the palette as B,G,R,A bytes, one separator byte and w*h palette indices. */
static uint8_t *image_bytes(AVSubtitle *sub, int *size)
{
	char head[80];
	unsigned i;
	int n = 0, y, len;
	uint8_t *out;
	for (i = 0; i < sub->num_rects; i++)
		n += 80 + sub->rects[i]->nb_colors * 4 + 1 + sub->rects[i]->w * sub->rects[i]->h;
	out = malloc(n + 80);
	len = snprintf((char *) out, 80, "%u@%d@0@", sub->num_rects, n);
	for (i = 0; i < sub->num_rects; i++) {
		AVSubtitleRect *r = sub->rects[i];
		int k = snprintf(head, sizeof head, "%d@%d@%d@%d@%d@", r->x, r->y, r->w, r->h, r->nb_colors);
		memcpy(out + len, head, k);
		len += k;
		for (y = 0; y < r->nb_colors; y++) {
			uint32_t c = ((uint32_t *) r->data[1])[y];
			out[len++] = c & 0xff;
			out[len++] = (c >> 8) & 0xff;
			out[len++] = (c >> 16) & 0xff;
			out[len++] = c >> 24;
		}
		out[len++] = '@';
		for (y = 0; y < r->h; y++) {
			memcpy(out + len, r->data[0] + y * r->linesize[0], r->w);
			len += r->w;
		}
	}
	*size = len;
	return out;
}

/* ---------- DiceLoadLibrary ---------- */

JNIEXPORT jboolean JNICALL Java_com_lantalia_mediaplayer_DiceLoadLibrary_isNeon(JNIEnv *env, jclass cls)
{
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lantalia_mediaplayer_DiceLoadLibrary_isTegra(JNIEnv *env, jclass cls)
{
	return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_lantalia_mediaplayer_DiceLoadLibrary_getBuildProperty0(JNIEnv *env, jclass cls, jstring key)
{
	return (*env)->NewStringUTF(env, "");
}

/* ---------- MediaMetadataRetriever ---------- */

typedef struct {
	AVFormatContext *fmt;
} retriever;

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever_native_1init(JNIEnv *env, jclass cls, jint sdk)
{
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever_native_1setup(JNIEnv *env, jobject thiz)
{
	setup(env, thiz, calloc(1, sizeof(retriever)));
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever_setDataSource(JNIEnv *env, jobject thiz, jstring path)
{
	retriever *r = find(env, thiz);
	const char *p;
	if (!r || !path) {
		throw_new(env, "java/lang/IllegalArgumentException", "no path");
		return;
	}
	avformat_close_input(&r->fmt);
	p = (*env)->GetStringUTFChars(env, path, NULL);
	r->fmt = open_media(p, NULL);
	(*env)->ReleaseStringUTFChars(env, path, p);
	if (!r->fmt)
		throw_new(env, "java/lang/IllegalArgumentException", "cannot open the file");
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever_release(JNIEnv *env, jobject thiz)
{
	retriever *r = find(env, thiz);
	if (r)
		avformat_close_input(&r->fmt);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever_native_1finalize(JNIEnv *env, jobject thiz)
{
	retriever *r = forget(env, thiz);
	if (r) {
		avformat_close_input(&r->fmt);
		free(r);
	}
}

/* 1 duration ms, 2 audio streams, 3 subtitle streams, 4 video codec id, 5 width, 6 height. */
JNIEXPORT jstring JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever_extractMetadata(JNIEnv *env, jobject thiz, jint key)
{
	retriever *r = find(env, thiz);
	char s[32];
	int vs, v;
	if (!r || !r->fmt)
		return NULL;
	vs = video_stream(r->fmt);
	switch (key) {
	case 1: v = duration_ms(r->fmt); break;
	case 2: v = count_streams(r->fmt, AVMEDIA_TYPE_AUDIO); break;
	case 3: v = count_streams(r->fmt, AVMEDIA_TYPE_SUBTITLE); break;
	case 4: v = vs < 0 ? AV_CODEC_ID_NONE : r->fmt->streams[vs]->codecpar->codec_id; break;
	case 5: v = vs < 0 ? 0 : r->fmt->streams[vs]->codecpar->width; break;
	case 6: v = vs < 0 ? 0 : r->fmt->streams[vs]->codecpar->height; break;
	default: return NULL;
	}
	snprintf(s, sizeof s, "%d", v);
	return (*env)->NewStringUTF(env, s);
}

/* "type, codec, rest": type is the AVMediaType (0 video, 1 audio, 3 subtitle), rest the size of a
 * video stream or the language of the others. */
JNIEXPORT jobject JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever_getTrackInfo(JNIEnv *env, jobject thiz)
{
	retriever *r = find(env, thiz);
	jclass vc = (*env)->FindClass(env, "java/util/Vector");
	jobject v = (*env)->NewObject(env, vc, (*env)->GetMethodID(env, vc, "<init>", "()V"));
	jmethodID add = (*env)->GetMethodID(env, vc, "add", "(Ljava/lang/Object;)Z");
	unsigned i;
	if (!r || !r->fmt)
		return v;
	for (i = 0; i < r->fmt->nb_streams; i++) {
		AVStream *st = r->fmt->streams[i];
		AVCodecParameters *par = st->codecpar;
		char s[256];
		jstring js;
		if (par->codec_type == AVMEDIA_TYPE_VIDEO)
			snprintf(s, sizeof s, "%d, %s, %dx%d", par->codec_type, avcodec_get_name(par->codec_id), par->width, par->height);
		else
			snprintf(s, sizeof s, "%d, %s, %s", par->codec_type, avcodec_get_name(par->codec_id), language(st));
		js = (*env)->NewStringUTF(env, s);
		(*env)->CallBooleanMethod(env, v, add, js);
		(*env)->DeleteLocalRef(env, js);
	}
	return v;
}

JNIEXPORT jbyteArray JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever__1getFrameAtTimeForKK(JNIEnv *env, jobject thiz, jlong timeUs)
{
	retriever *r = find(env, thiz);
	return (r && r->fmt) ? frame_rgb565(env, r->fmt, timeUs) : NULL;
}

/* Only used below SDK 19. */
JNIEXPORT jobject JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever__1getFrameAtTime(JNIEnv *env, jobject thiz, jlong timeUs)
{
	return NULL;
}

/* ---------- VobSubtitle: an .idx/.sub pair through FFmpeg's vobsub demuxer ---------- */

typedef struct {
	AVFormatContext *fmt;
	AVPacket **pkts;
	int npkts;
	int track;
	int cur;
	int color;
} vobsub;

static void vobsub_close(vobsub *v)
{
	while (v->npkts > 0)
		av_packet_free(&v->pkts[--v->npkts]);
	free(v->pkts);
	v->pkts = NULL;
	avformat_close_input(&v->fmt);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_native_1init(JNIEnv *env, jclass cls, jint sdk)
{
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_native_1setup(JNIEnv *env, jobject thiz)
{
	setup(env, thiz, calloc(1, sizeof(vobsub)));
}

/* path is the name without extension (or the .idx itself); every packet is read in at once. */
JNIEXPORT jint JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_setDataSource(JNIEnv *env, jobject thiz, jstring path)
{
	vobsub *v = find(env, thiz);
	const char *p;
	char *idx;
	AVPacket *pkt;
	if (!v || !path)
		return -1;
	vobsub_close(v);
	p = (*env)->GetStringUTFChars(env, path, NULL);
	idx = malloc(strlen(p) + 5);
	strcpy(idx, p);
	if (!av_match_ext(idx, "idx"))
		strcat(idx, ".idx");
	(*env)->ReleaseStringUTFChars(env, path, p);
	v->fmt = open_media(idx, NULL);
	free(idx);
	if (!v->fmt)
		return -1;
	for (pkt = av_packet_alloc(); av_read_frame(v->fmt, pkt) >= 0; pkt = av_packet_alloc()) {
		v->pkts = realloc(v->pkts, (v->npkts + 1) * sizeof *v->pkts);
		v->pkts[v->npkts++] = pkt;
	}
	av_packet_free(&pkt);
	return 0;
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_release(JNIEnv *env, jobject thiz)
{
	vobsub *v = find(env, thiz);
	if (v)
		vobsub_close(v);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_native_1finalize(JNIEnv *env, jobject thiz)
{
	vobsub *v = forget(env, thiz);
	if (v) {
		vobsub_close(v);
		free(v);
	}
}

JNIEXPORT jint JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_getTrackCount(JNIEnv *env, jobject thiz)
{
	vobsub *v = find(env, thiz);
	return (v && v->fmt) ? (jint) v->fmt->nb_streams : 0;
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_setTrackIndex(JNIEnv *env, jobject thiz, jint index)
{
	vobsub *v = find(env, thiz);
	if (v)
		v->track = index;
}

/* The language id of the track's "id:" line, e.g. "en". */
JNIEXPORT jstring JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_getTrackID(JNIEnv *env, jobject thiz, jint index)
{
	vobsub *v = find(env, thiz);
	AVDictionaryEntry *e;
	if (!v || !v->fmt || index < 0 || index >= (int) v->fmt->nb_streams)
		return NULL;
	e = av_dict_get(v->fmt->streams[index]->metadata, "language", NULL, 0);
	return e ? (*env)->NewStringUTF(env, e->value) : NULL;
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_seek(JNIEnv *env, jobject thiz, jint msec)
{
	vobsub *v = find(env, thiz);
	if (v)
		v->cur = msec;
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_setTextColor(JNIEnv *env, jobject thiz, jint color)
{
	vobsub *v = find(env, thiz);
	if (v)
		v->color = color;
}

/* The selected track's subtitle shown at the seek position, or null when none is shown. Its pixels
 * are 0xff where transparent; VobSubtitleFrame paints the others in the text colour. */
JNIEXPORT jobject JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_getFrame(JNIEnv *env, jobject thiz)
{
	vobsub *v = find(env, thiz);
	AVPacket *pkt = NULL;
	AVCodecContext *dec;
	AVSubtitle sub;
	jobject frame = NULL;
	int i, got = 0;
	int64_t start;

	if (!v || !v->fmt || v->track < 0 || v->track >= (int) v->fmt->nb_streams)
		return NULL;
	for (i = 0; i < v->npkts; i++)
		if (v->pkts[i]->stream_index == v->track && to_ms(v->pkts[i]->pts, v->fmt->streams[v->track]) <= v->cur)
			pkt = v->pkts[i];
	if (!pkt || !(dec = open_decoder(v->fmt->streams[v->track])))
		return NULL;
	start = to_ms(pkt->pts, v->fmt->streams[v->track]);
	if (avcodec_decode_subtitle2(dec, &sub, &got, pkt) >= 0 && got) {
		int end = start + sub.end_display_time;
		if (sub.num_rects > 0 && sub.rects[0]->type == SUBTITLE_BITMAP
				&& v->cur >= start + sub.start_display_time && v->cur < end) {
			AVSubtitleRect *r = sub.rects[0];
			jclass fc = (*env)->FindClass(env, "com/lantalia/mediaplayer/VobSubtitleFrame");
			jbyteArray data = (*env)->NewByteArray(env, r->w * r->h);
			jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
			int x, y;
			for (y = 0; y < r->h; y++)
				for (x = 0; x < r->w; x++) {
					int c = r->data[0][y * r->linesize[0] + x];
					d[y * r->w + x] = (((uint32_t *) r->data[1])[c] >> 24) ? c : 0xff;
				}
			(*env)->ReleaseByteArrayElements(env, data, d, 0);
			frame = (*env)->NewObject(env, fc, (*env)->GetMethodID(env, fc, "<init>", "(IIIIIIII[B)V"),
					r->x, r->y, r->w, r->h, (jint) start, v->cur, end, v->color, data);
		}
		avsubtitle_free(&sub);
	}
	avcodec_free_context(&dec);
	return frame;
}

/* ---------- MediaPlayer and SoftwarePlayer ----------
 *
 * The Java object's thread calls the control methods; the player's event thread sits in
 * waitEvent0, which opens the media (prepareAsync), performs seeks, reads the subtitle packets
 * as the clock reaches them and hands each event to postEventFromNative. A stream source is read
 * through the Java side: the engine posts 120201 (read, arg1 bytes) or 120202 (seek, arg1 offset
 * or -1 with the offset as decimal text in obj, arg2 whence) and waits for customReadCompete or
 * customSeekCompete. */

typedef struct event {
	int what, arg1, arg2, size;
	uint8_t *data;
	struct event *next;
} event;

typedef struct {
	pthread_cond_t cond;
	int refs;                 /* the Java object, and the event thread while in waitEvent0 */
	int released;
	event *head, *tail;
	char *url;
	int custom;
	int64_t custom_length;
	int io_wait, io_len;      /* a custom read or seek waits for its answer */
	uint8_t *io_buf;
	int64_t io_pos;
	JNIEnv *env;              /* the event thread's, for posting the custom requests */
	jobject thiz;
	int prepare, prepared, playing;
	int seek, seek_ms;
	AVFormatContext *fmt;
	AVIOContext *pb;
	int duration, width, height;
	int speed;                /* percent */
	int64_t base_pos, base_time;
	int sub_index;            /* among the subtitle streams; -1 for none */
	AVPacket *sub_pkt;        /* the next subtitle packet, read ahead */
	int sub_eof;
	AVCodecContext *sub_dec;
	int audio_track, stream_type, mono;
	float volume, latency;
} player;

static int64_t now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

/* Callers hold the lock. */
static int64_t position(player *p)
{
	int64_t pos = p->base_pos;
	if (p->playing)
		pos += (now_ms() - p->base_time) * p->speed / 100;
	return (p->duration > 0 && pos > p->duration) ? p->duration : pos;
}

static void push(player *p, int what, int arg1, int arg2, const void *data, int size)
{
	event *e = calloc(1, sizeof *e);
	e->what = what;
	e->arg1 = arg1;
	e->arg2 = arg2;
	if (data) {
		e->data = malloc(size);
		memcpy(e->data, data, size);
		e->size = size;
	}
	if (p->tail)
		p->tail->next = e;
	else
		p->head = e;
	p->tail = e;
	pthread_cond_broadcast(&p->cond);
}

static void drop_events(player *p)
{
	while (p->head) {
		event *e = p->head;
		p->head = e->next;
		free(e->data);
		free(e);
	}
	p->tail = NULL;
}

static void post(JNIEnv *env, jobject thiz, int what, int arg1, int arg2, const void *data, int size)
{
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "postEventFromNative", "(IIILjava/lang/Object;)V");
	jbyteArray obj = data ? new_bytes(env, data, size) : NULL;
	(*env)->CallVoidMethod(env, thiz, m, what, arg1, arg2, obj);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	if (obj)
		(*env)->DeleteLocalRef(env, obj);
}

/* Posts a custom request from the event thread and waits for its answer (io_wait cleared). */
static int custom_request(player *p, int what, int arg1, int arg2, const char *text)
{
	int released;
	pthread_mutex_lock(&lock);
	if (p->released) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	p->io_wait = 1;
	pthread_mutex_unlock(&lock);
	post(p->env, p->thiz, what, arg1, arg2, text, text ? strlen(text) : 0);
	pthread_mutex_lock(&lock);
	while (p->io_wait && !p->released)
		pthread_cond_wait(&p->cond, &lock);
	p->io_wait = 0;
	released = p->released;
	pthread_mutex_unlock(&lock);
	return released ? -1 : 0;
}

static int custom_read(void *opaque, uint8_t *buf, int size)
{
	player *p = opaque;
	p->io_buf = buf;
	p->io_len = size;
	if (custom_request(p, 120201, size, 0, NULL) < 0)
		return AVERROR_EXIT;
	return p->io_len > 0 ? p->io_len : AVERROR_EOF;
}

static int64_t custom_seek(void *opaque, int64_t offset, int whence)
{
	player *p = opaque;
	char text[32];
	if (whence & AVSEEK_SIZE)
		return p->custom_length > 0 ? p->custom_length : -1;
	whence &= ~AVSEEK_FORCE;
	snprintf(text, sizeof text, "%lld", (long long) offset);
	if (offset > INT_MAX || offset <= INT_MIN || offset == -1) {
		if (custom_request(p, 120202, -1, whence, text) < 0)
			return -1;
	} else if (custom_request(p, 120202, (int) offset, whence, NULL) < 0)
		return -1;
	return p->io_pos;
}

static void close_media(player *p)
{
	avcodec_free_context(&p->sub_dec);
	av_packet_free(&p->sub_pkt);
	avformat_close_input(&p->fmt);
	if (p->pb) {
		av_freep(&p->pb->buffer);
		avio_context_free(&p->pb);
	}
}

static void free_player(player *p)
{
	close_media(p);
	drop_events(p);
	free(p->url);
	pthread_cond_destroy(&p->cond);
	free(p);
}

/* The subtitle stream the Java side selected, or -1. Callers hold the lock. */
static int sub_stream(player *p)
{
	unsigned i;
	int n = 0;
	if (!p->fmt)
		return -1;
	for (i = 0; i < p->fmt->nb_streams; i++)
		if (p->fmt->streams[i]->codecpar->codec_type == AVMEDIA_TYPE_SUBTITLE && n++ == p->sub_index)
			return i;
	return -1;
}

/* "Type,Codec,Lang,Title" of each stream joined by "#@#"; an SSA track's title is its header. */
static char *track_list(AVFormatContext *fmt)
{
	size_t cap = 256, len = 0;
	char *s = malloc(cap);
	unsigned i;
	s[0] = 0;
	for (i = 0; i < fmt->nb_streams; i++) {
		AVStream *st = fmt->streams[i];
		AVCodecParameters *par = st->codecpar;
		AVDictionaryEntry *t = av_dict_get(st->metadata, "title", NULL, 0);
		const char *type, *codec = avcodec_get_name(par->codec_id), *title = t ? t->value : "";
		size_t need;
		if (par->codec_type == AVMEDIA_TYPE_VIDEO)
			type = "Video";
		else if (par->codec_type == AVMEDIA_TYPE_AUDIO)
			type = "Audio";
		else if (par->codec_type == AVMEDIA_TYPE_SUBTITLE) {
			type = "Subtitle";
			codec = subtitle_codec(par->codec_id);
			if (!strcmp(codec, "SSA") && par->extradata)
				title = (const char *) par->extradata;
		} else
			continue;
		need = len + strlen(type) + strlen(codec) + strlen(language(st)) + strlen(title) + 8;
		if (need > cap)
			s = realloc(s, cap = need * 2);
		len += sprintf(s + len, "%s%s,%s,%s,%s", len ? "#@#" : "", type, codec, language(st), title);
	}
	return s;
}

static void do_prepare(player *p)
{
	AVFormatContext *fmt;
	AVIOContext *pb = NULL;
	char *tracks;
	int vs;
	/* A stream buffers while it opens: info 701 (buffering start) now, 702 (end) once open. */
	int stream = p->custom || (p->url && strstr(p->url, "://"));
	close_media(p);
	if (stream)
		post(p->env, p->thiz, 200, 701, 0, NULL, 0);
	if (p->custom)
		pb = avio_alloc_context(av_malloc(32768), 32768, 0, p, custom_read, NULL, custom_seek);
	fmt = open_media(p->custom ? "" : (p->url ? p->url : ""), pb);
	pthread_mutex_lock(&lock);
	p->pb = pb;
	if (stream)
		push(p, 200, 702, 0, NULL, 0);
	if (!fmt) {
		/* A source that is there but cannot be opened is unsupported: extra UNKNOWN_ERROR
		 * (INT_MIN), as the platform reports it; a missing one is just an open failure. */
		push(p, 100, 1, p->custom || (p->url && access(p->url, F_OK) == 0) ? INT_MIN : 0, NULL, 0);
		pthread_mutex_unlock(&lock);
		return;
	}
	p->fmt = fmt;
	vs = video_stream(fmt);
	p->duration = duration_ms(fmt);
	p->width = vs < 0 ? 0 : fmt->streams[vs]->codecpar->width;
	p->height = vs < 0 ? 0 : fmt->streams[vs]->codecpar->height;
	p->prepared = 1;
	p->playing = 0;
	p->base_pos = 0;
	p->sub_eof = 0;
	push(p, 5, p->width, p->height, NULL, 0);
	if (vs >= 0 && fmt->streams[vs]->codecpar->sample_aspect_ratio.num > 0)
		push(p, 111111, fmt->streams[vs]->codecpar->sample_aspect_ratio.num,
				fmt->streams[vs]->codecpar->sample_aspect_ratio.den, NULL, 0);
	tracks = track_list(fmt);
	push(p, 1, 0, 0, tracks, strlen(tracks));
	free(tracks);
	pthread_mutex_unlock(&lock);
}

static void do_seek(player *p, int ms)
{
	if (p->fmt)
		av_seek_frame(p->fmt, -1, (ms + start_ms(p->fmt)) * 1000, AVSEEK_FLAG_BACKWARD);
	av_packet_free(&p->sub_pkt);
	avcodec_free_context(&p->sub_dec);
	p->sub_eof = 0;
}

/* Reads on to the next packet of subtitle stream ss (event thread, unlocked). */
static void read_subtitle(player *p, int ss)
{
	AVPacket *pkt = av_packet_alloc();
	while (av_read_frame(p->fmt, pkt) >= 0) {
		if (pkt->stream_index == ss && pkt->pts != AV_NOPTS_VALUE) {
			p->sub_pkt = pkt;
			return;
		}
		av_packet_unref(pkt);
	}
	av_packet_free(&pkt);
	p->sub_eof = 1;
}

static void ass_time(char *s, int64_t ms)
{
	sprintf(s, "%d:%02d:%02d.%02d", (int) (ms / 3600000), (int) (ms / 60000 % 60), (int) (ms / 1000 % 60), (int) (ms / 10 % 100));
}

/* Queues event 110919 for a subtitle packet: the text of a text track, a "Dialogue:" line of an
 * SSA track (the packet holds ReadOrder,Layer,Style,...,Text), the image of a VOBSUB track. */
static void post_subtitle(player *p, AVPacket *pkt)
{
	AVStream *st = p->fmt->streams[pkt->stream_index];
	const char *codec = subtitle_codec(st->codecpar->codec_id);
	int64_t start = to_ms(pkt->pts, st) - start_ms(p->fmt);
	if (!strcmp(codec, "TEXT")) {
		int skip = st->codecpar->codec_id == AV_CODEC_ID_MOV_TEXT ? 2 : 0;
		if (pkt->size > skip)
			push(p, 110919, 0, 0, pkt->data + skip, pkt->size - skip);
	} else if (!strcmp(codec, "SSA")) {
		char *text = malloc(pkt->size + 64), *layer, *rest, a[16], b[16];
		memcpy(text, pkt->data, pkt->size);
		text[pkt->size] = 0;
		layer = strchr(text, ',');
		rest = layer ? strchr(layer + 1, ',') : NULL;
		if (rest) {
			char *line = malloc(pkt->size + 64);
			*rest = 0;
			ass_time(a, start);
			ass_time(b, start + to_ms(pkt->duration, st));
			sprintf(line, "Dialogue: %s,%s,%s,%s", layer + 1, a, b, rest + 1);
			push(p, 110919, 0, 0, line, strlen(line));
			free(line);
		}
		free(text);
	} else if (!strcmp(codec, "VOBSUB")) {
		AVSubtitle sub;
		int got = 0, size;
		if (!p->sub_dec)
			p->sub_dec = open_decoder(st);
		if (p->sub_dec && avcodec_decode_subtitle2(p->sub_dec, &sub, &got, pkt) >= 0 && got) {
			uint8_t *img = image_bytes(&sub, &size);
			push(p, 110919, 0, 0, img, size);
			free(img);
			avsubtitle_free(&sub);
		}
	}
}

/* Blocks until the next event and posts it; false once the player is released. */
static jboolean wait_event(JNIEnv *env, jobject thiz)
{
	player *p;
	event *e = NULL;
	pthread_mutex_lock(&lock);
	p = lookup(env, thiz);
	if (!p) {
		pthread_mutex_unlock(&lock);
		return JNI_FALSE;
	}
	p->refs++;
	p->env = env;
	p->thiz = thiz;
	while (!p->released && !e) {
		int64_t pos, due;
		int ss;
		if (p->head) {
			e = p->head;
			p->head = e->next;
			if (!p->head)
				p->tail = NULL;
		} else if (p->prepare) {
			p->prepare = 0;
			pthread_mutex_unlock(&lock);
			do_prepare(p);
			pthread_mutex_lock(&lock);
		} else if (p->seek) {
			int ms = p->seek_ms;
			p->seek = 0;
			pthread_mutex_unlock(&lock);
			do_seek(p, ms);
			pthread_mutex_lock(&lock);
			push(p, 4, 0, 0, NULL, 0);
		} else if (p->prepared && p->playing) {
			pos = position(p);
			if (p->duration > 0 && pos >= p->duration) {
				p->base_pos = p->duration;
				p->playing = 0;
				push(p, 2, 0, 0, NULL, 0);
				continue;
			}
			due = p->duration > 0 ? p->duration : pos + 1000;
			ss = sub_stream(p);
			if (p->sub_pkt && p->sub_pkt->stream_index != ss)
				av_packet_free(&p->sub_pkt);
			if (ss >= 0 && !p->sub_pkt && !p->sub_eof) {
				pthread_mutex_unlock(&lock);
				read_subtitle(p, ss);
				pthread_mutex_lock(&lock);
				continue;
			}
			if (p->sub_pkt) {
				AVStream *st = p->fmt->streams[ss];
				int64_t start = to_ms(p->sub_pkt->pts, st) - start_ms(p->fmt);
				int64_t end = start + (p->sub_pkt->duration > 0 ? to_ms(p->sub_pkt->duration, st) : 0);
				if (start <= pos) {
					if (end >= pos || p->sub_pkt->duration <= 0)
						post_subtitle(p, p->sub_pkt);
					av_packet_free(&p->sub_pkt);
					continue;
				}
				if (start < due)
					due = start;
			}
			{
				int64_t wake = p->base_time + (due - p->base_pos) * 100 / p->speed + 1;
				struct timespec ts = {wake / 1000, wake % 1000 * 1000000};
				pthread_cond_timedwait(&p->cond, &lock, &ts);
			}
		} else
			pthread_cond_wait(&p->cond, &lock);
	}
	p->env = NULL;
	if (--p->refs == 0)
		free_player(p);
	pthread_mutex_unlock(&lock);
	if (!e)
		return JNI_FALSE;
	post(env, thiz, e->what, e->arg1, e->arg2, e->data, e->size);
	free(e->data);
	free(e);
	return JNI_TRUE;
}

/* MediaPlayer's event thread ends on an exception. */
static void wait_event_or_throw(JNIEnv *env, jobject thiz)
{
	if (!wait_event(env, thiz))
		throw_new(env, "java/lang/IllegalStateException", "the player was released");
}

static void native_setup(JNIEnv *env, jobject thiz)
{
	player *p = calloc(1, sizeof *p);
	pthread_condattr_t attr;
	pthread_condattr_init(&attr);
	pthread_condattr_setclock(&attr, CLOCK_MONOTONIC);
	pthread_cond_init(&p->cond, &attr);
	pthread_condattr_destroy(&attr);
	p->refs = 1;
	p->speed = 100;
	setup(env, thiz, p);
}

static void release(JNIEnv *env, jobject thiz)
{
	player *p = forget(env, thiz);
	if (!p)
		return;
	pthread_mutex_lock(&lock);
	p->released = 1;
	pthread_cond_broadcast(&p->cond);
	if (--p->refs == 0)
		free_player(p);
	pthread_mutex_unlock(&lock);
}

/* The control methods: each runs under the lock on the player, if it still exists. */
#define LOCKED(...) \
	player *p; \
	pthread_mutex_lock(&lock); \
	p = lookup(env, thiz); \
	if (p) { __VA_ARGS__; pthread_cond_broadcast(&p->cond); } \
	pthread_mutex_unlock(&lock);

static void set_data_source(JNIEnv *env, jobject thiz, jstring path)
{
	const char *s = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
	LOCKED(free(p->url); p->url = s ? strdup(s) : NULL; p->custom = 0)
	if (s)
		(*env)->ReleaseStringUTFChars(env, path, s);
}

static void set_custom_source(JNIEnv *env, jobject thiz, jlong length)
{
	LOCKED(p->custom = 1; p->custom_length = length)
}

static void prepare_async(JNIEnv *env, jobject thiz)
{
	LOCKED(p->prepare = 1)
}

static void start(JNIEnv *env, jobject thiz)
{
	LOCKED(if (p->prepared && !p->playing) {
		if (p->duration > 0 && p->base_pos >= p->duration)
			p->base_pos = 0;
		p->base_time = now_ms();
		p->playing = 1;
	})
}

static void pause_(JNIEnv *env, jobject thiz)
{
	LOCKED(p->base_pos = position(p); p->playing = 0)
}

static void stop(JNIEnv *env, jobject thiz)
{
	LOCKED(p->playing = 0; p->base_pos = 0)
}

static void reset(JNIEnv *env, jobject thiz)
{
	LOCKED(p->prepare = 0; p->prepared = 0; p->playing = 0; p->seek = 0; p->base_pos = 0; drop_events(p))
}

static void seek_to(JNIEnv *env, jobject thiz, jint ms)
{
	LOCKED(if (p->prepared) {
		p->base_pos = ms < 0 ? 0 : (p->duration > 0 && ms > p->duration) ? p->duration : ms;
		p->base_time = now_ms();
		p->seek_ms = p->base_pos;
		p->seek = 1;
	})
}

static void set_speed(JNIEnv *env, jobject thiz, jint percent)
{
	LOCKED(if (percent > 0) {
		p->base_pos = position(p);
		p->base_time = now_ms();
		p->speed = percent;
	})
}

static jint get_current_position(JNIEnv *env, jobject thiz)
{
	jint v = 0;
	LOCKED(v = p->prepared ? position(p) : 0)
	return v;
}

static jint get_duration(JNIEnv *env, jobject thiz)
{
	jint v = 0;
	LOCKED(v = p->prepared ? p->duration : 0)
	return v;
}

static jint get_video_width(JNIEnv *env, jobject thiz)
{
	jint v = 0;
	LOCKED(v = p->prepared ? p->width : 0)
	return v;
}

static jint get_video_height(JNIEnv *env, jobject thiz)
{
	jint v = 0;
	LOCKED(v = p->prepared ? p->height : 0)
	return v;
}

static jboolean is_playing(JNIEnv *env, jobject thiz)
{
	jboolean v = JNI_FALSE;
	LOCKED(v = p->playing)
	return v;
}

static void set_subtitle_index(JNIEnv *env, jobject thiz, jint index)
{
	LOCKED(p->sub_index = index)
}

/* Sound settings: kept, as no sound is played. */
static void set_audio_track(JNIEnv *env, jobject thiz, jint track)
{
	LOCKED(p->audio_track = track)
}

static void set_audio_stream_type(JNIEnv *env, jobject thiz, jint type)
{
	LOCKED(p->stream_type = type)
}

static void set_audio_latency(JNIEnv *env, jobject thiz, jfloat ms)
{
	LOCKED(p->latency = ms)
}

static void set_use_mono_sound(JNIEnv *env, jobject thiz, jboolean mono)
{
	LOCKED(p->mono = mono)
}

static void set_volume_booster(JNIEnv *env, jobject thiz, jfloat gain)
{
	LOCKED(p->volume = gain)
}

/* The DEFAULT engine's own extractor: FFmpeg's is the only one here. */
static void set_use_modify_extractor(JNIEnv *env, jobject thiz)
{
}

static void custom_read_complete(JNIEnv *env, jobject thiz, jbyteArray buf, jint len)
{
	LOCKED(if (p->io_wait) {
		if (!buf || len <= 0)
			p->io_len = len < 0 ? -1 : 0;
		else {
			p->io_len = len < p->io_len ? len : p->io_len;
			(*env)->GetByteArrayRegion(env, buf, 0, p->io_len, (jbyte *) p->io_buf);
		}
		p->io_wait = 0;
	})
}

static void custom_seek_complete(JNIEnv *env, jobject thiz, jlong pos)
{
	LOCKED(if (p->io_wait) {
		p->io_pos = pos;
		p->io_wait = 0;
	})
}

/* SoftwarePlayer's GL hooks: nothing is drawn. */
static void surface_changed(JNIEnv *env, jobject thiz, jint width, jint height)
{
}

static void draw(JNIEnv *env, jobject thiz)
{
}

static JNINativeMethod player_methods[] = {
	{"native_setup", "()V", native_setup},
	{"native_finalize", "()V", release},
	{"_setDataSource", "(Ljava/lang/String;)V", set_data_source},
	{"_setCustomSource", "(J)V", set_custom_source},
	{"prepareAsync", "()V", prepare_async},
	{"_start", "()V", start},
	{"_pause", "()V", pause_},
	{"_stop", "()V", stop},
	{"_reset", "()V", reset},
	{"_release", "()V", release},
	{"seekTo", "(I)V", seek_to},
	{"setSpeed", "(I)V", set_speed},
	{"getCurrentPosition", "()I", get_current_position},
	{"getDuration", "()I", get_duration},
	{"getVideoWidth", "()I", get_video_width},
	{"getVideoHeight", "()I", get_video_height},
	{"isPlaying", "()Z", is_playing},
	{"setSubtitleIndex", "(I)V", set_subtitle_index},
	{"setAudioTrack", "(I)V", set_audio_track},
	{"setAudioStreamType", "(I)V", set_audio_stream_type},
	{"setAudioLatency", "(F)V", set_audio_latency},
	{"setUseMonoSound", "(Z)V", set_use_mono_sound},
	{"setVolumeBooster", "(F)V", set_volume_booster},
	{"setUseModifyExtractor", "()V", set_use_modify_extractor},
	{"customReadCompete", "([BI)V", custom_read_complete},
	{"customSeekCompete", "(J)V", custom_seek_complete},
};

#define COUNT(a) (sizeof(a) / sizeof((a)[0]))

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_native_1init(JNIEnv *env, jclass cls, jint sdk)
{
	JNINativeMethod wait = {"waitEvent0", "()V", wait_event_or_throw};
	(*env)->RegisterNatives(env, cls, player_methods, COUNT(player_methods));
	(*env)->RegisterNatives(env, cls, &wait, 1);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_native_1init(JNIEnv *env, jclass cls, jint sdk)
{
	JNINativeMethod more[] = {
		{"waitEvent0", "()Z", wait_event},
		{"surfaceChanged", "(II)V", surface_changed},
		{"draw", "()V", draw},
	};
	(*env)->RegisterNatives(env, cls, player_methods, COUNT(player_methods));
	(*env)->RegisterNatives(env, cls, more, COUNT(more));
}

/*
 * Stand-in for the native library hello-jni, which is not part of this project.
 * It exports only recordActivity.stringformat(wavPath, midPath): it reads a 16-bit PCM
 * RIFF/WAVE file (mono or stereo), takes one note per 50 ms frame from the frame's zero
 * crossings (a frame near silence is a rest), merges runs of the same note and writes a
 * standard MIDI file (format 0, one track, 120 bpm). Returns 0, or non-zero on failure.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define TICKS_PER_QUARTER 480
#define TICKS_PER_FRAME 48 /* 50 ms at 500000 us per quarter note */
#define SILENCE_RMS 300.0

static unsigned le16(const unsigned char *p) { return p[0] | p[1] << 8; }
static uint32_t le32(const unsigned char *p) { return le16(p) | (uint32_t) le16(p + 2) << 16; }

/* Reads the whole wav and returns its samples mixed to mono, or NULL. */
static short *read_wav(const char *path, long *count, unsigned *rate) {
	FILE *f = fopen(path, "rb");
	if (!f) return NULL;
	fseek(f, 0, SEEK_END);
	long size = ftell(f);
	rewind(f);
	unsigned char *buf = malloc(size > 0 ? size : 1);
	short *out = NULL;
	if (size < 12 || fread(buf, 1, size, f) != (size_t) size
			|| memcmp(buf, "RIFF", 4) || memcmp(buf + 8, "WAVE", 4)) goto done;
	unsigned channels = 0, bits = 0;
	for (long pos = 12; pos + 8 <= size;) {
		uint32_t len = le32(buf + pos + 4);
		const unsigned char *body = buf + pos + 8;
		if (len > (uint32_t) (size - pos - 8)) len = size - pos - 8;
		if (!memcmp(buf + pos, "fmt ", 4) && len >= 16) {
			channels = le16(body + 2);
			*rate = le32(body + 4);
			bits = le16(body + 14);
			if (le16(body) != 1 || bits != 16 || channels < 1 || channels > 2 || *rate == 0) goto done;
		} else if (!memcmp(buf + pos, "data", 4) && channels) {
			*count = len / (2 * channels);
			out = malloc(*count * sizeof(short) + 1);
			for (long i = 0; i < *count; i++) {
				int sum = 0;
				for (unsigned c = 0; c < channels; c++) sum += (short) le16(body + 2 * (i * channels + c));
				out[i] = sum / (int) channels;
			}
			goto done;
		}
		pos += 8 + len + (len & 1);
	}
done:
	free(buf);
	fclose(f);
	return out;
}

/* The frame's MIDI note number, or -1 for a rest. */
static int frame_note(const short *s, long n, unsigned rate) {
	double energy = 0;
	long crossings = 0;
	for (long i = 0; i < n; i++) {
		energy += (double) s[i] * s[i];
		if (i && (s[i - 1] < 0) != (s[i] < 0)) crossings++;
	}
	if (n == 0 || sqrt(energy / n) < SILENCE_RMS || crossings == 0) return -1;
	double freq = crossings * (double) rate / (2.0 * n);
	int note = (int) lround(69 + 12 * log2(freq / 440.0));
	return note < 0 ? 0 : note > 127 ? 127 : note;
}

static unsigned char *put_varlen(unsigned char *p, uint32_t v) {
	unsigned char tmp[4];
	int k = 0;
	do tmp[k++] = v & 0x7f; while ((v >>= 7) && k < 4);
	while (k > 1) *p++ = tmp[--k] | 0x80;
	*p++ = tmp[0];
	return p;
}

static int write_midi(const char *path, const short *samples, long count, unsigned rate) {
	long frame = rate / 20 ? rate / 20 : 1, frames = (count + frame - 1) / frame;
	int *notes = malloc(frames * sizeof(int) + 1);
	for (long f = 0; f < frames; f++)
		notes[f] = frame_note(samples + f * frame, count - f * frame < frame ? count - f * frame : frame, rate);
	unsigned char *track = malloc(16 + frames * 14), *p = track;
	/* tempo: 500000 microseconds per quarter note */
	memcpy(p, "\x00\xff\x51\x03\x07\xa1\x20", 7);
	p += 7;
	uint32_t pending = 0;
	for (long f = 0, run; f < frames; f += run) {
		for (run = 1; f + run < frames && notes[f + run] == notes[f]; run++);
		if (notes[f] < 0) {
			pending += run * TICKS_PER_FRAME;
			continue;
		}
		p = put_varlen(p, pending);
		*p++ = 0x90; *p++ = notes[f]; *p++ = 100;
		p = put_varlen(p, run * TICKS_PER_FRAME);
		*p++ = 0x80; *p++ = notes[f]; *p++ = 0;
		pending = 0;
	}
	free(notes);
	p = put_varlen(p, pending);
	memcpy(p, "\xff\x2f\x00", 3);
	p += 3;
	uint32_t len = p - track;
	unsigned char header[22] = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1,
			TICKS_PER_QUARTER >> 8, TICKS_PER_QUARTER & 0xff, 'M', 'T', 'r', 'k',
			len >> 24, len >> 16 & 0xff, len >> 8 & 0xff, len & 0xff};
	FILE *out = fopen(path, "wb");
	int failed = !out || fwrite(header, 1, 22, out) != 22 || fwrite(track, 1, len, out) != len;
	if (out && fclose(out)) failed = 1;
	free(track);
	return failed;
}

JNIEXPORT jint JNICALL Java_com_example_testvpn_recordActivity_stringformat(JNIEnv *env, jclass cls, jstring wav, jstring mid) {
	const char *wavPath = (*env)->GetStringUTFChars(env, wav, NULL);
	const char *midPath = (*env)->GetStringUTFChars(env, mid, NULL);
	long count = 0;
	unsigned rate = 0;
	short *samples = read_wav(wavPath, &count, &rate);
	int result = samples ? write_midi(midPath, samples, count, rate) : 1;
	free(samples);
	(*env)->ReleaseStringUTFChars(env, wav, wavPath);
	(*env)->ReleaseStringUTFChars(env, mid, midPath);
	return result;
}

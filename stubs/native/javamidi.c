/*
 * Stand-in MIDI output device for the native library "javamidi" that midi.MidiOutDevice loads.
 * There is no MIDI hardware here: it offers one output device, and each short message sent to
 * it is appended as one line of hex (0x223491) to the file named by the environment variable
 * JAVAMIDI_OUT, or written to standard error when that is unset. Every call returns 0.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT jint JNICALL Java_midi_MidiOutDevice_MidiOutGetNumDevs(JNIEnv *env, jclass cls)
{
	return 1;
}

/* The Java side leaves the handle to the native open: any non-zero value marks it open. */
JNIEXPORT jint JNICALL Java_midi_MidiOutDevice_MidiOutOpen(JNIEnv *env, jobject obj)
{
	jfieldID handle = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "deviceHandle", "I");
	if (handle != NULL)
		(*env)->SetIntField(env, obj, handle, 1);
	return 0;
}

JNIEXPORT jint JNICALL Java_midi_MidiOutDevice_MidiOutClose(JNIEnv *env, jobject obj)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_midi_MidiOutDevice_MidiOutReset(JNIEnv *env, jobject obj)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_midi_MidiOutDevice_MidiOutShortMsg(JNIEnv *env, jobject obj, jint msg)
{
	const char *name = getenv("JAVAMIDI_OUT");
	FILE *out = name != NULL ? fopen(name, "a") : NULL;

	fprintf(out != NULL ? out : stderr, "0x%x\n", (unsigned int)msg);
	if (out != NULL)
		fclose(out);
	else
		fflush(stderr);
	return 0;
}

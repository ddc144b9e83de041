/*
 * Stand-in for the game's native core (libG3S): the audio engine part.
 * Not the real engine: it plays nothing. It keeps the state that the Java side sets and reads
 * (master volumes, loaded and playing BGM tracks and effects) so that the app runs on this host.
 */
#include <jni.h>
#include <string.h>

#define MAX_EFFECTS 64

typedef struct {
    int initialized;
    float volume;
    int loaded[MAX_EFFECTS];
    int playing[MAX_EFFECTS];
} Channel;

static Channel bgm = { 0, 1.0f };
static Channel se = { 0, 1.0f };

static int valid(jint id) { return id >= 0 && id < MAX_EFFECTS; }

static jboolean initialize(Channel *c)
{
    memset(c, 0, sizeof *c);
    c->volume = 1.0f;
    c->initialized = 1;
    return JNI_TRUE;
}

static jboolean stopAll(Channel *c)
{
    memset(c->playing, 0, sizeof c->playing);
    return JNI_TRUE;
}

static jboolean unloadAll(Channel *c)
{
    stopAll(c);
    memset(c->loaded, 0, sizeof c->loaded);
    return JNI_TRUE;
}

static jboolean start(Channel *c, jint id)
{
    if (!c->initialized || !valid(id) || !c->loaded[id]) return JNI_FALSE;
    c->playing[id] = 1;
    return JNI_TRUE;
}

static jboolean setVolume(Channel *c, jfloat volume)
{
    if (volume < 0.0f || volume > 1.0f) return JNI_FALSE;
    c->volume = volume;
    return JNI_TRUE;
}

/* --- jp.co.obnonix.app.g3s.audioplayer.SoundPlayer (BGM) --- */

JNIEXPORT jboolean JNICALL Java_jp_co_obnonix_app_g3s_audioplayer_SoundPlayer_Initialize(JNIEnv *env, jobject self, jint channels)
{ return initialize(&bgm); }

/* 0: nothing playing under that id, so a track may start; 1: that track is playing. */
JNIEXPORT jint JNICALL Java_jp_co_obnonix_app_g3s_audioplayer_SoundPlayer_GetEffectState(JNIEnv *env, jobject self, jint id)
{ return valid(id) && bgm.playing[id] ? 1 : 0; }

JNIEXPORT jfloat JNICALL Java_jp_co_obnonix_app_g3s_audioplayer_SoundPlayer_GetMasterVolume(JNIEnv *env, jobject self)
{ return bgm.volume; }

JNIEXPORT jboolean JNICALL Java_jp_co_obnonix_app_g3s_audioplayer_SoundPlayer_SetMasterVolume(JNIEnv *env, jobject self, jfloat volume)
{ return setVolume(&bgm, volume); }

JNIEXPORT jboolean JNICALL Java_jp_co_obnonix_app_g3s_audioplayer_SoundPlayer_LoadEffect(JNIEnv *env, jobject self, jstring path, jint id)
{
    if (!bgm.initialized || path == NULL || !valid(id)) return JNI_FALSE;
    bgm.loaded[id] = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_jp_co_obnonix_app_g3s_audioplayer_SoundPlayer_StartEffect(JNIEnv *env, jobject self, jint id)
{ return start(&bgm, id); }

JNIEXPORT jboolean JNICALL Java_jp_co_obnonix_app_g3s_audioplayer_SoundPlayer_StopEffects(JNIEnv *env, jobject self)
{ return stopAll(&bgm); }

JNIEXPORT jboolean JNICALL Java_jp_co_obnonix_app_g3s_audioplayer_SoundPlayer_UnloadEffects(JNIEnv *env, jobject self)
{ return unloadAll(&bgm); }

/* --- jp.co.obnonix.app.g3s.audioplayer.SoundEffector (SE) --- */

JNIEXPORT jboolean JNICALL Java_jp_co_obnonix_app_g3s_audioplayer_SoundEffector_Initialize(JNIEnv *env, jobject self, jint channels)
{ return initialize(&se); }

/* Every SE id of the bank under filePath becomes playable. */
JNIEXPORT jboolean JNICALL Java_jp_co_obnonix_app_g3s_audioplayer_SoundEffector_LoadEffects(JNIEnv *env, jobject self, jstring path, jstring type)
{
    int i;
    if (!se.initialized || path == NULL || type == NULL) return JNI_FALSE;
    for (i = 0; i < MAX_EFFECTS; i++) se.loaded[i] = 1;
    return JNI_TRUE;
}

JNIEXPORT jfloat JNICALL Java_jp_co_obnonix_app_g3s_audioplayer_SoundEffector_GetMasterVolume(JNIEnv *env, jobject self)
{ return se.volume; }

JNIEXPORT jboolean JNICALL Java_jp_co_obnonix_app_g3s_audioplayer_SoundEffector_SetMasterVolume(JNIEnv *env, jobject self, jfloat volume)
{ return setVolume(&se, volume); }

JNIEXPORT jboolean JNICALL Java_jp_co_obnonix_app_g3s_audioplayer_SoundEffector_StartEffect(JNIEnv *env, jobject self, jint id)
{ return start(&se, id); }

JNIEXPORT jboolean JNICALL Java_jp_co_obnonix_app_g3s_audioplayer_SoundEffector_StopEffects(JNIEnv *env, jobject self)
{ return stopAll(&se); }

JNIEXPORT jboolean JNICALL Java_jp_co_obnonix_app_g3s_audioplayer_SoundEffector_UnloadEffects(JNIEnv *env, jobject self)
{ return unloadAll(&se); }

/* --- jp.co.obnonix.app.g3s.audioplayer.SoundDevice --- */

/* Commits the pending sound changes to the device; here there is no device. */
JNIEXPORT void JNICALL Java_jp_co_obnonix_app_g3s_audioplayer_SoundDevice_Pronounce(JNIEnv *env, jclass cls)
{ }

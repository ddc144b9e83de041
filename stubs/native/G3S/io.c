/*
 * Stand-in for the game's native core (libG3S): the I/O part. It keeps the last answer that
 * Http.respondHttp brought for each request id, for stubs.EngineRecord to read back.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MAX_ANSWERS 64

typedef struct {
    int used, id, status, failed, length;
    jbyte *body;
} Answer;

static Answer answers[MAX_ANSWERS];
static int nextAnswer;

static Answer *find(int id)
{
    int i;
    for (i = 0; i < MAX_ANSWERS; i++) {
        if (answers[i].used && answers[i].id == id) return &answers[i];
    }
    return NULL;
}

JNIEXPORT void JNICALL Java_jp_co_obnonix_ktgl_Http_respondHttp(JNIEnv *env, jobject self, jint id, jint status, jbyteArray body, jboolean failed)
{
    Answer *a = find(id);
    if (a == NULL) {
        a = &answers[nextAnswer];
        nextAnswer = (nextAnswer + 1) % MAX_ANSWERS;
    }
    free(a->body);
    a->used = 1;
    a->id = id;
    a->status = status;
    a->failed = failed;
    a->length = body == NULL ? 0 : (*env)->GetArrayLength(env, body);
    a->body = malloc(a->length + 1);
    if (a->length > 0) (*env)->GetByteArrayRegion(env, body, 0, a->length, a->body);
}

JNIEXPORT jboolean JNICALL Java_stubs_EngineRecord_answered(JNIEnv *env, jclass cls, jint id)
{ return find(id) != NULL ? JNI_TRUE : JNI_FALSE; }

JNIEXPORT jint JNICALL Java_stubs_EngineRecord_status(JNIEnv *env, jclass cls, jint id)
{ Answer *a = find(id); return a == NULL ? -1 : a->status; }

JNIEXPORT jboolean JNICALL Java_stubs_EngineRecord_failed(JNIEnv *env, jclass cls, jint id)
{ Answer *a = find(id); return a != NULL && a->failed ? JNI_TRUE : JNI_FALSE; }

JNIEXPORT jbyteArray JNICALL Java_stubs_EngineRecord_body(JNIEnv *env, jclass cls, jint id)
{
    Answer *a = find(id);
    jbyteArray out;
    if (a == NULL) return NULL;
    out = (*env)->NewByteArray(env, a->length);
    (*env)->SetByteArrayRegion(env, out, 0, a->length, a->body);
    return out;
}

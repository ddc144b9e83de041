/*
 * Stand-in for the game's native core (libG3S): the battle engine and renderer part.
 * Not the real engine: it draws nothing. It plays a plain battle from the GameParams it is
 * given: while the player touches, the first enemy still standing takes max(1, atk - def) damage
 * a step; the battle is won when every enemy is down and lost when limit_time seconds of steps
 * (60 a second) have passed. The results go back through getResultData. Each GL2Glue object
 * (one a battle view) has a game of its own.
 */
#include <jni.h>
#include <string.h>

#define MAX_ENEMIES 5
#define MAX_GAMES 32

typedef struct {
    jobject owner;
    int state;
    int width, height, deviceWidth, deviceHeight;
    int touching, touchX, touchY;
    int playerAtk, playerHp, playerMp;
    int enemyHp[MAX_ENEMIES], enemyDef[MAX_ENEMIES], enemies;
    int steps, limitSteps, kills, finished, won, suspended, frames;
} Game;

static Game games[MAX_GAMES];
static int nextGame;

/* The game of this GL2Glue; a new one takes the oldest slot. */
static Game *game(JNIEnv *env, jobject self)
{
    int i;
    Game *g;
    for (i = 0; i < MAX_GAMES; i++) {
        if (games[i].owner != NULL && (*env)->IsSameObject(env, games[i].owner, self)) return &games[i];
    }
    g = &games[nextGame];
    nextGame = (nextGame + 1) % MAX_GAMES;
    if (g->owner != NULL) (*env)->DeleteGlobalRef(env, g->owner);
    memset(g, 0, sizeof *g);
    g->owner = (*env)->NewGlobalRef(env, self);
    return g;
}

static jint intField(JNIEnv *env, jobject obj, const char *name)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, cls, name, "I"));
}

static jobject objectField(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->GetObjectField(env, obj, (*env)->GetFieldID(env, cls, name, sig));
}

static void setIntField(JNIEnv *env, jobject obj, const char *name, jint value)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, name, "I"), value);
}

#define GLUE(name) Java_jp_co_obnonix_app_gl2_GL2Glue_##name

JNIEXPORT void JNICALL GLUE(changeSurface)(JNIEnv *env, jobject self, jint w, jint h) { Game *g = game(env, self); g->width = w; g->height = h; }
JNIEXPORT void JNICALL GLUE(setDeviceResolution)(JNIEnv *env, jobject self, jint w, jint h) { Game *g = game(env, self); g->deviceWidth = w; g->deviceHeight = h; }

JNIEXPORT void JNICALL GLUE(setTouch)(JNIEnv *env, jobject self, jboolean touch, jint x, jint y)
{
    Game *g = game(env, self);
    g->touching = touch;
    g->touchX = x;
    g->touchY = y;
}

JNIEXPORT jboolean JNICALL GLUE(initGraphics)(JNIEnv *env, jobject self) { Game *g = game(env, self); g->frames = 0; return JNI_TRUE; }
JNIEXPORT jboolean JNICALL GLUE(initEffect)(JNIEnv *env, jobject self) { Game *g = game(env, self); return JNI_TRUE; }

/* A battle needs a player still standing and at least one enemy. */
JNIEXPORT jboolean JNICALL GLUE(initGame)(JNIEnv *env, jobject self)
{
    Game *g = game(env, self);
    g->steps = g->kills = g->finished = g->won = g->suspended = 0;
    return g->playerHp > 0 && g->enemies > 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL GLUE(gameInit)(JNIEnv *env, jobject self, jobject params)
{
    Game *g = game(env, self);
    jobject player = objectField(env, params, "player", "Ljp/co/obnonix/app/g3s/data/GameParams$PLAYER;");
    jobject game = objectField(env, params, "game", "Ljp/co/obnonix/app/g3s/data/GameParams$GAME;");
    jobjectArray list = (jobjectArray) objectField(env, params, "enemy", "[Ljp/co/obnonix/app/g3s/data/GameParams$ENEMY;");
    jsize i, n = (*env)->GetArrayLength(env, list);

    g->playerAtk = intField(env, player, "atk");
    g->playerHp = intField(env, player, "hp");
    g->playerMp = intField(env, player, "mp");
    g->limitSteps = intField(env, game, "limit_time") * 60;
    g->enemies = 0;
    for (i = 0; i < n && g->enemies < MAX_ENEMIES; i++) {
        jobject enemy = (*env)->GetObjectArrayElement(env, list, i);
        if (enemy == NULL || intField(env, enemy, "char_id") == 0) continue;
        g->enemyHp[g->enemies] = intField(env, enemy, "hp");
        g->enemyDef[g->enemies] = intField(env, enemy, "def");
        g->enemies++;
    }
}

JNIEXPORT void JNICALL GLUE(suspend)(JNIEnv *env, jobject self) { Game *g = game(env, self); g->suspended = 1; }
JNIEXPORT void JNICALL GLUE(restart)(JNIEnv *env, jobject self) { Game *g = game(env, self); g->suspended = 0; }
JNIEXPORT jint JNICALL GLUE(getState)(JNIEnv *env, jobject self) { Game *g = game(env, self); return g->state; }
JNIEXPORT void JNICALL GLUE(setState)(JNIEnv *env, jobject self, jint s) { Game *g = game(env, self); g->state = s; }

JNIEXPORT void JNICALL GLUE(step)(JNIEnv *env, jobject self)
{
    Game *g = game(env, self);
    int i;
    if (g->finished || g->suspended) return;
    g->steps++;
    if (g->touching) {
        for (i = 0; i < g->enemies; i++) {
            if (g->enemyHp[i] <= 0) continue;
            g->enemyHp[i] -= g->playerAtk - g->enemyDef[i] > 1 ? g->playerAtk - g->enemyDef[i] : 1;
            if (g->enemyHp[i] <= 0) g->kills++;
            break;
        }
    }
    if (g->kills == g->enemies) {
        g->finished = g->won = 1;
    } else if (g->steps >= g->limitSteps) {
        g->finished = 1;
    }
}

JNIEXPORT void JNICALL GLUE(render)(JNIEnv *env, jobject self) { Game *g = game(env, self); g->frames++; }
JNIEXPORT void JNICALL GLUE(renderFinish)(JNIEnv *env, jobject self) { }
JNIEXPORT jboolean JNICALL GLUE(IsGameEnd)(JNIEnv *env, jobject self) { Game *g = game(env, self); return g->finished ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT void JNICALL GLUE(end)(JNIEnv *env, jobject self) { Game *g = game(env, self); g->finished = 1; }

JNIEXPORT void JNICALL GLUE(getResultData)(JNIEnv *env, jobject self, jobject values)
{
    Game *g = game(env, self);
    setIntField(env, values, "result", g->won);
    setIntField(env, values, "count", g->kills);
    setIntField(env, values, "time", g->steps / 60);
    setIntField(env, values, "hp", g->playerHp);
    setIntField(env, values, "mp", g->playerMp);
    setIntField(env, values, "params_type", 0);
    setIntField(env, values, "params_num", 0);
}

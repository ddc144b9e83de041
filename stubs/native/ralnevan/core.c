/*
 * Stand-in for the platform SDK's native core (libralnevan), behind JNIProxy's natives.
 * Not the real core: it keeps the SDK's state (platform listeners, the logged-in user and token,
 * lifecycle, log switches, pending dialogs), answers each request from what it carries and from
 * that state, and calls JNIProxy's Java entry points back where the Java side waits for them.
 * The platform server's address comes from the setting "ralnevan.server" (a system property,
 * host[:port]; 127.0.0.1 by default), whose pages in the web dialog are the bank, the documents
 * and the friend picker, and which counts a user's coins. A bank debit answers unpaid unless a
 * test's own call sets it (stubs.PlatformCore.setDebitPaid).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <netdb.h>
#include <sys/socket.h>
#include <unistd.h>

/* JNIProxy.NativeFunctions */
enum { GET_SDK_VERSION = 1, REQUEST_INITIALIZE = 3, ADD_PLATFORM_LISTENER, REMOVE_PLATFORM_LISTENER,
       CHECK_LOGIN_STATUS, SHOW_LOGIN_DIALOG, SHOW_LOGOUT_DIALOG, LOGIN_DIALOG_ON_ERROR,
       LOGIN_DIALOG_ON_CANCEL, CONFIRM_DIALOG_ON_CLICK_OK, CONFIRM_DIALOG_ON_CLICK_YES,
       CONFIRM_DIALOG_ON_CLICK_NO, WEBVIEW_DIALOG_ON_NG_COMMAND, WEBVIEW_DIALOG_ON_ERROR,
       WEBVIEW_DIALOG_ON_DISMISS, GET_WEB_HOST, GET_WEB_URL, GET_SSL_WEB_URL, GET_IAB_API_URL,
       SET_HOST_CONFIG, ON_PAUSE, ON_RESUME, ON_STOP, ON_RESTART, LAUNCH_PORTAL_APP_ON_DISMISS,
       OPEN_USER_PROFILE_ON_DISMISS, IS_DEBUG_BUILD, SET_DEBUG_LOG_ENABLED, SET_VERBOSE_LOG_ENABLED };
/* JNIProxy.NativeToJavaFunctions */
enum { INITIALIZE_JAVA = 1, ON_LOGIN_COMPLETE, ON_LOGIN_REQUIRED, ON_LOGIN_ERROR, ON_LOGIN_CANCEL,
       ON_SPLASH_COMPLETE, ON_LOGOUT_SUCCESS, ON_LOGOUT_CANCEL, ON_SET_AUTH_TOKEN,
       SHOW_CONFIRM_DIALOG, SHOW_CONFIRM_YES_NO_DIALOG, ON_LOGOUT, LAUNCH_PORTAL_APP,
       OPEN_USER_PROFILE, CHECK_ORPHANED_RECEIPT, HANDLE_SSO_RESPONSE, ON_RESUME_LOGIN };
/* JNIProxy.JPLoginFunctions */
enum { ON_TOKEN_UPDATED = 1, SET_USER_ID, LOGIN_REQUIRED, PARSE_CREDENTIALS_INFO, PARSE_APP_INFO,
       DELETE_USER_SESSION };
/* JNIProxy.SocialAPIs used here */
enum { COMMON_AUTH_AUTHORIZE_TOKEN = 4, COMMON_REMOTENOTIFICATION_UPDATE_TOKEN = 14, COMMON_SERVICE_OPEN_USER_PROFILE = 25,
       COMMON_SERVICE_OPEN_FRIEND_PICKER = 26, COMMON_SERVICE_SHOW_BANK_UI = 27, COMMON_SERVICE_LAUNCH_PORTAL_APP = 29,
       JP_SERVICE_OPEN_DOCUMENT = 31,
       BANK_DEBIT_CONTINUE_TRANSACTION = 37, BANK_JP_BALANCE_GET_BALANCE = 44 };

#define MAX_LISTENERS 16
#define TEXT 1024

static char listeners[MAX_LISTENERS][32];
static int listenerCount;
static char userId[64], lastConfirm[128], events[4096], dialogRequest[64];

/* What the Java side told the core, for a run to read back */
static void note(const char *event)
{
    if (strlen(events) + strlen(event) + 2 < sizeof events) {
        strcat(events, event);
        strcat(events, ";");
    }
}
static int loggedIn, lifecycle, ticks, debugLog = 1, verboseLog = 1, debitPaid, dialogMethod;

/* --- a little JSON: the requests are flat objects of numbers, strings and nested objects --- */

static const char *field(const char *json, const char *key)
{
    char pattern[80];
    const char *p;
    snprintf(pattern, sizeof pattern, "\"%s\":", key);
    p = strstr(json, pattern);
    if (p == NULL) return NULL;
    p += strlen(pattern);
    while (*p == ' ') p++;
    return p;
}

static long number(const char *json, const char *key)
{
    const char *p = field(json, key);
    return p == NULL ? 0 : strtol(*p == '"' ? p + 1 : p, NULL, 10);
}

static int boolean(const char *json, const char *key)
{
    const char *p = field(json, key);
    return p != NULL && strncmp(p, "true", 4) == 0;
}

/* The string value of key, unescaped, or "" */
static void string(const char *json, const char *key, char *out, size_t size)
{
    const char *p = field(json, key);
    size_t n = 0;
    out[0] = 0;
    if (p == NULL || *p != '"') return;
    for (p++; *p && *p != '"' && n + 1 < size; p++) {
        if (*p == '\\' && p[1]) p++;
        out[n++] = *p;
    }
    out[n] = 0;
}

/* Appends s to out as a JSON string */
static void quote(char *out, size_t size, const char *s)
{
    size_t n = strlen(out);
    if (n + 1 < size) out[n++] = '"';
    for (; *s && n + 2 < size; s++) {
        if (*s == '"' || *s == '\\') out[n++] = '\\';
        out[n++] = *s;
    }
    if (n + 1 < size) out[n++] = '"';
    out[n] = 0;
}

/* Appends ,"key":<the string value of key in json> to out */
static void copy(char *out, size_t size, const char *json, const char *key)
{
    char value[TEXT];
    size_t n = strlen(out);
    snprintf(out + n, size - n, ",\"%s\":", key);
    string(json, key, value, sizeof value);
    quote(out, size, value);
}

/* --- calls back into JNIProxy --- */

static void callStatic(JNIEnv *env, jclass proxy, const char *name, const char *json)
{
    jmethodID method = (*env)->GetStaticMethodID(env, proxy, name, "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, proxy, method, (*env)->NewStringUTF(env, json));
}

static void callJava(JNIEnv *env, jclass proxy, const char *json)
{
    callStatic(env, proxy, "callJava", json);
}

/* Hands the SDK's Java side the token, secret and lifetime found in source */
static void setAuthToken(JNIEnv *env, jclass proxy, const char *source)
{
    char json[TEXT];
    snprintf(json, sizeof json, "{\"method\":%d,\"expires_in\":%ld", ON_SET_AUTH_TOKEN, number(source, "expires_in"));
    copy(json, sizeof json, source, "token");
    copy(json, sizeof json, source, "token_secret");
    strncat(json, "}", sizeof json - strlen(json) - 1);
    callJava(env, proxy, json);
}

static void callVoid(JNIEnv *env, jclass proxy, const char *name)
{
    (*env)->CallStaticVoidMethod(env, proxy, (*env)->GetStaticMethodID(env, proxy, name, "()V"));
}

/* Tells every platform listener: {"method":m,"request_id":id} plus extra fields */
static void tellListeners(JNIEnv *env, jclass proxy, int method, const char *extra)
{
    char json[TEXT];
    int i;
    for (i = 0; i < listenerCount; i++) {
        snprintf(json, sizeof json, "{\"method\":%d,\"request_id\":\"%s\"%s}", method, listeners[i], extra);
        callJava(env, proxy, json);
    }
}

static void reply(JNIEnv *env, jclass proxy, const char *requestId, int method, const char *result)
{
    char json[TEXT];
    snprintf(json, sizeof json, "{\"request_id\":\"%s\",\"method\":%d,%s}", requestId, method, result);
    callStatic(env, proxy, "onCompleteSocialAPIRequest", json);
}

static jstring text(JNIEnv *env, const char *s)
{
    return (*env)->NewStringUTF(env, s);
}

/* The platform server's host[:port], from the setting */
static void server(JNIEnv *env, char *out, size_t size)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, text(env, "ralnevan.server"), text(env, "127.0.0.1"));
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(out, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

/* Shows the platform server's page at path in the web dialog; the request ends when it closes */
static void openDialog(JNIEnv *env, jclass proxy, const char *requestId, int method, const char *path)
{
    char host[TEXT], url[TEXT];
    snprintf(dialogRequest, sizeof dialogRequest, "%s", requestId);
    dialogMethod = method;
    server(env, host, sizeof host);
    snprintf(url, sizeof url, "http://%s%s", host, path);
    callStatic(env, proxy, "loadUrlWebviewDialog", url);
    callVoid(env, proxy, "showWebviewDialog");
}

/* The logged-in user's coins, as the platform server counts them from the orders it took */
static long coins(JNIEnv *env)
{
    char host[TEXT], request[TEXT], answer[TEXT] = "", *port;
    struct addrinfo hints = { 0 }, *address;
    size_t n = 0;
    ssize_t got;
    int s;
    server(env, host, sizeof host);
    port = strchr(host, ':');
    if (port != NULL) *port++ = 0;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port == NULL ? "80" : port, &hints, &address) != 0) return 0;
    s = socket(address->ai_family, SOCK_STREAM, 0);
    if (s >= 0 && connect(s, address->ai_addr, address->ai_addrlen) == 0) {
        snprintf(request, sizeof request, "GET /_balance?user_id=%s HTTP/1.0\r\n\r\n", userId);
        send(s, request, strlen(request), 0);
        while (n + 1 < sizeof answer && (got = recv(s, answer + n, sizeof answer - n - 1, 0)) > 0) n += got;
        answer[n] = 0;
    }
    if (s >= 0) close(s);
    freeaddrinfo(address);
    return number(answer, "balance");
}

JNIEXPORT jstring JNICALL Java_com_ralnevan_android_JNIProxy_callNative(JNIEnv *env, jclass proxy, jstring content)
{
    const char *json = (*env)->GetStringUTFChars(env, content, NULL);
    char a[TEXT], b[TEXT], out[TEXT] = "";
    int method = (int) number(json, "method");
    int i;
    size_t n;

    switch (method) {
    case GET_SDK_VERSION:
        snprintf(out, sizeof out, "1.0.0");
        break;
    case REQUEST_INITIALIZE:
        snprintf(a, sizeof a, "{\"method\":%d,\"region\":%ld,\"server_mode\":%ld", INITIALIZE_JAVA, number(json, "region"), number(json, "server_mode"));
        copy(a, sizeof a, json, "consumer_key");
        copy(a, sizeof a, json, "consumer_secret");
        copy(a, sizeof a, json, "app_id");
        strncat(a, "}", sizeof a - strlen(a) - 1);
        callJava(env, proxy, a);
        break;
    case ADD_PLATFORM_LISTENER:
        if (listenerCount < MAX_LISTENERS) string(json, "request_id", listeners[listenerCount++], sizeof listeners[0]);
        snprintf(out, sizeof out, "verifier-%s", listeners[listenerCount - 1]);
        break;
    case REMOVE_PLATFORM_LISTENER:
        string(json, "request_id", a, sizeof a);
        for (i = 0; i < listenerCount; i++) {
            if (strcmp(listeners[i], a) == 0) {
                memmove(listeners[i], listeners[i + 1], (listenerCount - i - 1) * sizeof listeners[0]);
                listenerCount--;
                break;
            }
        }
        break;
    case CHECK_LOGIN_STATUS:
        callVoid(env, proxy, "checkLoginStatus");
        break;
    case SHOW_LOGIN_DIALOG:
        callVoid(env, proxy, "showLoginDialog");
        break;
    case SHOW_LOGOUT_DIALOG:
        string(json, "request_id", b, sizeof b);
        snprintf(a, sizeof a, "{\"method\":%d,\"title\":\"ログアウト\",\"message\":\"ログアウトしますか？\",\"yes_text\":\"はい\",\"no_text\":\"いいえ\",\"delegate\":\"logout:%s\"}", SHOW_CONFIRM_YES_NO_DIALOG, b);
        callJava(env, proxy, a);
        break;
    case LOGIN_DIALOG_ON_ERROR:
        snprintf(b, sizeof b, "login error %ld", number(json, "code"));
        note(b);
        snprintf(a, sizeof a, ",\"code\":%ld,\"description\":\"login page error\"", number(json, "code"));
        tellListeners(env, proxy, ON_LOGIN_ERROR, a);
        break;
    case LOGIN_DIALOG_ON_CANCEL:
        note("login cancel");
        tellListeners(env, proxy, ON_LOGIN_CANCEL, "");
        break;
    case CONFIRM_DIALOG_ON_CLICK_OK:
    case CONFIRM_DIALOG_ON_CLICK_YES:
    case CONFIRM_DIALOG_ON_CLICK_NO:
        string(json, "delegate", b, sizeof b);
        snprintf(lastConfirm, sizeof lastConfirm, "%s %s", method == CONFIRM_DIALOG_ON_CLICK_OK ? "ok" : method == CONFIRM_DIALOG_ON_CLICK_YES ? "yes" : "no", b);
        if (strncmp(b, "logout:", 7) == 0) {
            if (method == CONFIRM_DIALOG_ON_CLICK_YES) {
                snprintf(a, sizeof a, "{\"method\":%d}", ON_LOGOUT);
                callJava(env, proxy, a);
            }
            snprintf(a, sizeof a, "{\"method\":%d,\"request_id\":\"%s\"}", method == CONFIRM_DIALOG_ON_CLICK_YES ? ON_LOGOUT_SUCCESS : ON_LOGOUT_CANCEL, b + 7);
            callJava(env, proxy, a);
        }
        break;
    case WEBVIEW_DIALOG_ON_NG_COMMAND:
        string(json, "command", b, sizeof b);
        snprintf(a, sizeof a, "web command %s", b);
        note(a);
        /* the friends picked on the picker's page (user_ids=a,b): the picker tells them and closes */
        if (strcmp(b, "friend_picked") == 0 && dialogMethod == COMMON_SERVICE_OPEN_FRIEND_PICKER && dialogRequest[0]) {
            string(json, "user_ids", b, sizeof b);
            snprintf(a, sizeof a, "\"result\":true,\"case\":\"on_picked\",\"picked_user_ids\":[\"");
            for (i = 0, n = strlen(a); b[i] && n + 6 < sizeof a; i++) {
                if (b[i] == ',') {
                    strcpy(a + n, "\",\"");
                    n += 3;
                } else {
                    a[n++] = b[i];
                }
            }
            strcpy(a + n, "\"]");
            reply(env, proxy, dialogRequest, dialogMethod, a);
            callVoid(env, proxy, "dismissWebviewDialog");
        }
        break;
    case WEBVIEW_DIALOG_ON_ERROR:
        snprintf(a, sizeof a, "web error %ld", number(json, "code"));
        note(a);
        break;
    case WEBVIEW_DIALOG_ON_DISMISS:
        note("web dismiss");
        if (dialogRequest[0]) {
            reply(env, proxy, dialogRequest, dialogMethod, dialogMethod == COMMON_SERVICE_OPEN_FRIEND_PICKER ? "\"result\":true,\"case\":\"dismiss\"" : "\"result\":true");
        }
        dialogRequest[0] = 0;
        break;
    case GET_WEB_HOST:
        /* the bare host, which page hosts and cookie domains are compared with */
        server(env, out, sizeof out);
        if (strchr(out, ':') != NULL) *strchr(out, ':') = 0;
        break;
    case GET_WEB_URL:
    case GET_SSL_WEB_URL:
    case GET_IAB_API_URL:
        server(env, a, sizeof a);
        snprintf(out, sizeof out, "http://%s", a);
        break;
    case ON_PAUSE:
    case ON_RESUME:
    case ON_STOP:
    case ON_RESTART:
        lifecycle = method;
        /* the app is back: its login is checked again (the intent it came back with, the token) */
        if (method == ON_RESTART) {
            snprintf(a, sizeof a, "{\"method\":%d}", ON_RESUME_LOGIN);
            callJava(env, proxy, a);
        }
        break;
    case LAUNCH_PORTAL_APP_ON_DISMISS:
    case OPEN_USER_PROFILE_ON_DISMISS:
        string(json, "callback", b, sizeof b);
        reply(env, proxy, b, method == LAUNCH_PORTAL_APP_ON_DISMISS ? COMMON_SERVICE_LAUNCH_PORTAL_APP : COMMON_SERVICE_OPEN_USER_PROFILE, "\"result\":true");
        break;
    case IS_DEBUG_BUILD:
        snprintf(out, sizeof out, "false");
        break;
    case SET_DEBUG_LOG_ENABLED:
        debugLog = boolean(json, "enabled");
        break;
    case SET_VERBOSE_LOG_ENABLED:
        verboseLog = boolean(json, "enabled");
        break;
    default:
        break;
    }
    (*env)->ReleaseStringUTFChars(env, content, json);
    return text(env, out);
}

JNIEXPORT jstring JNICALL Java_com_ralnevan_android_JNIProxy_callNativeJPLogin(JNIEnv *env, jclass proxy, jstring content)
{
    const char *json = (*env)->GetStringUTFChars(env, content, NULL);
    char a[TEXT], c[TEXT];
    int method = (int) number(json, "method"), first;

    switch (method) {
    case ON_TOKEN_UPDATED:
        /* the SDK's Java side takes the token from ON_SET_AUTH_TOKEN, then the listeners hear */
        first = !loggedIn;
        loggedIn = 1;
        note("token updated");
        setAuthToken(env, proxy, json);
        a[0] = 0;
        strncat(a, ",\"user_id\":", sizeof a - 1);
        quote(a, sizeof a, userId);
        tellListeners(env, proxy, ON_LOGIN_COMPLETE, a);
        /* a user who has just logged in may have receipts that an earlier run did not send */
        if (first) {
            snprintf(a, sizeof a, "{\"method\":%d}", CHECK_ORPHANED_RECEIPT);
            callJava(env, proxy, a);
        }
        break;
    case SET_USER_ID:
        string(json, "user_id", userId, sizeof userId);
        break;
    case LOGIN_REQUIRED:
        tellListeners(env, proxy, ON_LOGIN_REQUIRED, "");
        break;
    case PARSE_CREDENTIALS_INFO:
        /* credentials_info is the JSON text {"token","token_secret","expires_in"} */
        string(json, "credentials_info", c, sizeof c);
        setAuthToken(env, proxy, c);
        break;
    case DELETE_USER_SESSION:
        note("session deleted");
        loggedIn = 0;
        userId[0] = 0;
        break;
    default:
        break;
    }
    (*env)->ReleaseStringUTFChars(env, content, json);
    return text(env, "");
}

JNIEXPORT void JNICALL Java_com_ralnevan_android_JNIProxy_sendSocialAPIRequest(JNIEnv *env, jclass proxy, jstring content)
{
    const char *json = (*env)->GetStringUTFChars(env, content, NULL);
    char id[64], a[TEXT], b[TEXT];
    int method = (int) number(json, "method");

    string(json, "request_id", id, sizeof id);
    if (!loggedIn && (method == COMMON_AUTH_AUTHORIZE_TOKEN || method == BANK_DEBIT_CONTINUE_TRANSACTION || method == BANK_JP_BALANCE_GET_BALANCE)) {
        reply(env, proxy, id, method, "\"result\":false,\"code\":401,\"description\":\"not logged in\"");
    } else if (method == COMMON_AUTH_AUTHORIZE_TOKEN) {
        /* the request token, authorized for the logged-in user */
        string(json, "token", b, sizeof b);
        snprintf(a, sizeof a, "\"result\":true,\"verifier\":\"%.200s.%.60s\"", b, userId);
        reply(env, proxy, id, method, a);
    } else if (method == COMMON_REMOTENOTIFICATION_UPDATE_TOKEN) {
        /* the device's push registration, which the platform sends its messages to */
        string(json, "value", b, sizeof b);
        snprintf(a, sizeof a, "push token %s", b);
        note(a);
        reply(env, proxy, id, method, "\"result\":true");
    } else if (method == COMMON_SERVICE_OPEN_USER_PROFILE) {
        string(json, "user_id", b, sizeof b);
        snprintf(a, sizeof a, "{\"method\":%d,\"callback\":\"%s\",\"user_id\":\"%s\"}", OPEN_USER_PROFILE, id, b);
        callJava(env, proxy, a);
    } else if (method == COMMON_SERVICE_LAUNCH_PORTAL_APP) {
        snprintf(a, sizeof a, "{\"method\":%d,\"callback\":\"%s\"}", LAUNCH_PORTAL_APP, id);
        callJava(env, proxy, a);
    } else if (method == COMMON_SERVICE_SHOW_BANK_UI) {
        openDialog(env, proxy, id, method, "/_bank");
    } else if (method == COMMON_SERVICE_OPEN_FRIEND_PICKER) {
        snprintf(a, sizeof a, "/_friends?max=%ld", number(json, "max_friends"));
        openDialog(env, proxy, id, method, a);
    } else if (method == JP_SERVICE_OPEN_DOCUMENT) {
        snprintf(a, sizeof a, "/_doc?type=%ld", number(json, "document_type"));
        openDialog(env, proxy, id, method, a);
    } else if (method == BANK_DEBIT_CONTINUE_TRANSACTION) {
        string(json, "transaction_id", b, sizeof b);
        if (debitPaid) {
            snprintf(a, sizeof a, "\"result\":true,\"id\":\"%s\",\"comment\":\"\",\"state\":\"closed\",\"published\":\"\",\"updated\":\"\",\"items\":[]", b);
        } else {
            snprintf(a, sizeof a, "\"result\":false,\"case\":\"error\",\"code\":402,\"description\":\"payment declined\"");
        }
        reply(env, proxy, id, method, a);
    } else if (method == BANK_JP_BALANCE_GET_BALANCE) {
        snprintf(a, sizeof a, "\"result\":true,\"state\":0,\"limitation\":0,\"balance\":%ld", coins(env));
        reply(env, proxy, id, method, a);
    } else {
        snprintf(a, sizeof a, "\"result\":false,\"code\":400,\"description\":\"unknown method %d\"", method);
        reply(env, proxy, id, method, a);
    }
    (*env)->ReleaseStringUTFChars(env, content, json);
}

JNIEXPORT void JNICALL Java_com_ralnevan_android_JNIProxy_tick(JNIEnv *env, jclass proxy)
{
    ticks++;
}

/* --- stubs.PlatformCore: what a run reads back, and the one thing a test may set --- */

JNIEXPORT jint JNICALL Java_stubs_PlatformCore_ticks(JNIEnv *env, jclass cls) { return ticks; }
JNIEXPORT jint JNICALL Java_stubs_PlatformCore_lifecycle(JNIEnv *env, jclass cls) { return lifecycle; }
JNIEXPORT jboolean JNICALL Java_stubs_PlatformCore_debugLog(JNIEnv *env, jclass cls) { return debugLog; }
JNIEXPORT jboolean JNICALL Java_stubs_PlatformCore_verboseLog(JNIEnv *env, jclass cls) { return verboseLog; }
JNIEXPORT jboolean JNICALL Java_stubs_PlatformCore_loggedIn(JNIEnv *env, jclass cls) { return loggedIn; }
JNIEXPORT jstring JNICALL Java_stubs_PlatformCore_lastConfirm(JNIEnv *env, jclass cls) { return text(env, lastConfirm); }
JNIEXPORT jstring JNICALL Java_stubs_PlatformCore_events(JNIEnv *env, jclass cls) { return text(env, events); }
JNIEXPORT void JNICALL Java_stubs_PlatformCore_setDebitPaid(JNIEnv *env, jclass cls, jboolean paid) { debitPaid = paid; }
JNIEXPORT void JNICALL Java_stubs_PlatformCore_reset(JNIEnv *env, jclass cls)
{
    listenerCount = loggedIn = lifecycle = ticks = debitPaid = 0;
    debugLog = verboseLog = 1;
    userId[0] = lastConfirm[0] = events[0] = dialogRequest[0] = 0;
}

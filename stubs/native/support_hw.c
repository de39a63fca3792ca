/*
 * Stand-in for the native library support_hw (com.games.gp.sdks.Support). post2 POSTs the JSON as the
 * body to the stand-in backend: the Java system property support_hw.server ("http://host:port") gives
 * the server, and only the path of the URL the code names is kept. It returns the reply body, or ""
 * on failure. post3 adds "gid" to the JSON and does the same. printI / printE print tag and text.
 */
#include <jni.h>
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

static jstring new_string(JNIEnv *env, const char *data, size_t len) {
    jbyteArray bytes = (*env)->NewByteArray(env, (jsize) len);
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) len, (const jbyte *) data);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    return (jstring) (*env)->NewObject(env, cls, init, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

/* The UTF-8 bytes of a Java object's toString(), malloc'ed; *len gets their count. */
static char *utf8_of(JNIEnv *env, jobject obj, size_t *len) {
    jclass objCls = (*env)->FindClass(env, "java/lang/Object");
    jstring text = (jstring) (*env)->CallObjectMethod(env, obj,
            (*env)->GetMethodID(env, objCls, "toString", "()Ljava/lang/String;"));
    jclass strCls = (*env)->FindClass(env, "java/lang/String");
    jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, text,
            (*env)->GetMethodID(env, strCls, "getBytes", "(Ljava/lang/String;)[B"),
            (*env)->NewStringUTF(env, "UTF-8"));
    *len = (size_t) (*env)->GetArrayLength(env, bytes);
    char *out = malloc(*len + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, (jsize) *len, (jbyte *) out);
    out[*len] = 0;
    return out;
}

static char *server_base(JNIEnv *env) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jobject value = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "support_hw.server"));
    if (value == NULL) {
        return NULL;
    }
    size_t len;
    return utf8_of(env, value, &len);
}

static jstring post(JNIEnv *env, jstring url, jobject data) {
    char *base = server_base(env);
    if (base == NULL || url == NULL || data == NULL) {
        free(base);
        return (*env)->NewStringUTF(env, "");
    }
    size_t urlLen, bodyLen;
    char *urlText = utf8_of(env, url, &urlLen);
    char *body = utf8_of(env, data, &bodyLen);

    /* the path of the URL the code names */
    const char *path = strstr(urlText, "://");
    path = path ? strchr(path + 3, '/') : strchr(urlText, '/');
    if (path == NULL) {
        path = "/";
    }
    /* host and port of the stand-in server */
    char host[256] = "127.0.0.1", port[16] = "80";
    const char *h = strstr(base, "://");
    h = h ? h + 3 : base;
    size_t hl = strcspn(h, ":/");
    if (hl > 0 && hl < sizeof(host)) {
        memcpy(host, h, hl);
        host[hl] = 0;
    }
    if (h[hl] == ':') {
        size_t pl = strcspn(h + hl + 1, "/");
        if (pl > 0 && pl < sizeof(port)) {
            memcpy(port, h + hl + 1, pl);
            port[pl] = 0;
        }
    }

    char *reply = NULL;
    size_t replyLen = 0;
    struct addrinfo hints = {0}, *res = NULL;
    hints.ai_socktype = SOCK_STREAM;
    int fd = -1;
    if (getaddrinfo(host, port, &hints, &res) == 0) {
        fd = socket(res->ai_family, res->ai_socktype, res->ai_protocol);
        struct timeval tv = {30, 0};
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
        if (fd >= 0 && connect(fd, res->ai_addr, res->ai_addrlen) != 0) {
            close(fd);
            fd = -1;
        }
        freeaddrinfo(res);
    }
    if (fd >= 0) {
        char head[1024];
        int n = snprintf(head, sizeof(head),
                "POST %s HTTP/1.0\r\nHost: %s:%s\r\nContent-Type: application/json; charset=utf-8\r\n"
                "Content-Length: %zu\r\nConnection: close\r\n\r\n", path, host, port, bodyLen);
        if (write(fd, head, (size_t) n) == n && write(fd, body, bodyLen) == (ssize_t) bodyLen) {
            size_t cap = 8192;
            reply = malloc(cap);
            ssize_t r;
            while ((r = read(fd, reply + replyLen, cap - replyLen)) > 0) {
                replyLen += (size_t) r;
                if (replyLen == cap) {
                    cap *= 2;
                    reply = realloc(reply, cap);
                }
            }
        }
        close(fd);
    }

    jstring result;
    char *sep = NULL;
    if (reply != NULL) {
        reply = realloc(reply, replyLen + 1);
        reply[replyLen] = 0;
        sep = strstr(reply, "\r\n\r\n");
    }
    if (sep != NULL && strncmp(reply + 8, " 200", 4) == 0) {
        sep += 4;
        result = new_string(env, sep, replyLen - (size_t) (sep - reply));
    } else {
        result = (*env)->NewStringUTF(env, "");
    }
    free(reply);
    free(body);
    free(urlText);
    free(base);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_games_gp_sdks_Support_post2(JNIEnv *env, jobject self, jstring url, jobject data) {
    return post(env, url, data);
}

JNIEXPORT jstring JNICALL Java_com_games_gp_sdks_Support_post3(JNIEnv *env, jobject self, jstring url, jstring gid,
                                                               jobject data) {
    if (data != NULL) {
        jclass cls = (*env)->GetObjectClass(env, data);
        jmethodID put = (*env)->GetMethodID(env, cls, "put", "(Ljava/lang/String;Ljava/lang/Object;)Lorg/json/JSONObject;");
        (*env)->CallObjectMethod(env, data, put, (*env)->NewStringUTF(env, "gid"), gid);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
        }
    }
    return post(env, url, data);
}

/* Prints "tag: text" through Java's System.out or System.err, so it stays in order with the JVM's output. */
static void print(JNIEnv *env, const char *stream, jstring tag, jstring content) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, sys,
            (*env)->GetStaticFieldID(env, sys, stream, "Ljava/io/PrintStream;"));
    jclass strCls = (*env)->FindClass(env, "java/lang/String");
    jstring line = (*env)->NewStringUTF(env, ": ");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, strCls, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jmethodID concat = (*env)->GetMethodID(env, strCls, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
    line = (*env)->CallObjectMethod(env, (*env)->CallStaticObjectMethod(env, strCls, valueOf, tag), concat, line);
    line = (*env)->CallObjectMethod(env, line, concat, (*env)->CallStaticObjectMethod(env, strCls, valueOf, content));
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
            "(Ljava/lang/String;)V"), line);
}

JNIEXPORT void JNICALL Java_com_games_gp_sdks_Support_printI(JNIEnv *env, jclass cls, jstring tag, jstring content) {
    print(env, "out", tag, content);
}

JNIEXPORT void JNICALL Java_com_games_gp_sdks_Support_printE(JNIEnv *env, jclass cls, jstring tag, jstring content) {
    print(env, "err", tag, content);
}

/* Stand-in for the native tools library: only NFToolsImpl.getRegData/setRegData. Registry values
   are kept as "<registry_key>\<value_name>=<data>" lines in the file named by the Java system
   property nftools.registry (default <user.home>/.nftools.reg). */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jstring property(JNIEnv *env, const char *name) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, name));
}

static void regFile(JNIEnv *env, char *path, size_t n) {
    jstring p = property(env, "nftools.registry");
    const char *tail = "";
    if (p == NULL) {
        p = property(env, "user.home");
        tail = "/.nftools.reg";
    }
    const char *s = (*env)->GetStringUTFChars(env, p, NULL);
    snprintf(path, n, "%s%s", s, tail);
    (*env)->ReleaseStringUTFChars(env, p, s);
}

/* "<key>\<value>=" in a new buffer */
static char *entryName(JNIEnv *env, jstring key, jstring value) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    const char *v = (*env)->GetStringUTFChars(env, value, NULL);
    char *name = malloc(strlen(k) + strlen(v) + 3);
    sprintf(name, "%s\\%s=", k, v);
    (*env)->ReleaseStringUTFChars(env, key, k);
    (*env)->ReleaseStringUTFChars(env, value, v);
    return name;
}

/* the whole file in a new buffer, "" when there is none */
static char *readAll(const char *path) {
    FILE *f = fopen(path, "r");
    long n = 0;
    if (f != NULL && fseek(f, 0, SEEK_END) == 0) {
        n = ftell(f);
        rewind(f);
    }
    char *buf = malloc(n + 1);
    n = f != NULL ? (long) fread(buf, 1, n, f) : 0;
    buf[n] = 0;
    if (f != NULL) fclose(f);
    return buf;
}

static void throwNew(JNIEnv *env, const char *cls, const char *msg) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, cls), msg);
}

JNIEXPORT jstring JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_getRegData(JNIEnv *env, jobject self,
        jstring key, jstring value, jstring def) {
    char path[4096];
    regFile(env, path, sizeof path);
    char *name = entryName(env, key, value), *all = readAll(path), *line, *save;
    jstring found = NULL;
    for (line = strtok_r(all, "\n", &save); line != NULL && found == NULL; line = strtok_r(NULL, "\n", &save)) {
        if (strncmp(line, name, strlen(name)) == 0) found = (*env)->NewStringUTF(env, line + strlen(name));
    }
    if (found == NULL) throwNew(env, "ibm/upgrader/tools/RegOpenKeyException", name);
    free(name);
    free(all);
    return found;
}

/* input_str (the key class) is not kept */
JNIEXPORT void JNICALL Java_com_ibm_NetFinity_util_NFToolsImpl_setRegData(JNIEnv *env, jobject self,
        jstring key, jstring value, jstring input, jstring data) {
    char path[4096];
    regFile(env, path, sizeof path);
    char *name = entryName(env, key, value), *all = readAll(path), *line, *save;
    FILE *f = fopen(path, "w");
    if (f == NULL) {
        throwNew(env, "ibm/upgrader/tools/RegSetValueException", path);
    } else {
        for (line = strtok_r(all, "\n", &save); line != NULL; line = strtok_r(NULL, "\n", &save)) {
            if (strncmp(line, name, strlen(name)) != 0) fprintf(f, "%s\n", line);
        }
        const char *d = (*env)->GetStringUTFChars(env, data, NULL);
        fprintf(f, "%s%s\n", name, d);
        (*env)->ReleaseStringUTFChars(env, data, d);
        fclose(f);
    }
    free(name);
    free(all);
}

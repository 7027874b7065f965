/*
 * Stand-in for the native game libbattlealert.so (Cocos2d-x). It holds no game: each native method
 * only reports its name and the arguments it received through android.util.Log, tag "game", so the
 * start and the tests see what the game was given.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static void report(JNIEnv *env, const char *name, jstring first, jstring second) {
    const char *a = first ? (*env)->GetStringUTFChars(env, first, NULL) : "";
    const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : NULL;
    char *line = malloc(strlen(name) + strlen(a) + (b ? strlen(b) : 0) + 8);
    strcpy(line, name);
    strcat(line, "(");
    strcat(line, a);
    if (b) {
        strcat(line, ", ");
        strcat(line, b);
    }
    strcat(line, ")");
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
    free(line);
    if (first) (*env)->ReleaseStringUTFChars(env, first, a);
    if (second) (*env)->ReleaseStringUTFChars(env, second, b);
}

JNIEXPORT void JNICALL Java_com_dalrolio_ram_BattleAlert_initData(JNIEnv *env, jobject self, jstring info) {
    report(env, "initData", info, NULL);
}

JNIEXPORT void JNICALL Java_com_dalrolio_ext_DeviceHelper_onAndroidCallback(JNIEnv *env, jclass c, jstring name, jstring arg) {
    report(env, "onAndroidCallback", name, arg);
}

JNIEXPORT void JNICALL Java_com_dalrolio_ext_DeviceHelper_AlertDialogEventAsync(JNIEnv *env, jclass c, jstring code, jstring event) {
    report(env, "AlertDialogEventAsync", code, event);
}

JNIEXPORT void JNICALL Java_com_dalrolio_inapp_UCPurchase_onUCStatus(JNIEnv *env, jclass c, jstring tag, jstring msg) {
    report(env, "onUCStatus", tag, msg);
}

/* JNI bridge: NativeFace's native methods, carried out by the terminal maker's HwDevComm library. */
#include <jni.h>

int HwDev_Execute(char *sDevInfoBuf, long lDevInfoLen, char *sSendBuf, long lSendLen, char **spRecvBuf, long *lpRecvLen);
int HwDev_Server(int nSwith, char *sServerInfo, long lServerInfoLen);
void HwDev_Finish(char *pRecvBuf);

/* Returns the terminal's reply, or null when HwDevComm fails. Where the caller passed the arrays,
 * the reply goes in spRecvBuf[0] and its length in lpRecvLen[0]. */
JNIEXPORT jstring JNICALL Java_com_zc13_HWFace_NativeFace_HwDev_1Execute(JNIEnv *env, jobject self, jstring sDevInfoBuf, jlong lDevInfoLen,
        jstring sSendBuf, jlong lSendLen, jobjectArray spRecvBuf, jlongArray lpRecvLen)
{
    const char *devInfo = (*env)->GetStringUTFChars(env, sDevInfoBuf, NULL);
    const char *send = (*env)->GetStringUTFChars(env, sSendBuf, NULL);
    char *recv = NULL;
    long recvLen = 0;
    jstring reply = NULL;

    if (HwDev_Execute((char *) devInfo, (long) lDevInfoLen, (char *) send, (long) lSendLen, &recv, &recvLen) == 0) {
        jlong len = recvLen;
        reply = (*env)->NewStringUTF(env, recv);
        if (spRecvBuf != NULL) {
            (*env)->SetObjectArrayElement(env, spRecvBuf, 0, reply);
        }
        if (lpRecvLen != NULL) {
            (*env)->SetLongArrayRegion(env, lpRecvLen, 0, 1, &len);
        }
    }
    HwDev_Finish(recv);
    (*env)->ReleaseStringUTFChars(env, sDevInfoBuf, devInfo);
    (*env)->ReleaseStringUTFChars(env, sSendBuf, send);
    return reply;
}

JNIEXPORT jint JNICALL Java_com_zc13_HWFace_NativeFace_HwDev_1Server(JNIEnv *env, jobject self, jint nSwith, jstring sServerInfo, jlong lServerInfoLen)
{
    const char *serverInfo = (*env)->GetStringUTFChars(env, sServerInfo, NULL);
    int result = HwDev_Server(nSwith, (char *) serverInfo, (long) lServerInfoLen);

    (*env)->ReleaseStringUTFChars(env, sServerInfo, serverInfo);
    return result;
}

/* The native reply was freed in HwDev_Execute, so only the Java side's copies are cleared. */
JNIEXPORT void JNICALL Java_com_zc13_HWFace_NativeFace_HwDev_1Finish(JNIEnv *env, jobject self, jobjectArray pRecvBuf)
{
    jsize i;

    if (pRecvBuf != NULL) {
        for (i = 0; i < (*env)->GetArrayLength(env, pRecvBuf); i++) {
            (*env)->SetObjectArrayElement(env, pRecvBuf, i, NULL);
        }
    }
}

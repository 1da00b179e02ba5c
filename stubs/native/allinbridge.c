/*
 * Stand-in for the game's native bridge plug-in, which binds AllinBridge.sendMessageToProxy and
 * hands each message the SDK sends to the game's scripts. The engine can't run here, so each
 * message goes where the Unity stand-in puts the engine's messages: UnityPlayer.UnitySendMessage,
 * which logs it under the tag "UnitySendMessage" as "AllinBridge.sendMessageToProxy <message>".
 * The build compiles it with gcc against the JDK's jni.h into target/native/liballinbridge.so;
 * the Unity stand-in loads it as the engine loads a game's plug-ins.
 */
#include "com_kwai_opensdk_allin_gamebridge_AllinBridge.h"

JNIEXPORT void JNICALL Java_com_kwai_opensdk_allin_gamebridge_AllinBridge_sendMessageToProxy(
        JNIEnv *env, jobject bridge, jstring message)
{
    /* Called on a Java thread: FindClass uses AllinBridge's class loader. */
    jclass player = (*env)->FindClass(env, "com/unity3d/player/UnityPlayer");
    if (player == NULL) {
        return;
    }
    jmethodID send = (*env)->GetStaticMethodID(env, player, "UnitySendMessage",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    if (send != NULL) {
        (*env)->CallStaticVoidMethod(env, player, send, (*env)->NewStringUTF(env, "AllinBridge"),
                (*env)->NewStringUTF(env, "sendMessageToProxy"), message);
    }
    (*env)->DeleteLocalRef(env, player);
}

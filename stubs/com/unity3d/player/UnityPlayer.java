/*
 * Stand-in for the Unity engine's UnityPlayer: the engine is not part of this project. It keeps the
 * activity Unity runs in and writes each message sent to a game object on standard output, never to
 * the Android log, since a message may carry an access token.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}

/*
 * Stand-in for the game engine's player class (Unity), which is not part of this build. Only the
 * member the app calls: UnitySendMessage prints each message the game would receive and keeps it in
 * a list, so a run or a test can read what the game was told.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Every message sent to the game, as "method message". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(method + " " + message);
        System.out.println("[engine] " + gameObject + "." + method + "(" + message + ")");
    }
}

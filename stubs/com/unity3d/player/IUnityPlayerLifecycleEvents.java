/*
 * Stand-in for the Unity engine's player lifecycle callbacks (com.unity3d.player), which come with
 * the game's export and are not in this repository.
 */
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}

/*
 * Holds one static PluginUnityActivity reference, read and written through a Kotlin-style
 * Companion, and routes string messages to it; only "QUIT_GAME" has an effect, calling quitPlayer
 * on the stored activity.
 */
package com.talbeza.upr_unity;

public final class UprUnityPluginUtilities {
  public static PluginUnityActivity activity;

  public static final Companion Companion = new Companion();

  public static final class Companion {
    private Companion() {
    }

    public final PluginUnityActivity getActivity() {
      return UprUnityPluginUtilities.activity;
    }

    public final void setActivity(PluginUnityActivity activity) {
      UprUnityPluginUtilities.activity = activity;
    }

    public final void unityMessage(String method) {
      if ("QUIT_GAME".equals(method)) {
        // Throws NullPointerException if setActivity has not stored an activity first.
        getActivity().quitPlayer();
      }
    }
  }

  public static void unityMessage(String method) {
    UprUnityPluginUtilities.Companion.unityMessage(method);
  }
}

/*
 * Answers three read requests from Dart over the "appData" method channel with values kept in
 * EncryptedPreferences. onAttachedToEngine registers this object as handler, keeps the application
 * context and builds the preferences; onMethodCall then dispatches on the method name to a reply
 * helper. Once onDetachedFromEngine clears the context, each helper replies with an error instead
 * of a value.
 */
package storage;

import android.content.Context;

import java.util.Objects;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class UserDataPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler  {
  private MethodChannel channel;
  private Context context;
  private EncryptedPreferences preferences;
  private final String userNameKey = "KEY_SHARED_PREFS_USER_NAME";
  private final String userPasswordKey = "KEY_SHARED_PREFS_USER_PWORD";
  private final String guestIdKey = "KEY_SHARED_PREFS_GUESTS_ID";

  private void replyWithUserEmail(MethodCall call, MethodChannel.Result result) {
    // Context is null before attach and after detach; the caller gets an error rather than a read.
    if (context == null) {
      result.error("Context Is Null", "Context Not Available", null);
      return;
    }
    // Replies with the stored String, or "" when the key is missing or holds another type.
    result.success(preferences.getString(userNameKey,""));
  }

  private void replyWithGuestId(MethodCall call, MethodChannel.Result result) {
    if (context == null) {
      result.error("Context Is Null", "Context Not Available", null);
      return;
    }
    result.success(preferences.getString(guestIdKey,""));
  }

  private void replyWithUserPassword(MethodCall call, MethodChannel.Result result) {
    if (context == null) {
      result.error("Context Is Null", "Context Not Available", null);
      return;
    }
    result.success(preferences.getString(userPasswordKey,""));
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "appData");
    channel.setMethodCallHandler(this);
    this.context = flutterPluginBinding.getApplicationContext();
    // Fails at attach with a NullPointerException before preferences are built if the binding
    // gives no context.
    Objects.requireNonNull(context);
    preferences = new EncryptedPreferences(context);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // Clearing the handler stops further calls from reaching this object after detach.
    channel.setMethodCallHandler(null);
    context = null;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (Objects.equals(call.method, "getUserEmailId")) {
      replyWithUserEmail(call, result);
    } else if (Objects.equals(call.method, "getUserPassword")) {
      replyWithUserPassword(call, result);
    } else if (Objects.equals(call.method, "getUserGuestId")) {
      replyWithGuestId(call, result);
    } else {
      // Any other method name is reported to Dart as not implemented.
      result.notImplemented();
    }
  }
}

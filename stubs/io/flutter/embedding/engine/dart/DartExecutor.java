// Stand-in for the Flutter embedding (not served by any registry): the engine's messenger. Native
// handlers answer the Dart side's calls; the Dart side is played by handlers set per channel with
// setDartMethodCallHandler, else by dartProgram (the app's Dart code is not run here).
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
  /** The Dart side's part on channels that have no handler of their own. */
  public interface DartProgram {
    void onMethodCall(String channel, MethodCall call, MethodChannel.Result result);
  }

  /** Plays the Dart side for every engine on channels that have no handler of their own. */
  public static DartProgram dartProgram;

  private final Map<String, MethodChannel.MethodCallHandler> nativeHandlers = new HashMap<>();
  private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

  @Override
  public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) {
      nativeHandlers.remove(channel);
    } else {
      nativeHandlers.put(channel, handler);
    }
  }

  @Override
  public void send(String channel, MethodCall call, MethodChannel.Result callback) {
    MethodChannel.MethodCallHandler dart = dartHandlers.get(channel);
    MethodChannel.Result reply = callback != null ? callback : new Reply();
    if (dart != null) {
      dart.onMethodCall(call, reply);
    } else if (dartProgram != null) {
      dartProgram.onMethodCall(channel, call, reply);
    } else {
      reply.notImplemented();
    }
  }

  /** Sets the Dart side's handler of calls that native code sends on channel. */
  public void setDartMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
    dartHandlers.put(channel, handler);
  }

  /** A call from the Dart side: the native handler on channel answers it, or notImplemented. */
  public void invokeFromDart(String channel, MethodCall call, MethodChannel.Result result) {
    MethodChannel.MethodCallHandler handler = nativeHandlers.get(channel);
    if (handler == null) {
      result.notImplemented();
    } else {
      handler.onMethodCall(call, result);
    }
  }

  /** A reply that is dropped, for calls sent without a callback. */
  private static final class Reply implements MethodChannel.Result {
    @Override
    public void success(Object result) {
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
    }

    @Override
    public void notImplemented() {
    }
  }
}

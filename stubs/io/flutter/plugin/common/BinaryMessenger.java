// Stand-in for the Flutter embedding (not served by any registry): carries method calls between
// the native handlers and the Dart side. Messages stay objects; no bytes are encoded.
package io.flutter.plugin.common;

public interface BinaryMessenger {
  /** Sets (or with null removes) the native handler of calls from the Dart side. */
  void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

  /** Sends a call to the Dart side; its answer, if any, goes to callback. */
  void send(String channel, MethodCall call, MethodChannel.Result callback);
}

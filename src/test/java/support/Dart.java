package support;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/** Plays the Dart side of an engine's channels in tests. */
public final class Dart {
  private Dart() {
  }

  /** What a native handler answered: kind is success, error or notImplemented (null: no answer). */
  public static final class Reply implements MethodChannel.Result {
    public String kind;
    public Object value;

    @Override
    public void success(Object result) {
      kind = "success";
      value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      kind = "error";
      value = errorCode;
    }

    @Override
    public void notImplemented() {
      kind = "notImplemented";
    }
  }

  public static Reply call(FlutterEngine engine, String channel, String method, Object arguments) {
    Reply reply = new Reply();
    engine.getDartExecutor().invokeFromDart(channel, new MethodCall(method, arguments), reply);
    return reply;
  }

  /** Records the calls native code sends to Dart on channel, answering each with success. */
  public static List<MethodCall> listen(FlutterEngine engine, String channel) {
    List<MethodCall> calls = new ArrayList<>();
    engine.getDartExecutor().setDartMethodCallHandler(channel, (call, result) -> {
      calls.add(call);
      result.success(null);
    });
    return calls;
  }
}

// Stand-in for the Flutter embedding (not served by any registry): a method call on a channel.
package io.flutter.plugin.common;

import java.util.Map;

import org.json.JSONObject;

public final class MethodCall {
  public final String method;
  public final Object arguments;

  public MethodCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  /** Reads one entry of a map (or JSONObject) argument; null when there is none. */
  @SuppressWarnings("unchecked")
  public <T> T argument(String key) {
    if (arguments instanceof Map) {
      return (T) ((Map<?, ?>) arguments).get(key);
    }
    if (arguments instanceof JSONObject) {
      return (T) ((JSONObject) arguments).opt(key);
    }
    return null;
  }
}

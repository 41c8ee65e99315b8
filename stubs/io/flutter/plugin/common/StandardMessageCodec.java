// Stand-in for the Flutter embedding (not served by any registry): the stand-in hands values on
// as objects, so the standard codec has nothing to encode.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
  public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}

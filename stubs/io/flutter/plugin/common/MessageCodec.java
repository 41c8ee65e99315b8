// Stand-in for the Flutter embedding (not served by any registry): the codec type of a channel.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}

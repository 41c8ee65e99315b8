/*
 * Creates one face-capture view per Flutter platform view, and gives each its own method channel
 * named from the view type and view ID, so view 3 of "udx_nec" talks on "udx_nec/3".
 */
package facecapture;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public final class FaceCaptureViewFactory extends PlatformViewFactory {
    public final BinaryMessenger messenger;
    public final String viewTypeId;

    public FaceCaptureViewFactory(BinaryMessenger messenger, String viewTypeId) {
        // The standard codec decodes creation arguments, but create never reads them.
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
        this.viewTypeId = viewTypeId;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        final MethodChannel channel = new MethodChannel(this.messenger, viewTypeId + "/" + id);
        return new FaceCapturePlatformView(context, channel);
    }
}

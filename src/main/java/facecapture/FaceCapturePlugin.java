/*
 * Registers the face-capture view factory under the "udx_nec" view type when the Flutter engine
 * attaches. Each time an activity attaches or reattaches, it initialises the capture kit's config
 * manager with the application context. It also supplies a CameraX configuration based on the
 * Camera2 defaults.
 */
package facecapture;

import android.util.Log;

import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;

import com.zenlabex.udxcustomkit.CaptureConfigManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

public final class FaceCapturePlugin
    implements FlutterPlugin, ActivityAware, CameraXConfig.Provider {

    public static final FaceCapturePluginCompanion Companion = new FaceCapturePluginCompanion();

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        PlatformViewRegistry registry = binding.getPlatformViewRegistry();
        BinaryMessenger messenger = binding.getBinaryMessenger();
        // The same string is the view type Dart asks for and the prefix of each view's channel
        // name.
        registry.registerViewFactory(
                "udx_nec",
                new FaceCaptureViewFactory(messenger, "udx_nec")
        );
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        final CaptureConfigManager.Config config = new CaptureConfigManager.Config();
        // The application context is used rather than the activity, and the config is built with
        // its default constructor.
        CaptureConfigManager.Companion.init(binding.getActivity().getApplicationContext(), config);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Reattaching after a configuration change runs the same initialisation again with the new
        // binding.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onDetachedFromActivity() {
    }

    @Override
    public CameraXConfig getCameraXConfig() {
        // Starts from the Camera2 defaults and changes only the minimum CameraX logging level,
        // raising it to errors.
        return (CameraXConfig.Builder.fromConfig(Camera2Config.defaultConfig()
                ).setMinimumLoggingLevel(Log.ERROR).build());
    }

    public static final class FaceCapturePluginCompanion {

        public FaceCapturePluginCompanion() {
        }
    }

}

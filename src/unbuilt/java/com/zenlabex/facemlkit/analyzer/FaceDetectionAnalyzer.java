package com.zenlabex.facemlkit.analyzer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.Keep;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
/**
 * This class analyzes the preview frame for face detection.
 */
public final class FaceDetectionAnalyzer implements ImageAnalysis.Analyzer {
    /**
     * getAndSet lets at most one frame be analyzed at a time.
     */
    private final AtomicBoolean isBusyOrClosed;

    private final MLKitFaceCaptureAnalysisRequest mlKitFaceCaptureAnalysisRequest;
    public static final Factory Companion = new Factory(null);
    private static final String TAG = FaceDetectionAnalyzer.class.getSimpleName();
    private AtomicBoolean isPaused;
    private final ExecutorService analysisExecutor;

    @Override
    public void analyze(final ImageProxy imageProxy) {
        Intrinsics.checkNotNullParameter(imageProxy, "imageProxy");
        // Drop the frame while a previous one is still being analyzed or the analyzer is paused
        if (this.isBusyOrClosed.getAndSet(true)) {
            // Every frame must be closed, even a skipped one, or the camera stops delivering new
            // frames.
            imageProxy.close();
        } else {
            // Analysis runs off the calling thread, on this analyzer's one thread, and the frame is
            // closed only after syncAnalysis returns.
            analysisExecutor.submit(() -> {
                mlKitFaceCaptureAnalysisRequest.syncAnalysis(imageProxy);
                imageProxy.close();
                // While paused the flag stays set when the in-flight frame finishes, so later
                // frames keep being dropped until resume clears it. The lock keeps a pause from
                // landing between the check and the clear.
                synchronized (this) {
                    if (!isPaused.get()) {
                        isBusyOrClosed.set(false);
                    }
                }
            });
        }
    }

    public final synchronized void pause() {
        this.isPaused.set(true);
        // Setting the busy flag drops frames at once. isPaused stops a frame already in flight
        // from clearing it when it completes.
        this.isBusyOrClosed.set(true);
    }

    public final synchronized void resume() {
        this.isPaused.set(false);
        this.isBusyOrClosed.set(false);
    }

    public FaceDetectionAnalyzer(MLKitFaceCaptureAnalysisRequest mlKitFaceCaptureAnalysisRequest, DefaultConstructorMarker $constructor_marker) {
        this(mlKitFaceCaptureAnalysisRequest);
    }

    private FaceDetectionAnalyzer(MLKitFaceCaptureAnalysisRequest mlKitFaceCaptureAnalysisRequest) {
        super();
        this.mlKitFaceCaptureAnalysisRequest = mlKitFaceCaptureAnalysisRequest;
        this.isBusyOrClosed = new AtomicBoolean(false);
        this.isPaused = new AtomicBoolean(false);
        this.analysisExecutor = Executors.newSingleThreadExecutor();
    }

    public static final class Factory {

        /**
         * Returns the instance of FaceDetectionAnalyzer
         * @param mlKitFaceCaptureAnalysisRequest request that analyzes each frame passed to the analyzer.
         */
        public final FaceDetectionAnalyzer createAnalyzer(MLKitFaceCaptureAnalysisRequest mlKitFaceCaptureAnalysisRequest) {
            Intrinsics.checkNotNullParameter(mlKitFaceCaptureAnalysisRequest, "mlKitFaceCaptureAnalysisRequest");
            return new FaceDetectionAnalyzer(mlKitFaceCaptureAnalysisRequest, (DefaultConstructorMarker)null);
        }

        public Factory() {
        }

        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}

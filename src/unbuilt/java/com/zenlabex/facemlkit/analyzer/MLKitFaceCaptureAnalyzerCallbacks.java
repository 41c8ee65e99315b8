/*
 * Receives the events of a capture request: a preview per frame, the face box and in-bounds
 * verdict when bounds checking is on, then capture errors or a captured result.
 */
package com.zenlabex.facemlkit.analyzer;

import android.graphics.Bitmap;
import android.util.SizeF;

import androidx.annotation.Keep;

import capture.CaptureError;
import capture.FaceResult;

import core.FaceBoundsChange;

@Keep
public interface MLKitFaceCaptureAnalyzerCallbacks {
    void isFaceInBounds(boolean isInBounds);

    void onError(CaptureError captureError);

    void onFaceBoundsChanged(FaceBoundsChange faceBoundsChange);

    void onFaceCapturedSuccess(FaceResult faceResult);

    void onPreview(Bitmap bitmap, SizeF sizeF);
}

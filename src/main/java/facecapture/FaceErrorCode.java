/*
 * Maps the capture errors' numeric codes to the string values sent to Dart through
 * capturedImageError. Several codes share a value: 4002 and 4004 both give "noFacesDetected", and
 * several give "unknown", so Dart cannot tell those apart. valueForCode searches the constants in
 * declaration order and falls back to UNKNOWN, whose code is 0.
 */
package facecapture;

import java.util.Arrays;

public enum FaceErrorCode {
    TIMEOUT_ERROR(4001, "unknown"),
    NO_FACES_ERROR(4002,"noFacesDetected"),
    SEVERAL_FACES_ERROR(4003,"tooManyFaces"),
    NO_FACE_IN_FRAME_ERROR(4004,"noFacesDetected"),
    BAD_POSE_ERROR(4005,"notGoodPose"),
    FACE_TO_CLOSE_ERROR(4006,"tooClose"),
    FACE_TO_FAR_AWAY_ERROR(4007,"tooFar"),
    EYES_CLOSES_ERROR(4008,"unknown"),
    BAD_QUALITY_ERROR(4009,"lowQuality"),
    CONVERTING_IMAGE_ERROR(4010,"unknown"),
    IMAGE_ANALYSIS_ERROR(4011,"unknown"),
    CANCELLED_ERROR(4012, "unknown"),
    BITMAP_RESULT_REQUEST_ERROR(4013,"unknown"),
    UNKNOWN(0, "unknown");

    public static final FaceErrorCodeCompanion Companion = new FaceErrorCodeCompanion();

    private final int code;
    private final String necWidgetErrorValue;

    FaceErrorCode(int errorCode,String value) {
        this.code = errorCode;
        this.necWidgetErrorValue = value;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getNecWidgetErrorValue() {
        return this.necWidgetErrorValue ;
    }

    public static final class FaceErrorCodeCompanion {
        public FaceErrorCodeCompanion() {
        }

        // Falls back to the UNKNOWN value when no constant has the given code
        public final String valueForCode(int code) {
            // Codes are distinct, so at most one constant matches. An unlisted code such as 9999
            // finds none, and the UNKNOWN value is returned.
            final FaceErrorCode errorCode = Arrays.stream(FaceErrorCode.values())
                            .filter(it -> it.getCode() == code)
                            .findFirst()
                            .orElse(null);

            return (errorCode != null) ?
                errorCode.getNecWidgetErrorValue() :
                FaceErrorCode.UNKNOWN.getNecWidgetErrorValue();
        }
    }
}

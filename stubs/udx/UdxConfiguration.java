// Stand-in for the licensed face capture SDK (not served by any registry): the capture settings.
package udx;

public final class UdxConfiguration {
  public final String licenseKey;
  public final float panThreshold;
  public final float tiltThreshold;
  public final float rollThreshold;
  public final float timeToCapture;
  public final float scaleFactor;
  public final float upperLimit;
  public final float maxEyeDistance;
  public final float minEyeDistance;
  public final float eyesClosedThreshold;
  public final float qualityThreshold;
  public final float captureQualityThreshold;
  public final int faceCropMarginsHorizontal;
  public final int faceCropMarginsVertical;

  private UdxConfiguration(Builder b) {
    licenseKey = b.licenseKey;
    panThreshold = b.panThreshold;
    tiltThreshold = b.tiltThreshold;
    rollThreshold = b.rollThreshold;
    timeToCapture = b.timeToCapture;
    scaleFactor = b.scaleFactor;
    upperLimit = b.upperLimit;
    maxEyeDistance = b.maxEyeDistance;
    minEyeDistance = b.minEyeDistance;
    eyesClosedThreshold = b.eyesClosedThreshold;
    qualityThreshold = b.qualityThreshold;
    captureQualityThreshold = b.captureQualityThreshold;
    faceCropMarginsHorizontal = b.faceCropMarginsHorizontal;
    faceCropMarginsVertical = b.faceCropMarginsVertical;
  }

  public static final class Builder {
    private String licenseKey;
    private float panThreshold;
    private float tiltThreshold;
    private float rollThreshold;
    private float timeToCapture;
    private float scaleFactor;
    private float upperLimit;
    private float maxEyeDistance;
    private float minEyeDistance;
    private float eyesClosedThreshold;
    private float qualityThreshold;
    private float captureQualityThreshold;
    private int faceCropMarginsHorizontal;
    private int faceCropMarginsVertical;

    public Builder licenseKey(String value) { licenseKey = value; return this; }
    public Builder panThreshold(float value) { panThreshold = value; return this; }
    public Builder tiltThreshold(float value) { tiltThreshold = value; return this; }
    public Builder rollThreshold(float value) { rollThreshold = value; return this; }
    public Builder timeToCapture(float value) { timeToCapture = value; return this; }
    public Builder scaleFactor(float value) { scaleFactor = value; return this; }
    public Builder upperLimit(float value) { upperLimit = value; return this; }
    public Builder maxEyeDistance(float value) { maxEyeDistance = value; return this; }
    public Builder minEyeDistance(float value) { minEyeDistance = value; return this; }
    public Builder eyesClosedThreshold(float value) { eyesClosedThreshold = value; return this; }
    public Builder qualityThreshold(float value) { qualityThreshold = value; return this; }
    public Builder captureQualityThreshold(float value) { captureQualityThreshold = value; return this; }
    public Builder faceCropMarginsHorizontal(int value) { faceCropMarginsHorizontal = value; return this; }
    public Builder faceCropMarginsVertical(int value) { faceCropMarginsVertical = value; return this; }

    public UdxConfiguration build() {
      return new UdxConfiguration(this);
    }
  }
}

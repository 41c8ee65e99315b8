/*
 * Checks FaceErrorCode.valueForCode: 4003 and 4002 map to named values, 4004 shares 4002's name,
 * and an unmapped code such as 1001 gives "unknown".
 */
package facecapture;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FaceErrorCodeTest {
  @Test
  public void valueForCodeFallsBackToUnknown() {
    assertEquals("tooManyFaces", FaceErrorCode.Companion.valueForCode(4003));
    assertEquals("noFacesDetected", FaceErrorCode.Companion.valueForCode(4002));
    assertEquals("noFacesDetected", FaceErrorCode.Companion.valueForCode(4004));
    assertEquals("unknown", FaceErrorCode.Companion.valueForCode(1001));
  }
}

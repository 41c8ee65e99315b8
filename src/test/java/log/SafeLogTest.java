/*
 * Checks through Robolectric's ShadowTrace that SafeLog hands section labels to android.os.Trace.
 * Short labels pass unchanged and long ones are shortened. Async sections keep their cookie and
 * end by the same label and cookie.
 */
package log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class SafeLogTest {
  @Test
  public void labelsReachTraceCutTo124Characters() {
    String longLabel = "x".repeat(200);
    SafeLog.beginSection("short");
    assertEquals("short", ShadowTrace.getCurrentSections().peekFirst());
    SafeLog.endSection();
    assertTrue(ShadowTrace.getCurrentSections().isEmpty());

    SafeLog.beginSection(longLabel);
    // 124 characters plus "..." gives 127, Trace's limit for a section name: 200 x's become 124
    // x's and "...".
    assertEquals("x".repeat(124) + "...", ShadowTrace.getCurrentSections().peekFirst());

    SafeLog.beginAsyncSection(longLabel, 7);
    ShadowTrace.AsyncTraceSection section = ShadowTrace.getCurrentAsyncSections().iterator().next();
    assertEquals("x".repeat(124) + "...", section.getSectionName());
    assertEquals(7, section.getCookie());
    SafeLog.endAsyncSection(longLabel, 7);
    assertTrue(ShadowTrace.getCurrentAsyncSections().isEmpty());
  }
}

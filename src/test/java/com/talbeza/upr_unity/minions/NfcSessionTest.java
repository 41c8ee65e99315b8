/*
 * Robolectric tests of NFC sessions run by UnityActivity. An NFC_READ or NFC_WRITE message from
 * Unity starts a scan, which shows NfcStatusFragment and DisableAppActivityFragment and puts the
 * adapter in reader mode. A simulated NfcTagDevice is then dispatched, and the test checks the
 * JSON result sent to Unity, the status text, and the end of the session about two seconds later.
 * Other cases cover disabled or missing NFC, timeout, cancel and locking the device.
 */
package com.talbeza.upr_unity.minions;

import static com.talbeza.upr_unity.minions.UnityHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.widget.TextView;

import com.talbeza.upr_unity.R;

import device.NfcTagDevice;

import java.lang.reflect.Field;
import java.util.Timer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class NfcSessionTest {
  /**
   * The payload is itself JSON carried as a string, which is why its quotes are escaped twice; it
   * supplies the texts shown while scanning and after success.
   */
  private static final String READ =
      "{\"type\":\"NFC_READ\",\"correlationId\":\"c1\",\"payload\":\"{\\\"alertMessage\\\":\\\"Hold\\\",\\\"successMessage\\\":\\\"Loot found\\\"}\"}";

  private NfcAdapter adapter;
  private ActivityController<UnityActivity> controller;
  private UnityActivity activity;

  @Before
  public void setUp() {
    Context app = RuntimeEnvironment.getApplication();
    // NFC is declared present and enabled so scans can start; single tests switch either off to
    // cover those cases.
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    adapter = NfcAdapter.getDefaultAdapter(app);
    shadowOf(adapter).setEnabled(true);
    controller = start(new Intent(app, UnityActivity.class));
    activity = controller.get();
  }

  /**
   * Builds an NFC_WRITE message with correlationId w1; for example write("loot-9") puts
   * "tagData":"loot-9" before the alert message, while null leaves the tagData field out entirely.
   */
  private static String write(String tagData) {
    String data = tagData == null ? "" : "\\\"tagData\\\":\\\"" + tagData + "\\\",";
    return "{\"type\":\"NFC_WRITE\",\"correlationId\":\"w1\",\"payload\":\"{" + data
        + "\\\"alertMessage\\\":\\\"Hold\\\",\\\"successMessage\\\":\\\"Saved\\\"}\"}";
  }

  /**
   * Returns what was printed while the message was handled and the main looper idled, so a test
   * can check the session start text.
   */
  private String scan(String message) {
    return printed(() -> {
      activity.processMessageFromUnity(message);
      idle();
    });
  }

  /**
   * A scan counts as shown only while both fragments are attached.
   */
  private boolean scanShown() {
    return fragment(activity, NfcStatusFragment.class) != null
        && fragment(activity, DisableAppActivityFragment.class) != null;
  }

  private String statusText() {
    return ((TextView) fragment(activity, NfcStatusFragment.class).requireView()
        .findViewById(R.id.dialogMessage)).getText().toString();
  }

  private ShadowNfcAdapter nfc() {
    return shadowOf(adapter);
  }

  /**
   * A tag that already holds one text record "old", with the given writability and capacity in
   * bytes.
   */
  private static NfcTagDevice tag(boolean writable, int capacity) {
    return new NfcTagDevice(new NdefMessage(NdefRecord.createTextRecord("en", "old")), writable, capacity);
  }

  /** Waits (up to 6 s) for the 2 s timer that ends a session to take the scan away. */
  private void waitForStop() {
    // The session ends on a real timer, so this polls with real sleeps and idles the looper each
    // time to run posted work. It returns as soon as the scan is gone, or after 6 s, leaving any
    // failure to the caller's assertions.
    long end = System.currentTimeMillis() + 6000;
    try {
      while (scanShown() && System.currentTimeMillis() < end) {
        Thread.sleep(20);
        idle();
      }
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * A finished session has removed both fragments and left reader mode.
   */
  private void assertScanEnded() {
    assertFalse(scanShown());
    assertFalse(nfc().isInReaderMode());
  }

  /**
   * Both records are reported as strings in record order, the text record and the MIME record
   * alike, and the dialog switches to the success message. The scan stays up after the result
   * until the timer ends it.
   */
  @Test
  public void readSendsThePayloadsAndEndsTwoSecondsLater() throws Exception {
    assertEquals("Handle NFC Session start\n", scan(READ));
    assertTrue(scanShown());
    assertTrue(nfc().isInReaderMode());
    assertEquals("Hold", statusText());

    nfc().dispatchTagDiscovered(new NfcTagDevice(new NdefMessage(NdefRecord.createTextRecord("en", "loot-1"),
        NdefRecord.createMime("T", "loot-2".getBytes())), true, 100).toTag());
    JSONObject result = last();
    assertEquals("NFC_READ_RESULT", result.getString("type"));
    assertEquals("SUCCESS", result.getString("status"));
    assertEquals("c1", result.getString("correlationId"));
    assertEquals("{\"payloads\":[\"loot-1\",\"loot-2\"]}", result.getString("payload"));
    assertEquals("Loot found", statusText());

    assertTrue(scanShown());
    assertEquals("Handle NFC Session end\n", printed(this::waitForStop));
    assertScanEnded();
  }

  /**
   * Without a payload no scan starts and nothing is sent to Unity.
   */
  @Test
  public void readWithoutPayloadDoesNothing() throws Exception {
    int before = sent().size();
    scan("{\"type\":\"NFC_READ\",\"correlationId\":\"c1\"}");
    assertFalse(scanShown());
    assertEquals(before, sent().size());
  }

  /**
   * The tag's old record is replaced by exactly one text record, and the result carries no
   * payload.
   */
  @Test
  public void writeStoresOneTextRecord() throws Exception {
    scan(write("loot-9"));
    NfcTagDevice tag = tag(true, 100);
    nfc().dispatchTagDiscovered(tag.toTag());
    assertEquals(1, tag.getMessage().getRecords().length);
    assertEquals(NdefRecord.createTextRecord(null, "loot-9"), tag.getMessage().getRecords()[0]);
    assertEquals("{\"type\":\"NFC_WRITE_RESULT\",\"payload\":null,\"correlationId\":\"w1\",\"status\":\"SUCCESS\"}",
        last().toString());
    assertEquals("Saved", statusText());
    waitForStop();
    assertScanEnded();
  }

  @Test
  public void writeToAReadOnlyOrTooSmallTagFails() throws Exception {
    // A read-only tag is refused with ERROR before anything is written.
    scan(write("loot-9"));
    nfc().dispatchTagDiscovered(tag(false, 100).toTag());
    assertEquals("ERROR", last().getString("status"));
    assertEquals("This blaster is only readable", statusText());
    waitForStop();

    scan(write("loot-9"));
    NfcTagDevice small = tag(true, 8);
    nfc().dispatchTagDiscovered(small.toTag());
    assertEquals("NFC_WRITE_RESULT", last().getString("type"));
    assertEquals("ERROR", last().getString("status"));
    assertEquals("Insufficient space on NDEF tag", statusText());
    // A text record payload starts with one status byte and the language code "en", so skipping 3
    // bytes leaves "old": the too-small tag was not changed.
    assertEquals("old", new String(small.getMessage().getRecords()[0].getPayload()).substring(3));
    waitForStop();
    assertScanEnded();
  }

  /**
   * Three failures, each ending the session. A tag without NDEF support ends it at once, without
   * the timer, so one idle is enough. A tag with no message gives a READ_RESULT with ERROR and a
   * null payload, and a write on a lost tag reports "Tag was lost".
   */
  @Test
  public void tagsThatCannotBeReadOrWrittenEndTheScanWithAnError() throws Exception {
    scan(READ);
    // A tag that offers only NFC-A and no NDEF technology.
    Tag notNdef = new Tag(new byte[] {1}, new int[] {TagTechnology.NFC_A}, new Bundle[] {new Bundle()}, 1, 0L, null);
    nfc().dispatchTagDiscovered(notNdef);
    assertEquals("This blaster is not supported", statusText());
    idle();
    assertScanEnded();

    scan(READ);
    nfc().dispatchTagDiscovered(new NfcTagDevice(null, true, 100).toTag());
    assertEquals("{\"type\":\"NFC_READ_RESULT\",\"payload\":null,\"correlationId\":\"c1\",\"status\":\"ERROR\"}",
        last().toString());
    assertEquals("No loot data", statusText());
    waitForStop();

    // The tag is taken away while it is written.
    scan(write("loot-9"));
    nfc().dispatchTagDiscovered(new NfcTagDevice(null, true, 100) {
      @Override
      public int ndefWrite(int handle, NdefMessage newMessage) {
        return -1;
      }
    }.toTag());
    assertEquals("ERROR", last().getString("status"));
    assertEquals("Tag was lost", statusText());
    waitForStop();
    assertScanEnded();
  }

  /**
   * Without tagData no scan starts and nothing is sent to Unity.
   */
  @Test
  public void writeWithoutTagDataWritesNothing() throws Exception {
    int before = sent().size();
    scan(write(null));
    assertFalse(scanShown());
    assertEquals(before, sent().size());
  }

  /**
   * With NFC off no scan starts; the dialog's positive button opens the system NFC settings
   * screen.
   */
  @Test
  public void disabledNfcOffersTheSettings() {
    nfc().setEnabled(false);
    scan(READ);
    assertFalse(scanShown());
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("NFC Disabled", shadowOf(dialog).getTitle().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("android.settings.NFC_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void aDeviceWithoutNfcSaysSo() {
    // Both the package feature and the adapter hardware are switched off so that no NFC adapter is
    // found.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(PackageManager.FEATURE_NFC, false);
    ShadowNfcAdapter.setNfcHardwareExists(false);
    scan(READ);
    assertEquals("NFC not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    assertFalse(scanShown());
  }

  /**
   * The 60 s timeout is played out by hand. The NFC_TIMEOUT message must carry the session's
   * correlationId c1, and a write result sent after the session has ended has a null
   * correlationId, which shows the id is cleared when the session stops.
   */
  @Test
  public void timeoutReportsTheIdThenClearsIt() throws Exception {
    scan(READ);
    NFCSessionManager manager = activity.getNfcManager();
    // The manager's own timer is cancelled through reflection so that it cannot fire during the
    // test.
    Field timer = NFCSessionManager.class.getDeclaredField("timeoutTimer");
    timer.setAccessible(true);
    ((Timer) timer.get(manager)).cancel();
    // What the timeout timer does after 60 s
    manager.setTimeout$upr_japan(true);
    manager.stopNFCScan();
    idle();
    assertEquals("{\"type\":\"NFC_TIMEOUT\",\"payload\":null,\"correlationId\":\"c1\",\"status\":\"ERROR\"}",
        last().toString());
    assertScanEnded();
    activity.onWriteResult(false);
    assertTrue(last().isNull("correlationId"));
  }

  /**
   * The cancel button ends the session the same way the timer does, printing the end text.
   */
  @Test
  public void cancelStopsTheScan() {
    scan(READ);
    String printed = printed(() -> {
      fragment(activity, NfcStatusFragment.class).requireView().findViewById(R.id.cancelScanButton).performClick();
      idle();
    });
    assertEquals("Handle NFC Session end\n", printed);
    assertScanEnded();
  }

  /**
   * Pausing while the keyguard reports the device locked ends the scan.
   */
  @Test
  public void lockingTheDeviceStopsTheScan() {
    scan(READ);
    shadowOf(activity.getSystemService(KeyguardManager.class)).setIsDeviceLocked(true);
    controller.pause();
    idle();
    assertScanEnded();
  }
}

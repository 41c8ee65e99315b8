/*
 * Tests the Gson helpers of GsonObject, which write objects with their null fields and read JSON
 * into a class or give null, and the NDEF text record decoding in NFCSessionManagerKt, which
 * returns the text and its language code.
 */
package com.talbeza.upr_unity.minions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.nfc.NdefRecord;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GsonObjectTest {
  @Test
  public void toJsonKeepsNullFields() {
    assertEquals("{\"type\":\"T\",\"payload\":null,\"correlationId\":null,\"status\":null}",
        new NativeMessage("T", null, null, null).toJson());
  }

  @Test
  public void fromJsonMapsOrGivesNull() {
    assertEquals(new UnityMessage("NFC_READ", "p", "c1"), GsonObject.Companion.fromJson(
        "{\"type\":\"NFC_READ\",\"payload\":\"p\",\"correlationId\":\"c1\"}", UnityMessage.class));
    assertNull(GsonObject.Companion.fromJson(null, UnityMessage.class));
    assertNull(GsonObject.Companion.fromJson("{\"type\": ", UnityMessage.class));
    assertNull(GsonObject.Companion.fromJson("[1, 2]", UnityMessage.class));
  }

  /**
   * In an NDEF text record the first payload byte sets bit 7 for UTF-16 and holds the language
   * code length in its low bits. Here 0x80 | 2 marks UTF-16 text after the two-byte code "ja",
   * while createTextRecord writes a UTF-8 record.
   */
  @Test
  public void wellKnownTextRecordsDecodeInTheirCharset() {
    Pair<String, String> utf8 =
        NFCSessionManagerKt.wellKnownTypeTextPayload(NdefRecord.createTextRecord("en", "héllo"));
    assertEquals(new Pair<>("héllo", "en"), utf8);

    ByteArrayOutputStream payload = new ByteArrayOutputStream();
    payload.write(0x80 | 2);
    payload.writeBytes("ja".getBytes(StandardCharsets.US_ASCII));
    payload.writeBytes("こんにちは".getBytes(StandardCharsets.UTF_16));
    NdefRecord utf16 = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0],
        payload.toByteArray());
    assertEquals(new Pair<>("こんにちは", "ja"), NFCSessionManagerKt.wellKnownTypeTextPayload(utf16));
  }
}

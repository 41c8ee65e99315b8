package com.talbeza.upr_unity.minions;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;

import kotlin.Pair;
import kotlin.text.Charsets;

public final class NFCSessionManagerKt {
    // Decodes a well-known text record into (message, language code)
    public static final Pair<String, String> wellKnownTypeTextPayload(NdefRecord record) {
        // Bit 7 clear means UTF-8, set means UTF-16; an empty payload throws here.
        boolean isUTF8 = ((byte) (record.getPayload()[0] & 128)) == 0;
        // Low six bits give the language code length, 0 to 63.
        byte ianaNumber = (byte) (record.getPayload()[0] & 63);
        // Example: 8-byte payload, language length 2, leaves 5 message bytes.
        int messageLength = (record.getPayload().length - 1) - ianaNumber;
        Charset messageCharset = isUTF8 ? Charsets.UTF_8 : Charsets.UTF_16;
        try {
            byte[] payload = record.getPayload();
            String languageCode = new String(payload, 1, (int) ianaNumber, Charsets.US_ASCII);
            byte[] payload2 = record.getPayload();
            String message = new String(payload2, ianaNumber + 1, messageLength, messageCharset);
            return new Pair<>(message, languageCode);
        } catch (StringIndexOutOfBoundsException ex) {
            throw ex;
        }
    }
}

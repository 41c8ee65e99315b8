/*
 * Decodes an NFC Forum text record payload. The first status byte gives the text encoding and the
 * length of the language code. The rest of the payload splits into an ASCII language code followed
 * by the message.
 */
package com.talbeza.upr_unity.minions;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;

import kotlin.Pair;
import kotlin.text.Charsets;

public final class NFCSessionManagerKt {
    // Decodes a well-known text record into (message, language code)
    public static final Pair<String, String> wellKnownTypeTextPayload(NdefRecord record) {
        boolean isUTF8 = ((byte) (record.getPayload()[0] & 128)) == 0;
        byte languageCodeLength = (byte) (record.getPayload()[0] & 63);
        // For example, status byte 0x02 with a payload of length 5 gives a language code length of
        // 2 and a message length of 5 - 1 - 2 = 2.
        int messageLength = (record.getPayload().length - 1) - languageCodeLength;
        Charset messageCharset = isUTF8 ? Charsets.UTF_8 : Charsets.UTF_16;
        try {
            String languageCode = new String(record.getPayload(), 1, languageCodeLength, Charsets.US_ASCII);
            String message = new String(record.getPayload(), languageCodeLength + 1, messageLength, messageCharset);
            return new Pair<>(message, languageCode);
        } catch (StringIndexOutOfBoundsException ex) {
            throw ex;
        }
    }
}

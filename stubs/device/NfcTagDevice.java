// Stand-in for an NFC tag held to the phone (a device): an NDEF tag holding one message, writable
// or read-only, with a capacity in bytes. toTag() builds the android.nfc.Tag that the host's
// NfcAdapter hands to a reader callback; reads and writes through android.nfc.tech.Ndef reach it.
package device;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

public class NfcTagDevice extends INfcTag.Default {
  private static final int SUCCESS = 0;
  private static final int ERROR_IO = -1;

  private final boolean writable;
  private final int capacity;
  private NdefMessage message;

  public NfcTagDevice(NdefMessage message, boolean writable, int capacity) {
    this.message = message;
    this.writable = writable;
    this.capacity = capacity;
  }

  public NdefMessage getMessage() {
    return message;
  }

  public Tag toTag() {
    Bundle extras = new Bundle();
    extras.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
    extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, capacity);
    extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, writable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
    extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
    Tag tag = new Tag(new byte[] {4, 1, 2, 3}, new int[] {TagTechnology.NDEF}, new Bundle[] {extras}, 1, 0L, this);
    // Robolectric's connect() only sets a flag, so the tag is connected to NDEF here.
    tag.setConnectedTechnology(TagTechnology.NDEF);
    return tag;
  }

  @Override
  public boolean isTagUpToDate(long cookie) {
    return true;
  }

  @Override
  public boolean isNdef(int handle) {
    return true;
  }

  @Override
  public boolean isPresent(int handle) {
    return true;
  }

  @Override
  public NdefMessage ndefRead(int handle) {
    return message;
  }

  @Override
  public int ndefWrite(int handle, NdefMessage newMessage) {
    if (!writable || newMessage.getByteArrayLength() > capacity) {
      return ERROR_IO;
    }
    message = newMessage;
    return SUCCESS;
  }
}

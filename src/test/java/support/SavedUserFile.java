package support;

import android.content.Context;

import androidx.security.crypto.EncryptedFile;
import androidx.security.crypto.MasterKeys;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Writes the app's encrypted user file, as the earlier app did, through the same EncryptedFile API. */
public final class SavedUserFile {
  private SavedUserFile() {
  }

  public static void write(Context context, String json) throws Exception {
    String alias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
    EncryptedFile file = new EncryptedFile.Builder(new File(context.getFilesDir(), "prefs_encrypted"),
        context, alias, EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB).build();
    try (OutputStream out = file.openFileOutput()) {
      out.write(json.getBytes(StandardCharsets.UTF_8));
    }
  }
}

/*
 * Keeps a string-keyed map that is decrypted from a private file once, when the object is built,
 * and answers lookups from that in-memory copy. The constructor calls loadEncryptedMap, which gets
 * a keystore master key, reads the whole file through an AES-256-GCM EncryptedFile and parses the
 * text as JSON. getString then asks checkOrPutValue whether the key holds a String. Nothing here
 * writes back to the file.
 */
package storage;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;

import androidx.security.crypto.EncryptedFile;
import androidx.security.crypto.MasterKeys;

import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;

public final class EncryptedPreferences {
    private Context context;
    private final String fileName = "prefs_encrypted";

    private HashMap<String, Object> cache;

    public EncryptedPreferences(Context context) {
        if (this.cache == null) {
            HashMap<String, Object> encryptedMap;
            try {
                // The context is set inside the try because loadEncryptedMap reads this.context.
                this.context = context;
                encryptedMap = loadEncryptedMap();
            } catch (IOException | GeneralSecurityException e) {
                // If the key or file fails, start empty so every lookup falls back to its default.
                encryptedMap = new HashMap<>();
            }
            this.cache = encryptedMap;
        }
    }

    private HashMap<String, Object> loadEncryptedMap() throws IOException, GeneralSecurityException {
        KeyGenParameterSpec keyGenParameterSpec = MasterKeys.AES256_GCM_SPEC;

        String masterKeyAlias = MasterKeys.getOrCreate(keyGenParameterSpec);

        File file = new File(this.context.getFilesDir(), this.fileName);

        EncryptedFile.Builder builder = new EncryptedFile.Builder(
                file,
                this.context, masterKeyAlias,
                EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
        );

        EncryptedFile encryptedFile = builder.build();

        InputStream inputStream = encryptedFile.openFileInput();

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            // Reads byte by byte until read returns -1 at end of stream; the finally block closes
            // the stream even if a read throws.
            int nextByte = inputStream.read();
            while (nextByte != -1) {
                byteArrayOutputStream.write(nextByte);
                nextByte = inputStream.read();
            }
        } finally {
            inputStream.close();
        }

        byte[] plaintext = byteArrayOutputStream.toByteArray();
        HashMap<String, Object> json = null;
        try {
            String plainString = new String(plaintext, StandardCharsets.UTF_8);
            json = new GsonBuilder().create().fromJson(plainString, new HashMap<String, Object>().getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse error or a file holding JSON null leaves json null, which becomes an empty map.
        return json == null ? new HashMap<>() : json;
    }

    private boolean checkOrPutValue(Class<?> clazz, String strKey, Object defaultValue, HashMap<String, Object> cache) {
        // An absent key returns false without touching the map, so the caller uses its default.
        if ((cache != null && !cache.containsKey(strKey))) {
            return false;
        }

        Object value = cache != null ? cache.get(strKey) : null;
        boolean hasExpectedType = value != null && value.getClass().equals(clazz);

        // Example: the key holds 5.0, a Double, while clazz is String, so hasExpectedType is
        // false, the entry is replaced by the default and false is returned.
        if (!hasExpectedType && cache != null) {
            cache.put(strKey, defaultValue);
        }

        return hasExpectedType;
    }

    /**
     * Example: a cached "a@b" is returned as is; a missing key returns defaultValue.
     */
    public Object getString(String strKey, String defaultValue) {
        return checkOrPutValue(String.class, strKey, defaultValue, this.cache) ? cache.get(strKey) : defaultValue;
    }
}

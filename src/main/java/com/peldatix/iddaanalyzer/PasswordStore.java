package com.peldatix.iddaanalyzer;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * The saved password ("sifre" in the preferences) is kept encrypted with an AES key that the Android
 * keystore holds, so neither the preferences nor their backups show it. Android before 6 has no such
 * keys, and there nothing is saved.
 */
class PasswordStore {
    /**
     * This is the keystore alias. It is separate from the preference key of the same name.
     */
    private static final String KEY_ALIAS = "sifre";

    /** The password encrypted for the preferences, or "" where it can't be. */
    static String seal(String sifre) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key());
            // No IV is given, so the cipher makes a fresh one on every call. That is why the IV is
            // stored with the result.
            byte[] sealed = cipher.doFinal(sifre.getBytes(StandardCharsets.UTF_8));
            // The format is "iv:ciphertext". Base64 has no ':', so the split in open finds exactly
            // two parts.
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IOException e) {
            return "";
        }
    }

    /** The password that seal encrypted, or "" for any other value. */
    static String open(String saved) {
        // "" and any value without exactly one ':' give "". For example, "".split(":") has length
        // 1.
        String[] parts = saved.split(":");
        if (parts.length != 2)
            return "";
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Uses a 128-bit tag, the length that encryption without parameters gives.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            return "";
        }
    }

    private static SecretKey key() throws GeneralSecurityException, IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            throw new GeneralSecurityException("no keystore AES keys before Android 6");
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded with null before any lookup.
        store.load(null);
        // The key is made once and then reused, so values sealed earlier stay readable. A new key
        // would make every saved value open to "".
        if (store.containsAlias(KEY_ALIAS))
            return (SecretKey) store.getKey(KEY_ALIAS, null);
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }
}

/*
 * Wraps the app's private SharedPreferences file "FY_STORAGE". Strings are written with commit,
 * lists are kept as JSON array text, and maps as JSON object text read back through FYJSONUtils.
 * Encrypted maps use AES-GCM under a key made from the SHA-256 of the password, with the random IV
 * stored in front of the cipher text. Each instance looks the file up anew, so FYAPP must already
 * hold the application when one is created.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.brivania.core.base.FYAPP;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

/**
 * 内容摘要：本地存储，基于应用的 SharedPreferences；列表与字典以 JSON 文本保存
 */
public class FYStorageUtils {
    private static final String PREFERENCES_NAME = "FY_STORAGE";
    private final SharedPreferences sp;

    public FYStorageUtils() {
        sp = FYAPP.getInstance().getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void setString(String key, String value) {
        // commit writes synchronously on the calling thread, so the value is stored by the time
        // this returns.
        sp.edit().putString(key, value).commit();
    }

    public void removeValue(String key) {
        sp.edit().remove(key).commit();
    }

    /**
     * An empty list when nothing is stored under the key.
     */
    public List<String> getList(String key) throws Exception {
        List<String> list = new ArrayList<>();
        String json = getString(key);
        if (FYStringUtils.isEmpty(json)) {
            return list;
        }
        // Stored text that is not a JSON array throws here. getList passes that exception to its
        // caller, while readList swallows it.
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * Appends the item, so a repeated item is stored twice.
     */
    public void setListItem(String key, String item) {
        // readList turns unreadable stored text into an empty list, so a corrupt entry is replaced
        // rather than failing the append.
        List<String> list = readList(key);
        list.add(item);
        setString(key, new JSONArray(list).toString());
    }

    /**
     * Removes the first occurrence of the item only.
     */
    public void removeListItem(String key, String item) {
        List<String> list = readList(key);
        list.remove(item);
        setString(key, new JSONArray(list).toString());
    }

    public Map<String, String> getMap(String key) {
        return FYJSONUtils.jsonToMap(getString(key));
    }

    public void setMap(String key, Map map) {
        setString(key, FYJSONUtils.mapToJSON(map));
    }

    /**
     * Stores the map as AES-GCM text, Base64 of IV and cipher text, keyed by the password.
     */
    public void setEncryptMap(String key, Map map, String password) {
        try {
            // The 12-byte IV is fresh on every call, so storing the same map twice gives different
            // text.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(password), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(FYJSONUtils.mapToJSON(map).getBytes(StandardCharsets.UTF_8));
            // The layout is bytes 0..11 for the IV, then the cipher text with the 16-byte tag at
            // its end. An empty map, JSON "{}", gives 12+2+16=30 bytes.
            byte[] all = ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
            setString(key, Base64.encodeToString(all, Base64.NO_WRAP));
        } catch (Exception e) {
            // Any failure leaves the previously stored value untouched and is only logged.
            FYLog.d("setEncryptMap:" + e);
        }
    }

    /**
     * null when nothing is stored or the password is not the one it was stored with.
     */
    public Map<String, String> getDecryptMap(String key, String password) {
        String text = getString(key);
        if (FYStringUtils.isEmpty(text)) {
            return null;
        }
        try {
            byte[] all = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV comes from the first 12 bytes. With a wrong password, the tag check fails in
            // doFinal and the catch returns null.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(password), new GCMParameterSpec(128, all, 0, 12));
            return FYJSONUtils.jsonToMap(new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec secretKey(String password) throws Exception {
        // SHA-256 yields 32 bytes, so the key is always AES-256. A null password throws here, and
        // both callers catch that.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }

    private List<String> readList(String key) {
        try {
            return getList(key);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}

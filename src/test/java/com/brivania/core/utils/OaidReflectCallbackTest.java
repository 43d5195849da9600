/*
 * Feeds OaidReflectCallback a sequence of OAID results and checks each answer it gives the
 * controller in order. The callback also stores good ids in FYStorageUtils and falls back to the
 * stored id when a result is empty.
 */
package com.brivania.core.utils;

import static org.junit.Assert.*;

import com.brivania.core.api.FYOAIDControllerInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * OaidReflectCallback with FYOAIDUtil: a good id is stored and reported, an all-zero one is an
 * error, and an empty one falls back to the stored id.
 */
@RunWith(RobolectricTestRunner.class)
public class OaidReflectCallbackTest {

    @Test
    public void goodIdsAreStoredAndZeroOrMissingOnesAreNot() {
        List<String> heard = new ArrayList<>();
        FYOAIDControllerInterface controller = new FYOAIDControllerInterface() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                heard.add("ok:" + oaid);
            }

            @Override
            public void onOAIDGetError(String error) {
                heard.add("error:" + error);
            }
        };
        OaidReflectCallback callback = new OaidReflectCallback(new FYOAIDUtil(), controller, new FYStorageUtils());
        // Empty result with nothing stored yet, so the controller gets the error.
        callback.onOAIDReflect("");
        assertEquals("error:设备获取oaid失败", heard.get(0));
        callback.onOAIDReflect("a1b2");
        assertEquals("ok:a1b2", heard.get(1));
        // A good id is stored under this key, which the later fallback reads.
        assertEquals("a1b2", new FYStorageUtils().getString("FYCORE_OAID_STORAGE_KEY"));
        // An all-zeros id is reported as an error and clears the cached OAID, as the next
        // assertion shows.
        callback.onOAIDReflect("00000000-0000-0000-0000-000000000000");
        assertEquals("error:设备获取oaid失败", heard.get(2));
        assertEquals("", FYOAIDUtil.getCachedOaid());
        // Empty again, but now the stored id exists and is reported instead.
        callback.onOAIDReflect("");
        assertEquals("ok:a1b2", heard.get(3));
        callback.onOAIDReflectError("反射失败");
        // A reflection failure adds its reason after a comma to the same error text.
        assertEquals("error:设备获取oaid失败,反射失败", heard.get(4));
        assertEquals("", FYOAIDHelper.getInstance().getOAID(RuntimeEnvironment.getApplication(), callback));
        // getOAID returned empty without calling the callback, so five answers remain.
        assertEquals(5, heard.size());
    }
}

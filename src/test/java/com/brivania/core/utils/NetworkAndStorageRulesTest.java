/*
 * Checks the building blocks the network and storage jobs use. It covers the MD5 request sign and
 * the URL encoding of sorted params, and how FYVolley reports a bad URL and an error status. It
 * also covers ordered storage lists and password-sealed maps.
 */
package com.brivania.core.utils;

import static com.brivania.FYTestSupport.await;
import static org.junit.Assert.*;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.volley.FYVolley;
import com.brivania.server.FYServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Rules the jobs rest on: the request sign, FYVolley's failures, and the storage's lists and
 * encrypted maps.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAndStorageRulesTest {

    @Test
    public void theSignIsTheMd5OfTheSortedParamsAndTheKey() {
        // Pins FYMD5Utils to a known digest before the sign is compared against it.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FYMD5Utils.md5("abc"));
        Map<String, String> params = new TreeMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // A null value becomes an empty string, so the pair is written as "c=".
        params.put("c", null);
        // The key is appended directly after the last pair with no separator.
        assertEquals(FYMD5Utils.md5("a=1&b=2&c=key"), FYSignUtils.sign(params, "key"));
        assertEquals("a=1&b=2&c=", FYURLUtils.mapToURLParamPlus(params));
        params.put("d", "x y&z");
        // Values are form-encoded: a space becomes "+" and "&" becomes "%26".
        assertTrue(FYURLUtils.mapToURLParamPlus(params).endsWith("&d=x+y%26z"));
    }

    @Test
    public void volleyReportsBadUrlsAndErrorAnswersAsFailuresWithTheirCode() throws Exception {
        // This test does not call freshProcess(), so it starts FYServer itself.
        FYServer.start();
        List<Object[]> heard = new ArrayList<>();
        FYVolley volley = new FYVolley(0);
        volley.request("", new HashMap<>(), (success, response, map) -> heard.add(new Object[]{success, response, map}));
        volley.request(FYCUrlService.getInstance().getBaseUrl() + "missing", new HashMap<>(), (success, response, map) -> heard.add(new Object[]{success, response, map}));
        await(() -> heard.size() == 2);
        for (Object[] answer : heard) {
            assertEquals(false, answer[0]);
            int code = new FYNetErrorResponse((Map) answer[2], false).getNetCode();
            // An empty URL fails before any request, with code -1 and no body. The 404 path fails
            // with code 404 and the server's body.
            assertTrue(code == -1 ? answer[1] == null : code == 404 && ((String) answer[1]).contains("not found"));
        }
    }

    @Test
    public void storedListsKeepOrderAndEncryptedMapsNeedTheirPassword() throws Exception {
        FYStorageUtils storage = new FYStorageUtils();
        storage.setListItem("list", "a");
        storage.setListItem("list", "b");
        storage.setListItem("list", "a");
        // Duplicates are kept on insert, and removal drops only the first match: [a, b, a] becomes
        // [b, a].
        storage.removeListItem("list", "a");
        assertEquals(List.of("b", "a"), storage.getList("list"));
        Map<String, String> map = new HashMap<>();
        map.put("token", "secret");
        storage.setEncryptMap("sealed", map, "pw");
        // The stored string is sealed, so the plain value does not appear in it.
        assertFalse(storage.getString("sealed").contains("secret"));
        assertEquals(map, storage.getDecryptMap("sealed", "pw"));
        // A wrong password gives null instead of throwing.
        assertNull(storage.getDecryptMap("sealed", "wrong"));
        assertNull(storage.getMap("nothing"));
    }
}

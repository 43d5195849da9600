/*
 * Sends one trace each through FYLogTrace, FYPayLogTrace and FYCLogService, then reads the log
 * file FYAliyunLogService writes in the app's files directory. Each report ends up as one JSON
 * line, in call order. The reports are written by the time the calls return, since the file is
 * read with no wait.
 */
package com.brivania.core.trace;

import static com.brivania.FYTestSupport.*;
import static org.junit.Assert.*;

import com.brivania.core.base.FYAPP;
import com.brivania.core.payreport.FYPayLogTrace;
import com.brivania.core.payreport.FYPayLogTraceInfo;
import com.brivania.core.volley.FYVolley;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * Traces reach the log file through the producer, whose result FYAliyunLogServiceCallback logs.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceReportTest {

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    @Test
    public void eachTraceBecomesOneLogLine() throws Exception {
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("10003001");
        info.setDesc("login");
        FYLogTrace.getInstance().report(info);
        FYPayLogTraceInfo pay = new FYPayLogTraceInfo();
        pay.setEventId("1004");
        pay.setOpenId("open");
        FYPayLogTrace.getInstance().report(pay);
        // addJsonExtra nests valid JSON as an object and keeps text that is not JSON as a plain
        // string. addNetCodeExtra takes the code stored under FYVolley.NET_CODE and writes it as
        // net_code.
        FYCLogService.init().eventId("2001").addExtra("method", "GET").addJsonExtra("response", "{\"status\":0}")
                .addJsonExtra("raw", "not json").addNetCodeExtra(Collections.singletonMap(FYVolley.NET_CODE, 404)).netWorkReport();

        File file = new File(FYAPP.getInstance().getApplication().getFilesDir(), FYAliyunLogService.LOG_FILE);
        List<String> lines = Files.readAllLines(file.toPath());
        // Three reports give exactly three lines, so no report is split or duplicated.
        assertEquals(3, lines.size());
        JSONObject trace = new JSONObject(lines.get(0));
        assertEquals("trace", trace.getString("topic"));
        assertEquals("10003001", trace.getString("id"));
        assertEquals("open", new JSONObject(lines.get(1)).getString("open_id"));
        // The extra field is stored as a JSON string inside the line and must be parsed a second
        // time.
        JSONObject extra = new JSONObject(new JSONObject(lines.get(2)).getString("extra"));
        assertEquals(0, extra.getJSONObject("response").getInt("status"));
        assertEquals("not json", extra.getString("raw"));
        assertEquals(404, extra.getInt("net_code"));
        // The producer's success result reaches the log through its callback.
        assertTrue(logged("LogProducerCallback->LOG_PRODUCER_OK"));
    }
}

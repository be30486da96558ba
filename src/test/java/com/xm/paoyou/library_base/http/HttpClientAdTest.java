/*
 * Runs HttpClient, AsyncHttpClient and AQACdAdapter under Robolectric against a local echo route
 * and checks what reaches their listeners. Each test appends listener callbacks to the got list
 * and compares its text with the expected sequence. The echo route answers with the raw query and
 * body joined by a bar, so each expected entry shows how that request encoded its parameters or
 * entity.
 */
package com.xm.paoyou.library_base.http;

import static org.junit.Assert.assertEquals;

import com.a.q.aq.adapter.AQACdAdapter;
import com.a.q.aq.interfaces.IACdAQSDKListener;
import com.a.q.aq.plugins.AQSDK;
import com.xm.paoyou.library_base.http.entity.ByteArrayEntity;
import com.xm.paoyou.library_base.http.entity.StringEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import aqserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientAdTest {
    /**
     * Synchronized because the download callback runs on the executor's thread; JUnit 4 builds a
     * new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> got = java.util.Collections.synchronizedList(new ArrayList<>());
    private final IHttpClientListener listener = new IHttpClientListener() {
        public void onSuccess(String result) { got.add(result); }
        public void onFail() { got.add("fail"); }
    };

    private String echo() {
        // On the shared server, createContext throws IllegalArgumentException if /echo is already
        // routed, so a repeat call keeps the first route and still returns the URL.
        try {
            // answers "query|body"; paths under /echo/404 are not found
            StubServer.start().route("/echo", r -> r.path.startsWith("/echo/404") ? null : r.query + "|" + r.body);
        } catch (IllegalArgumentException alreadyRouted) {
        }
        return AQSDK.getInstance().getOLHost() + "/echo";
    }

    @Test
    public void requestsGiveBodiesAndDownloadWritesFile() throws Exception {
        String url = echo();
        HttpClient client = HttpClient.getInstance();
        client.init();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1 2");
        params.put("b", "x&y");
        // With no query, the encoded params form the whole query: a space becomes + and & becomes
        // %26, giving a=1+2&b=x%26y.
        client.get(url, params, listener);
        // An existing query is kept and the params follow it after &, giving z=0&a=...
        client.get(url + "?z=0", params, listener);
        // Posts carry no query, so the echo concatenates a null query as the text null before the
        // bar.
        client.post(url, params, listener);
        client.post(url, new StringEntity("hi"), listener);
        // The bytes 65 and 66 come back as the body AB.
        client.post(url, new ByteArrayEntity(new byte[]{65, 66}), listener);
        client.get(url + "/404", listener);
        // This runs straight after the calls, so each callback must have run, in call order,
        // before its call returned.
        assertEquals("[a=1+2&b=x%26y|, z=0&a=1+2&b=x%26y|, null|a=1+2&b=x%26y, null|hi, null|AB, fail]", got.toString());

        // The sub folder does not exist yet, so the download must create it.
        File target = new File(Files.createTempDirectory("dl").toFile(), "sub/f.bin");
        new AsyncHttpClient(Executors.newSingleThreadExecutor()).downLoadFile(url + "?f=1", target.getPath(), listener);
        // Waits up to 50 × 100 ms = 5 s for the seventh entry.
        for (int i = 0; i < 50 && got.size() < 7; i++) Thread.sleep(100);
        assertEquals(target.getPath(), got.get(6));
        assertEquals("f=1|", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
    }

    @Test
    public void adEventsCarryTypeOfLastLoad() {
        class Ad extends AQACdAdapter {
            void play() {
                onAcdLoadSuccess("p");
                onAcdStartPlay("p");
                onAcdClose("p");
                onAcdComplete("p");
                onAcdSkippedVideo("p");
                onAcdLoadFail("e1", "m");
            }
        }
        Ad ad = new Ad();
        ad.play(); // no listener: nothing happens
        ad.setAcdListener(new IACdAQSDKListener() {
            public void onLoadSuccess(int t, String p) { got.add("load" + t); }
            public void onLoadFail(int t, String c, String m) { got.add("fail" + t + c); }
            public void onShowAd(int t, String p) { got.add("show" + t); }
            public void onCloseAd(int t, String p) { got.add("close" + t); }
            public void onCompleteAd(int t, String p) { got.add("complete" + t); }
            public void onSkippedVideo(int t, String p) { got.add("skip" + t); }
        });
        // After two loads, the events that follow all report type 3, the last type loaded, not 1.
        ad.loadAd(1, 0, "p");
        ad.loadAd(3, 0, "p");
        ad.play();
        assertEquals("[load3, show3, close3, complete3, skip3, fail3e1]", got.toString());
    }
}

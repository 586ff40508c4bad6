/*
 * Robolectric tests of LoggingInterceptor inside a real OkHttp client against a mock server. For
 * each level, they check what is logged under the tag "altitudeapp". They also check that a body
 * stored under a cache folder answers a later request to the same address once the server is gone,
 * and that level NONE neither writes nor reads that store.
 */
package gardetix.com.altitudeapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LoggingInterceptorTest {
    /**
     * A new empty folder for each test serves as the store, so file counts start at zero.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    private Response get(LoggingInterceptor interceptor) throws IOException {
        return get(interceptor, "/forecast/1,2?units=si");
    }

    private Response get(LoggingInterceptor interceptor, String path) throws IOException {
        // A new client with only this interceptor, so no other cache or interceptor answers.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        return client.newCall(new Request.Builder().url(server.url(path)).build()).execute();
    }

    /**
     * Each call clears the log, makes one request (taking one queued response) and returns only
     * this tag's messages.
     */
    private List<String> logsOf(LoggingInterceptor.Level level) throws IOException {
        ShadowLog.clear();
        get(new LoggingInterceptor().setLevel(level)).close();
        return ShadowLog.getLogsForTag("altitudeapp").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private LoggingInterceptor storing(LoggingInterceptor.Level level) {
        LoggingInterceptor interceptor = new LoggingInterceptor().setLevel(level);
        // The path ends with a separator, so stored files go inside the folder.
        interceptor.setCache(folder.getRoot().getPath() + File.separator);
        return interceptor;
    }

    /**
     * The store is written after the response returns, so this polls up to 100 × 50 ms = 5 s. It
     * returns quietly on timeout, leaving the later asserts to fail.
     */
    private void waitForStore(int files) throws InterruptedException {
        for (int i = 0; i < 100 && folder.getRoot().list().length < files; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void eachLevelLogsItsParts() throws Exception {
        // One response for each of the four logsOf calls.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setBody("{\"a\":1}").addHeader("X-Test", "yes"));
        }
        server.start();

        List<String> basic = logsOf(LoggingInterceptor.Level.BASIC);
        assertEquals(2, basic.size());
        assertEquals("--> GET " + server.url("/forecast/1,2?units=si") + " http/1.1", basic.get(0));
        // {"a":1} is 7 bytes, hence "7-byte body".
        assertTrue(basic.get(1), basic.get(1).startsWith("<-- 200 OK") && basic.get(1).endsWith(", 7-byte body)"));

        List<String> headers = logsOf(LoggingInterceptor.Level.HEADERS);
        assertTrue(headers.contains("X-Test: yes"));
        assertEquals("<-- END HTTP", headers.get(headers.size() - 1));
        // HEADERS logs the headers and the end line, but not the body.
        assertFalse(headers.contains("{\n  \"a\": 1\n}"));

        List<String> body = logsOf(LoggingInterceptor.Level.BODY);
        // BODY pretty-prints the JSON with a two-space indent.
        assertTrue(body.contains("{\n  \"a\": 1\n}"));
        assertEquals("<-- END HTTP (7-byte body)", body.get(body.size() - 1));

        // NONE logs nothing.
        assertTrue(logsOf(LoggingInterceptor.Level.NONE).isEmpty());
    }

    @Test
    public void storedBodyAnswersWhenTheLookupFails() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"a\":1}"));
        server.enqueue(new MockResponse().setBody("{\"a\":2}"));
        server.start();
        assertEquals("{\"a\":1}", get(storing(LoggingInterceptor.Level.BODY)).body().string());
        // another place: only the digits and the query differ
        assertEquals("{\"a\":2}", get(storing(LoggingInterceptor.Level.BODY), "/forecast/3,4?units=us").body().string());
        // Both bodies must be on disk before the server goes away.
        waitForStore(2);
        server.shutdown();

        Response stored = get(storing(LoggingInterceptor.Level.BODY));
        // The stored answer comes back as a 200 with the first body.
        assertEquals(200, stored.code());
        assertEquals("{\"a\":1}", stored.body().string());
        // The second address gets its own stored body, so entries are kept apart by the whole
        // address.
        assertEquals("{\"a\":2}", get(storing(LoggingInterceptor.Level.BODY), "/forecast/3,4?units=us").body().string());
    }

    @Test
    public void noneNeitherStoresNorReads() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"a\":1}"));
        server.enqueue(new MockResponse().setBody("{\"a\":1}"));
        server.start();
        get(storing(LoggingInterceptor.Level.NONE)).close();
        // Half a second gives any store write time to appear before the folder is counted.
        Thread.sleep(500);
        assertEquals(0, folder.getRoot().list().length);

        get(storing(LoggingInterceptor.Level.BODY)).close();
        waitForStore(1);
        server.shutdown();
        // With the server down, NONE must fail with an IOException instead of reading the body
        // that BODY stored.
        try {
            get(storing(LoggingInterceptor.Level.NONE));
            fail("NONE answered from the store");
        } catch (IOException expected) {
        }
    }
}

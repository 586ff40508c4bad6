/*
 * An OkHttp interceptor that logs request and response lines, headers and bodies according to its
 * Level, and caches text response bodies on disk for offline use. intercept logs the request and
 * then builds a cache key from the letters of the URL before its query. It adds a SHA-1 of the
 * URL, and of the request body too unless the name contains GetHomePage. checkCache serves a
 * stored copy only when a host name fails to resolve and a file for that key exists; otherwise the
 * call proceeds, and the response is logged. At Level.BODY a plain-text body is written to the
 * cache on a background thread, so writing needs both setCache and Level.BODY, while Level.NONE
 * skips logging, cache reads and cache writes.
 */
package gardetix.com.altitudeapp.util;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;

import gardetix.com.altitudeapp.util.logger.L;

public class LoggingInterceptor implements Interceptor {

    /**
     * Charset used when a body declares none.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Set to true only by setCache and never reset; checked together with mCachPath before a
     * response is written to disk.
     */
    private boolean mCacheEnabled = false;
    /**
     * Prefix joined to the cache key by plain concatenation, so it needs a trailing separator for
     * files to land inside the directory.
     */
    private String mCachPath;

    public enum Level {
        /**
         * No logs.
         */
        NONE,
        /**
         * Logs request and response lines.
         * <p/>
         * Example:
         * <pre>{@code
         * --> POST /greeting http/1.1 (3-byte body)
         * <p/>
         * <-- 200 OK (22ms, 6-byte body)
         * }</pre>
         */
        BASIC,
        /**
         * Logs request and response lines and their respective headers.
         * <p/>
         * Example:
         * <pre>{@code
         * --> POST /greeting http/1.1
         * Host: example.com
         * Content-Type: plain/text
         * Content-Length: 3
         * --> END POST
         * <p/>
         * <-- 200 OK (22ms)
         * Content-Type: plain/text
         * Content-Length: 6
         * <-- END HTTP
         * }</pre>
         */
        HEADERS,
        /**
         * Logs request and response lines and their respective headers and bodies (if present).
         * <p/>
         * Example:
         * <pre>{@code
         * --> POST /greeting http/1.1
         * Host: example.com
         * Content-Type: plain/text
         * Content-Length: 3
         * <p/>
         * Hi?
         * --> END POST
         * <p/>
         * <-- 200 OK (22ms)
         * Content-Type: plain/text
         * Content-Length: 6
         * <p/>
         * Hello!
         * <-- END HTTP
         * }</pre>
         */
        BODY
    }

    /**
     * Change the level at which application data is logged.
     *
     * @param level the new level
     * @return this interceptor
     */
    public LoggingInterceptor setLevel(Level level) {
        if (level == null)
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    public boolean isCacheEnabled() {
        return mCacheEnabled;
    }

    /**
     * Turns on cache writes and sets the file prefix; nothing here turns caching off again.
     */
    public void setCache(String mCachPath) {
        this.mCacheEnabled = true;
        this.mCachPath = mCachPath;
    }

    /**
     * volatile so a level set on one thread is seen by calls running on others.
     */
    private volatile Level level = Level.NONE;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Reading the field once keeps a single call consistent if setLevel runs concurrently.
        Level level = this.level;
        // Declared final and assigned once below so the anonymous writer thread can capture it.
        final String cacheKey;
        Request request = chain.request();
        // Returning here also skips the cache lookup and the cache write below.
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;
        // Filled only at Level.BODY for plain-text bodies. Otherwise it stays empty and adds
        // nothing to the cache key, so the key for the same request differs between levels.
        String requestBodyString = "";

        Connection connection = chain.connection();
        // chain.connection() is null for an application interceptor, so the log line then assumes
        // HTTP/1.1.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        String requestStartMessage = "--> " + request.method() + ' ' + request.url() + ' ' + protocol;
        String cacheFileName = "";

        {
            if (!logHeaders && hasRequestBody) {
                // contentLength() can be -1 when the size is unknown.
                requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
            }

            L.log(requestStartMessage);
            if (logHeaders) {
                if (hasRequestBody) {
                    // Request body headers are only present when installed as a network interceptor. Force
                    // them to be included (when available) so there values are known.
                    if (requestBody.contentType() != null) {
                        L.log("Content-Type: " + requestBody.contentType());
                    }
                    if (requestBody.contentLength() != -1) {
                        L.log("Content-Length: " + requestBody.contentLength());
                    }
                }

                Headers headers = request.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    String name = headers.name(i);
                    // Skip headers from the request body as they are explicitly logged above.
                    if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                        L.log(name + ": " + headers.value(i));
                    }
                }

                if (logBody && hasRequestBody) {
                    if (bodyEncoded(request.headers())) {
                        L.log("--> END " + request.method() + " (encoded body omitted)");
                    } else {
                        // writeTo copies the body into a local buffer, so it can be read for
                        // logging and for the cache key.
                        Buffer buffer = new Buffer();
                        requestBody.writeTo(buffer);

                        Charset charset = UTF8;
                        MediaType contentType = requestBody.contentType();
                        if (contentType != null) {
                            // A content type without a charset parameter falls back to UTF-8.
                            charset = contentType.charset(UTF8);
                        }

                        L.log("");
                        if (isPlaintext(buffer)) {
                            requestBodyString = buffer.readString(charset);
                            try {
                                L.json(requestBodyString);
                            } catch (JSONException e) {
                                L.log(requestBodyString);
                            }
                            L.log("--> END " + request.method()
                                    + " (" + requestBody.contentLength() + "-byte body)");
                        } else {
                            L.log("--> END " + request.method() + " (binary "
                                    + requestBody.contentLength() + "-byte body omitted)");
                        }
                    }
                } else {
                    L.log("--> END " + request.method());
                }
            }

            // The key starts from the URL with its query removed, keeping only ASCII letters: a
            // path ending /api/Get_Items2 contributes apiGetItems.
            cacheFileName = request.url().toString().split("\\?")[0];
            String fileName = cacheFileName.replaceAll("[^a-zA-Z]+", "");
            try {
                // Keys for names without GetHomePage hash the full URL, query included, plus the
                // request body; GetHomePage keys hash only the URL.
                if (checkServices(fileName)) {
                    fileName = fileName + makeSHA1Hash(request.url() + requestBodyString);
                } else {
                    fileName = fileName + makeSHA1Hash(request.url().toString());
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            cacheKey = fileName;

            // A non-null result means the device is offline and a stored body exists; the network
            // is skipped, and that response is returned without response logging.
            Response cacheResponse = checkCache(request, fileName);
            if (cacheResponse != null) {
                return cacheResponse;
            }
        }
        Response response;
        long startNanos = System.nanoTime();
        // Failures are logged and rethrown unchanged.
        try {
            response = chain.proceed(request);

        } catch (Exception e) {
            L.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
        ResponseBody responseBody = response.body();
        // -1 means the length is unknown and is reported as unknown-length.
        long contentLength = responseBody.contentLength();
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        L.log("<-- " + response.code() + ' ' + response.message() + ' '
                + response.request().url() + " (" + tookMs + "ms"
                + (!logHeaders ? ", " + bodySize + " body" : "") + ')');
        if (logHeaders) {
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                L.log(headers.name(i) + ": " + headers.value(i));
            }

            // hasBody is false for responses that carry no body by HTTP rules, such as a HEAD
            // reply or a 204.
            if (!logBody || !HttpHeaders.hasBody(response)) {
                L.log("<-- END HTTP");
            } else if (bodyEncoded(response.headers())) {
                L.log("<-- END HTTP (encoded body omitted)");
            } else {
                BufferedSource source = responseBody.source();
                // The bytes stay in the source's buffer, so the caller can still read the full
                // body.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();

                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    try {
                        charset = contentType.charset(UTF8);
                    } catch (UnsupportedCharsetException e) {
                        L.log("");
                        L.log("Couldn't decode the response body; charset is likely malformed.");
                        L.log("<-- END HTTP");

                        // Returning here also skips the cache write.
                        return response;
                    }
                }

                if (!isPlaintext(buffer)) {
                    L.log("");
                    L.log("<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
                    return response;
                }

                // An empty body of length 0 is neither logged nor cached; an unknown length of -1
                // still is.
                if (contentLength != 0) {
                    L.log("");
                    // clone reads a copy, leaving the buffered bytes in place for the caller.
                    final String responseBodyStr = buffer.clone().readString(charset);


                    try {
                        L.json(responseBodyStr);
                    } catch (JSONException e) {
                        L.log(responseBodyStr);
                    }


                    // Writing on a new thread lets intercept return without waiting for the disk.
                    // The body is stored as a serialized String, which checkCache reads back with
                    // readObject, and an existing file for the key is overwritten.
                    if (mCacheEnabled && mCachPath != null) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(mCachPath + cacheKey)));
                                    out.writeObject(responseBodyStr);
                                    out.close();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                L.e("writeToCache", mCachPath + cacheKey);

                            }
                        }.start();

                    }

                }

                L.log("<-- END HTTP (" + buffer.size() + "-byte body)");
            }

        }

        return response;
    }

    /**
     * True for any name that lacks GetHomePage, which tells intercept to fold the request body
     * into the hash.
     */
    private boolean checkServices(String fileName) {
        if (!fileName.contains("GetHomePage")) {
            return true;
        }
        return false;
    }

    /**
     * Hex SHA-1 of the input's bytes in the platform default charset, 40 characters long. Adding
     * 0x100 to each unsigned byte gives a three-digit hex number whose leading 1 is cut, keeping
     * the leading zero: 0x0a becomes 266, then 10a, then 0a.
     */
    public String makeSHA1Hash(String input) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.reset();
        byte[] buffer = input.getBytes();
        md.update(buffer);
        byte[] digest = md.digest();

        String hexStr = "";
        for (int i = 0; i < digest.length; i++) {
            hexStr += Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1);
        }
        return hexStr;
    }

    /**
     * Reports true when the host name resolves and false when the lookup throws. The lookup blocks
     * the calling thread and runs on each checkCache call.
     */
    public boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            return !ipAddr.equals("");

        } catch (Exception e) {
            return false;
        }
    }

    public boolean isFileExiest(String currentPath) {
        L.oldLog("isFileExists", currentPath);
        File f = new File(currentPath);
        return f.exists();
    }

    /**
     * Returns a stored body only when offline and the file for serviceName exists; otherwise it
     * returns null, and intercept goes to the network. The host lookup runs on every call before
     * the file check. When setCache was never called, the path begins with the text null.
     */
    private Response checkCache(Request request, String serviceName) {

        String path = mCachPath + serviceName;
        Response response = null;
        if (!isInternetAvailable() && isFileExiest(path)) {
            ObjectInput in;
            String result = "";
            MediaType JSON = null;

            try {
                in = new ObjectInputStream(new FileInputStream(new File(path)));
                try {
                    // The cast expects the serialized String written by intercept; a read failure
                    // is printed, and null is returned.
                    result = (String) in.readObject();
                } finally {
                    in.close();
                }
                L.e("ReadedFromCache", mCachPath + serviceName + result);

                JSON = MediaType.parse("application/json");
                ResponseBody body = ResponseBody.create(JSON, result);

                // The built response reports 200 ok over HTTP/1.1 with an application/json body,
                // whatever status or type the original reply had.
                response = new Response.Builder().body(body).request(request).protocol(Protocol.HTTP_1_1).code(200).message("ok").build();

            } catch (ClassNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return response;
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // At most 64 bytes are sampled and at most 16 code points read; an empty buffer counts
            // as plain text.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Any Content-Encoding other than identity, such as gzip, counts as encoded; a missing header
     * does not.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}

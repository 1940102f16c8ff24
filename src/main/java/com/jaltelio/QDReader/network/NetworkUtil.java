package com.jaltelio.QDReader.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The one HTTP layer of the app: GET and form POST over HttpURLConnection, network state and
 * traffic counters. Every request goes through {@link #mapUrl(String)}. All calls return null on
 * any failure.
 */
public final class NetworkUtil {

    static final int CONNECT_TIMEOUT = 15000;
    static final int READ_TIMEOUT = 30000;

    /**
     * With system property qdreader.server set (e.g. http://127.0.0.1:8080) the scheme, host and
     * port of the url are replaced by it; path and query are kept.
     */
    public static String mapUrl(String url) {

        String server = System.getProperty("qdreader.server");

        if (url == null || server == null || server.length() == 0)
            return url;

        int hostStart = url.indexOf("://");

        if (hostStart < 0)
            return url;

        int pathStart = hostStart + 3;

        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0)
            pathStart++;

        String rest = url.substring(pathStart);

        if (server.endsWith("/"))
            server = server.substring(0, server.length() - 1);

        return server + rest;
    }

    public static boolean isNetworkAvailable(Context context) {

        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /** "wifi", "mobile", another type name, or "none". */
    public static String getNetworkType(Context context) {

        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();

            if (info == null || !info.isConnected())
                return "none";

            return info.getTypeName().toLowerCase();
        }
        catch (Exception e) {
            return "none";
        }
    }

    public static long getTotalRxBytes() {
        long bytes = TrafficStats.getTotalRxBytes();
        return bytes < 0 ? 0 : bytes;
    }

    public static long getTotalTxBytes() {
        long bytes = TrafficStats.getTotalTxBytes();
        return bytes < 0 ? 0 : bytes;
    }

    /** GET url and decode the body with the response charset (UTF-8 when none is given). */
    public static String requestString(Context context, String url) {
        return requestString(context, url, "UTF-8");
    }

    /** As above; charset decodes a reply that names none. */
    public static String requestString(Context context, String url, String charset) {

        byte[] body = requestBytes(context, url, null);
        return body == null ? null : decode(body, lastCharset(charset));
    }

    public static String request(Context context, String url) {
        return requestString(context, url);
    }

    public static String requestText(Context context, String url) {
        return requestString(context, url);
    }

    public static String httpGet(Context context, String url) {
        return requestString(context, url);
    }

    public static String getString(Context context, String url) {
        return requestString(context, url);
    }

    /** Form POST (application/x-www-form-urlencoded, UTF-8). */
    public static String post(Context context, String url, List<? extends NameValuePair> params) {

        byte[] body = requestBytes(context, url, encodeForm(params));
        return body == null ? null : decode(body, lastCharset("UTF-8"));
    }

    public static String httpPost(Context context, String url, List<? extends NameValuePair> params) {
        return post(context, url, params);
    }

    static String encodeForm(List<? extends NameValuePair> params) {

        StringBuilder form = new StringBuilder();

        if (params == null)
            return "";

        try {
            for (NameValuePair pair : params) {

                if (form.length() > 0)
                    form.append('&');

                form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                form.append('=');
                form.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return form.toString();
    }

    private static final ThreadLocal<String> charsets = new ThreadLocal<String>();

    /** The charset the last reply on this thread named, else fallback. */
    private static String lastCharset(String fallback) {
        String charset = charsets.get();
        return charset != null ? charset : fallback == null ? "UTF-8" : fallback;
    }

    /** Decodes the body; a leading byte order mark is dropped, it would break JSON parsing. */
    static String decode(byte[] body, String charset) {

        String text;

        try {
            text = new String(body, charset);
        }
        catch (Exception e) {
            text = new String(body);
        }

        return text.startsWith("\uFEFF") ? text.substring(1) : text;
    }

    /** Characters beyond ASCII percent-encoded as UTF-8, as the platform's HTTP stack sends them. */
    static String asciiUrl(String url) throws java.io.UnsupportedEncodingException {

        StringBuilder ascii = new StringBuilder();

        for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
            int c = url.codePointAt(i);
            ascii.append(c < 0x80 ? String.valueOf((char) c) : URLEncoder.encode(new String(Character.toChars(c)), "UTF-8"));
        }

        return ascii.toString();
    }

    /**
     * GET (form == null) or POST the url and return the body bytes; null on any failure or a
     * status other than 2xx. The charset of the reply is kept for {@link #decode}.
     */
    public static byte[] requestBytes(Context context, String url, String form) {

        HttpURLConnection connection = null;
        charsets.set(null);

        try {
            connection = (HttpURLConnection) new URL(asciiUrl(mapUrl(url))).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setInstanceFollowRedirects(true);

            Context app = context == null ? null : context.getApplicationContext();

            if (app instanceof BaseApplication && ((BaseApplication) app).userAgent != null)
                connection.setRequestProperty("User-Agent", ((BaseApplication) app).userAgent);

            String cookie = AppConfig.getCookie();

            // The download service knows the account only by the key its tasks carry
            if (cookie == null && AppConfig.remoteKey != null && AppConfig.remoteKey.length() > 0)
                cookie = "remoteKey=" + URLEncoder.encode(AppConfig.remoteKey, "UTF-8");

            if (cookie != null && cookie.length() > 0)
                connection.setRequestProperty("Cookie", cookie);

            if (form != null) {

                byte[] data = form.getBytes("UTF-8");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(data.length);

                OutputStream out = connection.getOutputStream();
                out.write(data);
                out.close();
            }

            int status = connection.getResponseCode();

            if (status < 200 || status >= 300)
                return null;

            String type = connection.getContentType();

            if (type != null && type.toLowerCase().indexOf("charset=") >= 0)
                charsets.set(type.substring(type.toLowerCase().indexOf("charset=") + 8).replace("\"", "").trim());

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int count;

            while ((count = in.read(chunk)) != -1)
                buffer.write(chunk, 0, count);

            in.close();
            return buffer.toByteArray();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}

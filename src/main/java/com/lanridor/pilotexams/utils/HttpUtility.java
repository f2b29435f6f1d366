/*
 * Wraps a single static HttpURLConnection. sendGetRequest or sendPostRequest sets it up, and
 * readMultipleLinesRespone performs the exchange, reads the reply and releases the connection.
 * disconnect releases it on paths where nothing was read. Because the connection lives in one
 * static field, a second request started before the first has been read replaces it.
 */
package com.lanridor.pilotexams.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One request at a time: send a GET or a form POST, then read the reply's lines.
 */
public class HttpUtility {
    /**
     * Shared by every caller; each send overwrites it.
     */
    private static HttpURLConnection httpConn;

    public static HttpURLConnection sendGetRequest(String requestURL) throws IOException {
        // Opening does not connect yet; the request goes out when the output stream or the
        // response code is first asked for.
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        // Gives up after 15 s without a connection or 30 s without data, either of which reaches
        // the caller as an IOException.
        httpConn.setConnectTimeout(15000);
        httpConn.setReadTimeout(30000);
        httpConn.setUseCaches(false);
        return httpConn;
    }

    public static HttpURLConnection sendPostRequest(String requestURL, Map<String, String> params) throws IOException {
        sendGetRequest(requestURL);
        // Enabling output turns the request into a POST.
        httpConn.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Form-encodes each pair in the map's iteration order. For example, {name="A B",
            // id="7"} gives "name=A+B&id=7", and a null value is sent as the text "null".
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        OutputStreamWriter writer = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
        writer.write(body.toString());
        writer.close();
        return httpConn;
    }

    /**
     * The reply's lines; an error status still carries the server's JSON reply. Once read, the
     * connection is released.
     */
    public static String[] readMultipleLinesRespone() throws IOException {
        // Asking for the response code is what sends the request.
        InputStream inputStream = httpConn.getResponseCode() >= 400 ? httpConn.getErrorStream() : httpConn.getInputStream();
        if (inputStream == null) {
            throw new IOException("No response from " + httpConn.getURL());
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        List<String> response = new ArrayList<>();
        String line;
        // readLine strips line terminators, so the lines come back without them.
        while ((line = reader.readLine()) != null) {
            response.add(line);
        }
        reader.close();
        disconnect();
        return response.toArray(new String[0]);
    }

    public static void disconnect() {
        // Does nothing when no request has been made yet.
        if (httpConn != null) {
            httpConn.disconnect();
        }
    }
}

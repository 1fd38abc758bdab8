/*
 * Reads a URL's response line by line through one connection held in a static field. Callers must
 * call open, then readLines, then disconnect, and every caller shares that one connection.
 */
package com.dalvavik.transparent.weather.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HttpClient {
    private static HttpURLConnection connection;

    public static HttpURLConnection open(String url) throws IOException {
        // openConnection does not contact the server; the request goes out when readLines asks for
        // the input stream.
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(false);
        return connection;
    }

    public static String[] readLines() throws IOException {
        if (connection == null) {
            throw new IOException("Connection is not established.");
        }
        InputStream stream = connection.getInputStream();
        // Decodes with the platform default charset and drops line terminators, so the returned
        // lines hold no newlines.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line;
        List<String> lines = new ArrayList<>();
        try {
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }

        return lines.toArray(new String[0]);
    }

    public static void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}

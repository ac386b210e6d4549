/*
 * Fetches a URL's response body as one string on an AsyncTask background thread, using a GET with
 * 15-second connect and read timeouts.
 */
package net.vallanex.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkRequestTask extends AsyncTask<String, Void, String> {
    public static final String TAG = "NetworkRequestAsyncTask";

    public static final String METHOD_GET = "GET";

    public static final int CONNECT_TIMEOUT_MS = 15000;

    public static final int READ_TIMEOUT_MS = 15000;

    @Override
    protected String doInBackground(String... params) {
        // Only the first parameter is used; an empty or null URL returns null without connecting.
        String urlStr = params[0];
        String result = null;
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }

        String logInfo = "开始请求应用信息:" + urlStr;

        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(METHOD_GET);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.connect();

            InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            try {
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine drops line breaks and they are not added back, so a body with lines "a"
                // and "b" comes back as "ab".
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                return builder.toString();
            } finally {
                bufferedReader.close();
                inputStreamReader.close();
            }
        } catch (IOException e) {
            // ignore
        } finally {
            // The connection is released on every path, after the readers have been closed.
            if (conn != null) {
                conn.disconnect();
            }
        }
        // result is still null here, so any IO failure returns null, including an HTTP error
        // status that makes getInputStream throw.
        return result;
    }

}

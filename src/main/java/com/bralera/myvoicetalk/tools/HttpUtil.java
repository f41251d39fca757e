/*
 * Sends blocking HTTP GET and POST requests through HttpURLConnection and returns the response
 * body as one string. Both methods print every response header to standard error, then read the
 * body line by line and join the lines without their line breaks. get catches any exception, logs
 * it and returns whatever was read before it (an empty string if nothing was). post lets
 * exceptions reach the caller.
 */
package com.bralera.myvoicetalk.tools;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpUtil {
    public static String get(Context context,String get_url){
        HttpURLConnection connection= null;
        String response="";
        try {
            URL url=new URL(get_url);
            connection=(HttpURLConnection)url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            Map<String, List<String>> headers = connection.getHeaderFields();
            for (String key : headers.keySet()) {
                System.err.println(key + "--->" + headers.get(key));
            }

            // readLine drops the line terminators, so a multi-line body comes back as a single
            // joined line; no charset is given, so the platform default decodes it.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line="";
            while ((line = reader.readLine()) != null) {
                response+=line;
            }
            reader.close();
            Log.i("HttpUtil","response is " + response);
        }catch (Exception e){
            Log.e("HttpUtil","Exception is " + e.toString());
        }finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // An empty string here means either an empty body or a failure before any line was read;
        // the two cases look the same to the caller.
        return response;
    }

    public static String post(String strUrl, String contentType, String params, String charset) throws Exception {
        URL url = new URL(strUrl);
        HttpURLConnection conn = (HttpURLConnection) url
                .openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type",
                contentType);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setUseCaches(false);
        conn.setDoOutput(true);
        conn.setDoInput(true);

        // getOutputStream opens the connection itself, so the body goes out before the later
        // connect call, which then has nothing left to do.
        DataOutputStream out = new DataOutputStream(conn
                .getOutputStream());
        // params is encoded with the same charset that later decodes the response.
        out.write(params.getBytes(charset));
        out.flush();
        out.close();

        conn.connect();

        Map<String, List<String>> headers = conn.getHeaderFields();
        for (String key : headers.keySet()) {
            System.err.println(key + "--->" + headers.get(key));
        }

        // For an error status (400 and up) getInputStream throws an IOException, which leaves post
        // without a result.
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(conn.getInputStream(),
                        charset));
        String line = "";
        String result = "";
        while ((line = reader.readLine()) != null) {
            result += line;
        }
        reader.close();

        System.err.println("result:" + result);
        return result;
    }
}

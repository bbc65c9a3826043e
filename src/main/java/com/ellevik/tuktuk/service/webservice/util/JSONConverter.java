/*
 * Reads a ResponseBody's character stream into one String line by line, adding a newline after
 * each line.
 */
package com.ellevik.tuktuk.service.webservice.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Convert ResponseBody to String
 */
public class JSONConverter {

    private static final String TAG = "JSONConverter";

    public static String getResultBody(ResponseBody result) {

        Log.i(TAG, result.toString());

        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(result.charStream());

            String line;
            // readLine strips "\r\n" or "\n", so every line, the last included, ends with a single
            // "\n": body "a\r\nb" becomes "a\nb\n".
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while reading returns null instead of partial text.
        return null;
    }
}

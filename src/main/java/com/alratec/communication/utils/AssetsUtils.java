/*
 * Opens files from the app's assets through the Context held by the CommunicationEngine singleton,
 * so the engine must have a Context first; without one every method returns null. Two methods
 * return streams that the caller must close, and one reads a whole file into a String.
 */
package com.alratec.communication.utils;

import android.content.Context;

import com.alratec.communication.engine.CommunicationEngine;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtils {
    /**
     * Returns the raw asset stream, or null if opening fails, after logging the exception.
     */
    public static InputStream getAssetFileInputStream(String path) {
        Context mContext = CommunicationEngine.getInstance().getContext();
        InputStream inputStream = null;
        if (mContext == null) {
            return null;
        }
        try {
            inputStream = mContext.getAssets().open(path);
            return inputStream;
        } catch (Exception exception) {
            Logger.e(exception.toString());
            return inputStream;
        }
    }

    /**
     * Lines are joined with their line breaks removed, so a file with lines "a" and "b" yields
     * "ab". The reader is closed in finally and close errors are ignored.
     */
    public static String getAssertFileContent(String path) {
        Context mContext = CommunicationEngine.getInstance().getContext();
        if (mContext == null) {
            return null;
        }
        String line = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(mContext.getResources().getAssets().open(path)));
            String str = "";
            line = "";
            while ((line = br.readLine()) != null) {
                str = str + line;
            }
            return str;
        } catch (Exception e) {
            // on a read failure the last line read is returned
            return line;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Like getAssetFileInputStream but buffered, and it returns null on failure without logging.
     */
    public static InputStream getAssertFileInputStream(String path) {
        Context mContext = CommunicationEngine.getInstance().getContext();
        BufferedInputStream bis = null;
        if (mContext != null) {
            try {
                bis = new BufferedInputStream(mContext.getResources().getAssets().open(path));
            } catch (Exception e) {
            }
        }
        return bis;
    }
}

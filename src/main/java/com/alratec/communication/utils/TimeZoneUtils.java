/*
 * Reads the JSON asset "timezoneinfo" on AsyncWorker's single-thread pool and fills a shared map
 * from time-zone ID to a DST string. The instance comes from a lazily created holder singleton.
 * getDSTInfo and isEmpty only read the map, so they see it empty until the background load has
 * parsed the asset. initTimeZoneData has to be called before lookups can return data.
 */
package com.alratec.communication.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alratec.communication.service.AsyncWorker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response for time zone information
 */


public class TimeZoneUtils {

    /**
     * Static and public, so all callers share this one map; the synchronized wrapper lets the
     * loader thread write while other threads read.
     */
    public static Map<String, String> map = Collections.synchronizedMap(new HashMap<String, String>());

    private TimeZoneUtils() {
        // do nothing.
    }

    /**
     * Class initialization of the holder creates the instance once, on the first call, without
     * explicit locking.
     */
    public static TimeZoneUtils getInstance() {
        return TimeZoneUtilsHolder.TIME_ZONE_UTILS;
    }

    private static class TimeZoneUtilsHolder {
        private static final TimeZoneUtils TIME_ZONE_UTILS = new TimeZoneUtils();
    }

    public void initTimeZoneData(final Context context) {
        AsyncWorker.getInstance().postInSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                BufferedReader bufferedReader = null;
                String timeZoneJson = "";
                try {
                    InputStreamReader inputReader = new InputStreamReader(context.getResources()
                            .getAssets().open("timezoneinfo"));
                    bufferedReader = new BufferedReader(inputReader);
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        // Lines are joined without separators; JSON needs no line breaks, so
                        // parsing is unaffected.
                        timeZoneJson += line;
                    }
                } catch (IOException ex) {
                    Logger.e(ex.toString());
                } finally {
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                    } catch (IOException ex) {
                        Logger.e(ex.toString());
                    }
                }
                // Parsing is skipped when the asset is empty or the read failed before any text
                // arrived. Text read before an IOException is still parsed.
                if (!TextUtils.isEmpty(timeZoneJson)) {
                    parseData(timeZoneJson);
                }
            }
        });

    }

    private void parseData(String timeZoneJson) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(timeZoneJson);
            JSONArray timeZoneList = jsonObject.getJSONArray("timezoneInfo");
            if (timeZoneList == null || timeZoneList.length() == 0) {
                return;
            }
            for (int i = 0; i < timeZoneList.length(); i++) {
                JSONObject timeZoneInfo = timeZoneList.getJSONObject(i);
                // Only the first key of each array element is used, so an element {"A":"x"} stores
                // A → "x". A repeated ID overwrites the earlier entry.
                String timeZoneID = timeZoneInfo.keys().next();
                Logger.e("timezoneID list--->" + timeZoneID);
                map.put(timeZoneID, timeZoneInfo.getString(timeZoneID));
            }
        } catch (JSONException ex) {

        }
    }

    /**
     * Returns "0" only while the map is empty. Once it holds data, an unknown ID returns null.
     */
    public String getDSTInfo(String timeZoneID) {
        String dstInfo = "0";
        if (map == null || map.size() == 0) {
            Logger.e("timeZoneUtils info list == null");
        } else {
            dstInfo = map.get(timeZoneID);
        }
        return dstInfo;
    }

    public boolean isEmpty() {
        return map == null || map.size() == 0;
    }
}

/*
 * Reads the bundled asset data.json into a UTF-8 string with a single read sized by available().
 * On an IOException it prints the stack trace and returns null.
 */
package com.dranemex.wastickerapps.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    public static String readDataJson(Context context){
        String json = null;
        try {
            InputStream is = context.getAssets().open("data.json");
            int size = is.available();
            byte [] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return json;

    }

}

package com.evbetia.eavtoprokat.utils.fileio;

import android.content.Context;

import com.evbetia.eavtoprokat.network.MyClient;

import java.io.IOException;

public class FileManager {

    /**
     * The text of an app file, null when it is absent or cannot be read.
     */
    public static String readFromFile(Context context, String fileName) {
        try {
            return MyClient.convertStreamToString(context.openFileInput(fileName));
        } catch (IOException e) {
            return null;
        }
    }
}

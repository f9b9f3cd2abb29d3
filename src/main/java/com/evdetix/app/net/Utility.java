/*
 * Process-wide helper holding one Context. It reads resources, checks connectivity, shares a
 * Volley queue and a Gson instance, reads a stream into text and converts small values such as
 * two-digit dates and 0/1 flags. getInstance creates it on the first call with that caller's
 * context. Later calls get the same object, and their context argument is not used.
 */
package com.evdetix.app.net;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utility {
    private Context context;
    public Gson gson;
    private RequestQueue requestQueue;

    private static Utility uniqueInstance;

    public static Utility getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new Utility(context);
        }
        return uniqueInstance;
    }

    private Utility(Context context) {
        // The context stored here serves every later call, so resource lookups and the
        // connectivity check always go through the Context the first caller passed.
        this.context = context;
        gson = new Gson();
    }

    public boolean internetErisimi() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself both available and connected.
        // No active network gives false.
        return connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isAvailable() && connMgr.getActiveNetworkInfo().isConnected();
    }

    /** One Volley queue for the app's loads, built on the application context so it outlives a screen. */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public String getString(int val) {
        return context.getResources().getString(val);
    }

    public Drawable getImage(int val) {
        return context.getResources().getDrawable(val);
    }

    public int getColor(int val) {
        return context.getResources().getColor(val);
    }

    public void log(String text) {
        Log.e("APP_STRING", text);
    }

    /**
     * Both log overloads write at error level. This one first serializes the object to JSON with
     * Gson and uses its own tag.
     */
    public void log(Object obj) {
        Log.e("APP_JSON", new Gson().toJson(obj));
    }

    public String[] getStringArray(int val) {
        return context.getResources().getStringArray(val);
    }

    /**
     * Reads the stream line by line and re-adds a newline after each line, so "a\nb" comes back as
     * "a\nb\n". The bytes are decoded with the platform default charset. An IOException is logged
     * and gives null.
     */
    public String convertJsonData(InputStream inputStream) {

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder responseStrBuilder = new StringBuilder();
            String inputStr;
            while ((inputStr = reader.readLine()) != null)
                responseStrBuilder.append(inputStr).append("\n");
            return responseStrBuilder.toString();

        } catch (FileNotFoundException ex) {
            Log.e("jsonFile", "file not found");
        } catch (IOException ex) {
            Log.e("jsonFile", "ioerror");
        }
        return null;
    }

    /**
     * Only the exact label "Türkçe" maps to "tr". Every other value, including other spellings,
     * gives "en".
     */
    public String getLanguageCod(String val) {
        switch (val) {
            case "Türkçe":
                return "tr";
            default:
                return "en";
        }
    }

    /**
     * Pads to two characters by the length of the number's text. 5 becomes "05" and 12 stays "12".
     * -5 stays "-5" because its text already has two characters.
     */
    public String getIntDateConvertString(int date) {
        if (String.valueOf(date).length() == 1) {
            return "0" + date;
        } else {
            return String.valueOf(date);
        }
    }

    public int getBooleanConvertInt(boolean val) {
        if (val == true) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Only 1 counts as true, so 2 or -1 give false. getBooleanConvertInt reverses this for 0 and
     * 1.
     */
    public boolean getIntConvertBoolean(int val) {
        if (val == 1) {
            return true;
        } else {
            return false;
        }
    }
}

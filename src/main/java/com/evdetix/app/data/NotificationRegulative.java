/*
 * Holds one process-wide handle on the private "MyApp" SharedPreferences, with GET for reading and
 * SET, a single shared editor, for writing. The Context given on the first getInstance call is the
 * one used.
 */
package com.evdetix.app.data;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationRegulative {

    private static NotificationRegulative uniqueInstance = null;

    public static NotificationRegulative getInstance(Context context){
        if (uniqueInstance == null) {
            uniqueInstance = new NotificationRegulative(context);
        }
        return uniqueInstance;
    }

    private NotificationRegulative(Context context) {
        //Bildirim Gönderme Kontrolü
        GET = context.getSharedPreferences("MyApp",Context.MODE_PRIVATE);
        SET = GET.edit();
    }

    public final SharedPreferences GET;
    public final SharedPreferences.Editor SET;
}

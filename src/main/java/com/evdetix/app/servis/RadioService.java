/*
 * Plays internet radio stations in a foreground service with a media-style notification. playMP
 * sets the station index. getRadioLink fetches the station list once as JSON and caches it.
 * PlayTask prepares a MediaPlayer off the main thread and starts it in onPostExecute. play toggles
 * between playing and paused through the started flag, previous and next step the index with
 * wrap-around, and each state change redraws the single foreground notification and updates the
 * bound DiniRadioActivity when one is set. onStartCommand must run first, because it sets the
 * context that the other methods pass to Utility and Volley.
 */
package com.evdetix.app.servis;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evdetix.app.R;
import com.evdetix.app.activity.DiniRadioActivity;
import com.evdetix.app.activity.MainActivity;
import com.evdetix.app.broadcast.radio.OncekiBroadcastReceiver;
import com.evdetix.app.broadcast.radio.PlayBroadcastReceiver;
import com.evdetix.app.broadcast.radio.SonrakiBroadcastReceiver;
import com.evdetix.app.broadcast.radio.StopBroadcastReceiver;
import com.evdetix.app.entity.json.Radio;
import com.evdetix.app.net.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RadioService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * Id of the notification channel. It is also used as the log tag when a station starts.
     */
    public final String CHANNEL_ID = "RadioServiceChannel";
    private MediaPlayer mediaPlayer;
    private Context context;
    private IBinder mBinder = new MyBinder();
    private List<Radio> radioList;
    private RequestQueue requestQueue;
    /**
     * Index into radioList of the current station. playMP sets it, possibly before the list has
     * loaded, and getCurrentRadio needs radioList to be non-null.
     */
    private int position;
    /**
     * True while a station is meant to be playing or loading. It chooses between the Pause and
     * Play actions and makes play toggle.
     */
    private boolean started = false;
    private DiniRadioActivity diniRadioActivity = null;

    public void setDiniRadio(DiniRadioActivity diniRadioActivity) {
        this.diniRadioActivity = diniRadioActivity;
    }

    public Radio getCurrentRadio() {
        return radioList.get(position);
    }

    public class MyBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        destroyMP();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Releasing and nulling the player also switches the activity to its paused state, so each
     * stop path through here updates the screen.
     */
    private void destroyMP() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (diniRadioActivity != null){
            diniRadioActivity.setPause();
        }
    }

    public void onCreate() {
        super.onCreate();
    }

    private void createNotificationChannel() {
        // Channels exist only from Android O. Creating one with an existing id does not add a
        // second channel, so this runs before every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    Utility.getInstance(context).getString(R.string.cons_notification),
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    public void sendNotification(String name, Context context) {
        createNotificationChannel();

        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Each action has its own receiver class and request code. Tapping the notification body
        // opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, notificationIntent, 0);

        Intent previousRadio = new Intent(this, OncekiBroadcastReceiver.class);
        PendingIntent prePendingIntent = PendingIntent.getBroadcast(this, 2, previousRadio, 0);

        Intent nextRadio = new Intent(this, SonrakiBroadcastReceiver.class);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 3, nextRadio, 0);

        Intent playRadio = new Intent(this, PlayBroadcastReceiver.class);
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 4, playRadio, 0);

        Intent closeRadio = new Intent(this, StopBroadcastReceiver.class);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, 5, closeRadio, 0);


        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.web_hi_res_512);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.main_icon)
                .setContentTitle(Utility.getInstance(context).getString(R.string.app_name))
                .setContentTitle(name)
                .setSound(null)
                .setLargeIcon(icon)
                .setStyle(new MediaStyle())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(contentIntent);
        builder.addAction(R.drawable.ic_left_black_w, "Previous", prePendingIntent);
        // The middle action follows started: Pause while playing or loading, Play while stopped.
        // Both send the same PlayBroadcastReceiver intent.
        if (started) {
            builder.addAction(R.drawable.ic_pause, "Pause", playPendingIntent);
        } else {
            builder.addAction(R.drawable.ic_play, "Play", playPendingIntent);

        }
        builder.addAction(R.drawable.ic_stop, "Stop", closePendingIntent);
        builder.addAction(R.drawable.ic_right_black_w, "Next", nextPendingIntent);
        // Every call uses id 2, so each call replaces the one foreground notification instead of
        // adding another.
        startForeground(2, builder.build());
    }

    public void clearNotLoc(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        destroyMP();
        // Returning false means onRebind is not called. Each unbind releases the player.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The application context is stored here and read by sendNotification, getRadioLink and
        // playMP, so those rely on a start command having arrived.
        context = getApplicationContext();
        try {
            // isOpen defaults to true, so a start without the extra posts the paused notification.
            // RadioControl.unConnection sends false, which leaves the foreground state, stops the
            // service and closes the radio activity.
            if (intent.getBooleanExtra("isOpen",true)) {
                sendNotification(Utility.getInstance(context).getString(R.string.duraklatildi), context);
            }else{
                stopForeground(true);
                stopSelf();
                if (diniRadioActivity != null) {
                    diniRadioActivity.finish();
                }
            }
        } catch (Exception e) {
        }
        // START_STICKY asks the system to recreate the service if it is killed. Such a restart may
        // bring a null intent, and the catch above swallows the resulting exception.
        return START_STICKY;
    }

    private void getRadioLink(String str) {
        // The list is fetched only once per service instance. Later calls go straight to PlayTask
        // with the cached list.
        if (radioList == null) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            RequestQueue queue = requestQueue;
            StringRequest sr = new StringRequest(Request.Method.GET, str, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // An empty body does nothing, so started stays true and the loading
                    // notification remains.
                    if (!response.equals("")) {
                        try {
                            // Volley's StringRequest decodes with ISO-8859-1 when the response
                            // declares no charset. Turning the text back into those bytes and
                            // decoding them as UTF-8 restores UTF-8 text.
                            byte[] bytes = response.getBytes("ISO-8859-1");
                            response = new String(bytes, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        final Gson g = new Gson();
                        final Type tip = new TypeToken<ArrayList<Radio>>() {
                        }.getType();
                        // Malformed JSON reverts to the paused state and notification and leaves
                        // radioList null, so the next playMP fetches the list again.
                        try {
                            radioList = g.fromJson(response, tip);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            started = false;
                            if (diniRadioActivity != null) {
                                diniRadioActivity.setPause();
                            }
                            sendNotification(Utility.getInstance(context).getString(R.string.duraklatildi), context);
                            return;
                        }
                        new PlayTask(diniRadioActivity).execute(radioList.get(position).getUrl());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure reverts to the paused state the same way a parse failure
                    // does.
                    started = false;
                    if (diniRadioActivity != null) {
                        diniRadioActivity.setPause();
                    }
                    sendNotification(Utility.getInstance(context).getString(R.string.duraklatildi), context);
                }
            });
            queue.add(sr);
        } else {
            new PlayTask(diniRadioActivity).execute(radioList.get(position).getUrl());
        }
    }

    /**
     * isStop true releases the player and shows "paused". false loads the station at position, marks
     * it as playing and shows a loading notification until PlayTask finishes.
     */
    public void playMP(int position, boolean isStop) {
        // The index is stored before anything loads, so previous, next and getCurrentRadio work
        // from it once radioList exists.
        this.position = position;
        if (diniRadioActivity != null) {
            // The activity shows loading in both branches. In the stop branch, destroyMP then
            // switches it to paused at once.
            diniRadioActivity.setLoading();
        }
        if (!isStop) {
            started = true;
            getRadioLink(Utility.getInstance(context).getString(R.string.api_radio_link));
            sendNotification(Utility.getInstance(context).getString(R.string.y_kleniyor), context);
        } else {
            destroyMP();
            sendNotification(Utility.getInstance(context).getString(R.string.duraklatildi), context);
        }
    }

    public void stopMP() {
        stopSelf();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /**
     * Wraps from the first station to the last: with 5 stations, previous from 0 plays 4. Does
     * nothing until the list has loaded.
     */
    public void previous() {
        if (radioList != null) {
            if ((position - 1) < 0) {
                playMP(radioList.size() - 1, false);
            } else {
                playMP(position - 1, false);
            }
        }
    }

    /**
     * Wraps from the last station to the first: with 5 stations, next from 4 plays 0. Does nothing
     * until the list has loaded.
     */
    public void next() {
        if (radioList != null) {
            if ((position + 1) == radioList.size()) {
                playMP(0, false);
            } else {
                playMP(position + 1, false);
            }
        }
    }

    /**
     * Flips started and then plays or stops the current station. RadioControl calls this on
     * connect, so a new service with started false begins playing.
     */
    public void play() {
        if (started) {
            started = false;
            playMP(position, true);
        } else {
            started = true;
            playMP(position, false);
        }
    }

    /**
     * Prepares and starts one MediaPlayer per station change. The constructor runs on the caller's
     * thread; the blocking prepare runs in doInBackground.
     */
    private class PlayTask extends AsyncTask<String, Void, String> {
        private DiniRadioActivity diniRadioActivity;
        private MediaPlayer player;

        PlayTask(DiniRadioActivity diniRadioActivity) {
            this.diniRadioActivity = diniRadioActivity;
            // Releasing the previous player here stops any station still playing or preparing
            // before the new one is created. player records which player this task owns.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            player = mediaPlayer;
        }

        @Override
        protected String doInBackground(String... uri) {
            try {
                // An empty URL skips setup and returns null. prepare blocks until the stream is
                // ready, and any exception on the way returns "error" to onPostExecute.
                if (!uri[0].equals("")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                        attrBuilder.setUsage(AudioAttributes.USAGE_MEDIA);
                        attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
                        AudioAttributes audioAttributes = attrBuilder.build();
                        mediaPlayer.setAudioAttributes(audioAttributes);
                    } else {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }
                    mediaPlayer.setDataSource(uri[0]);
                    mediaPlayer.prepare();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A pause, an unbind or a later station released this task's player and shows its own state.
            if (player != mediaPlayer) {
                return;
            }
            // "error" from doInBackground reverts to the paused state and shows the paused
            // notification.
            if (result != null) {
                started = false;
                if (diniRadioActivity != null) {
                    diniRadioActivity.setPause();
                }
                sendNotification(Utility.getInstance(context).getString(R.string.duraklatildi), context);
                return;
            }
            // On success the activity shows the current station, the player starts, and the
            // notification title becomes the station's name.
            if (diniRadioActivity != null) {
                diniRadioActivity.setPlay(radioList.get(position));
            }
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            if (radioList != null) {
                sendNotification(radioList.get(position).getName(), context);
                Log.e(CHANNEL_ID, radioList.get(position).getName() + " " + radioList.get(position).getUrl());
            }
        }

    }
}

/*
 * Shows a list of sound entries as rows, each with a progress bar, a name, a play/pause icon and a
 * settings icon. Tapping a row plays the sound's mp3 from the "Zil Sesleri" folder in the external
 * cache. If the file is not there yet, GetDowlandFile downloads it first and then starts the same
 * playback. PlayMusic polls the one shared MediaPlayer and writes the position into the row's
 * model, so each rebind redraws the bar. The settings popup can share the cached file, or copy it
 * to a ringtone folder and register it as the default ringtone once storage and settings
 * permissions are granted.
 */
package com.evdetix.app.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.evdetix.app.R;
import com.evdetix.app.entity.multimedia.MultimediaSoundModel;
import com.evdetix.app.net.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Random;

/**
 * Rows are drawn only from the MultimediaSoundModel objects in myList; handlers change those
 * models and then ask for a rebind. The constructor stores the caller's list reference, so the
 * caller sees the same model changes.
 */
public class MultiMediaSoundRecyclerViewAdapter extends RecyclerView.Adapter<MultiMediaSoundRecyclerViewAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private List<MultimediaSoundModel> myList;
    /**
     * The single player for every row; it is written on the UI thread and read by PlayMusic loops
     * on background threads, hence volatile. Swapping it or setting it to null is what ends the
     * polling task of the row that was playing.
     */
    private volatile MediaPlayer mediaPlayer;
    /**
     * Kept as an Activity, not a plain Context, because the code needs runOnUiThread,
     * requestPermissions and startActivityForResult.
     */
    private Activity context;

    public MultiMediaSoundRecyclerViewAdapter(Activity context,
                                              List<MultimediaSoundModel> myList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.myList = myList;
        // A palette of ten colors; each model present at construction gets one at random, once, so
        // a row keeps its color across rebinds.
        int[] color = new int[10];
        color[0] = Utility.getInstance(context).getColor(R.color.multi_media_1);
        color[1] = Utility.getInstance(context).getColor(R.color.multi_media_2);
        color[2] = Utility.getInstance(context).getColor(R.color.multi_media_3);
        color[3] = Utility.getInstance(context).getColor(R.color.multi_media_4);
        color[4] = Utility.getInstance(context).getColor(R.color.multi_media_5);
        color[5] = Utility.getInstance(context).getColor(R.color.multi_media_6);
        color[6] = Utility.getInstance(context).getColor(R.color.multi_media_7);
        color[7] = Utility.getInstance(context).getColor(R.color.multi_media_8);
        color[8] = Utility.getInstance(context).getColor(R.color.multi_media_9);
        color[9] = Utility.getInstance(context).getColor(R.color.multi_media_10);
        for (int i = 0; i < myList.size(); i++) {
            // nextInt(10) yields 0 to 9, an index into the palette; for example 3 picks
            // multi_media_4.
            Random random = new Random();
            myList.get(i).setColor(color[random.nextInt(10)]);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_view_item_multi_media_sound, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Swaps the list reference and posts notifyDataSetChanged to the UI thread, so it can be
     * called from any thread. Callers pass the same myList, so in practice it is a full refresh of
     * every row.
     */
    private void updateResults(final List<MultimediaSoundModel> myList) {
        this.myList = myList;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position passed here is captured by the row's click listeners, so each bind
        // re-creates them for the row's current position.
        holder.setData(myList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RoundCornerProgressBar rcp_music;
        TextView tv_sound_name;
        ImageView iv_play, iv_setting;
        LinearLayout ll_play;

        MyViewHolder(View itemView) {
            super(itemView);
            rcp_music = itemView.findViewById(R.id.rcp_music);
            tv_sound_name = itemView.findViewById(R.id.tv_sound_name);
            iv_play = itemView.findViewById(R.id.iv_play);
            ll_play = itemView.findViewById(R.id.ll_play);
            iv_setting = itemView.findViewById(R.id.iv_setting);
        }

        void setData(final MultimediaSoundModel note, final int position) {
            // Progress and max are both in milliseconds: max comes from MediaPlayer.getDuration
            // and progress from getCurrentPosition, both stored on the model.
            rcp_music.setProgressBackgroundColor(myList.get(position).getColor());
            rcp_music.setMax(myList.get(position).getMaxProgress());
            rcp_music.setProgress(myList.get(position).getProgress());
            tv_sound_name.setText(myList.get(position).getName());
            // The selected flag means this row is the one playing, so it shows the pause icon.
            if (myList.get(position).isSelected()) {
                iv_play.setImageDrawable(Utility.getInstance(context).getImage(R.drawable.ic_pause_multi));
            } else {
                iv_play.setImageDrawable(Utility.getInstance(context).getImage(R.drawable.ic_play_multi));
            }

            iv_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPopupSes(position, iv_setting);
                }
            });
            ll_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every cached sound lives at external cache/"Zil Sesleri"/name + ".mp3", and
                    // the same path is rebuilt in loadImage, the popup and the download task. Two
                    // models with the same name therefore share one file.
                    File cache = context.getExternalCacheDir();
                    final File targetLocation = new File(cache, "Zil Sesleri" + "/" + myList.get(position).getName() + ".mp3");
                    if (targetLocation.exists()) {
                        // Any running player is stopped and released before anything else. Setting
                        // the field to null makes the playing row's PlayMusic loop see a different
                        // player and stop; its onPostExecute then clears that row's selected flag.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // A tap on the row that is already selected only stops playback. Trace:
                        // row 2 plays, row 2 is tapped, the player is released above, nothing new
                        // starts, and row 2's PlayMusic resets it to progress 0 and the play icon.
                        if (!myList.get(position).isSelected()) {
                            // MediaPlayer.create returns null when the file cannot be prepared; in
                            // that case nothing plays and the row stays unselected.
                            mediaPlayer = MediaPlayer.create(context, Uri.parse(targetLocation.getPath()));
                            if (mediaPlayer != null) {
                                mediaPlayer.start();
                                myList.get(position).setMaxProgress(mediaPlayer.getDuration());
                                myList.get(position).setSelected(true);
                                // PlayMusic must be built after mediaPlayer is assigned, because
                                // its constructor captures that player and registers itself as the
                                // completion listener.
                                new PlayMusic(myList, position).execute("");
                            }
                        }
                    }
                    else{
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // The model's link becomes vone[0] in the download task, which appends it
                        // to a base URL from resources.
                        new GetDowlandFile(myList.get(position), position).execute(myList.get(position).getLink());
                    }
                }
            });
            // The settings icon is shown only once the sound is cached, since both popup actions
            // read that file.
            loadImage(position, iv_setting);
        }

        /**
         * Also records on the model whether the cached file exists.
         */
        private void loadImage(int position, ImageView imageView) {
            File file = new File(context.getExternalCacheDir(), "Zil Sesleri" + "/" + myList.get(position).getName() + ".mp3");
            if (!file.exists()) {
                myList.get(position).setExists(false);
                imageView.setVisibility(View.GONE);
            } else {
                myList.get(position).setExists(true);
                imageView.setVisibility(View.VISIBLE);
            }
        }

        private void setPopupSes(final int position, ImageView imageView) {
            // The popup is inflated from a menu resource into a MenuBuilder, and MenuPopupHelper
            // is used so icons can be forced to show.
            MenuBuilder menuBuilder = new MenuBuilder(context);
            MenuInflater inflater = new MenuInflater(context);
            inflater.inflate(R.menu.popup_multi_media_sound, menuBuilder);
            MenuPopupHelper menu = new MenuPopupHelper(context, menuBuilder, imageView);
            menu.setForceShowIcon(true);
            menuBuilder.setCallback(new MenuBuilder.Callback() {
                @Override
                public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.item_1:
                            final File source = new File(context.getExternalCacheDir(), "Zil Sesleri"
                                    + "/" + myList.get(position).getName() + ".mp3");
                            // FileProvider.getUriForFile throws IllegalArgumentException unless
                            // this authority matches a provider declared in the manifest and the
                            // file lies under one of its configured paths.
                            Uri path = FileProvider.getUriForFile(context, "com.simplemusicplayer.fileprovider", source);
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("audio/*");
                            // The read grant lets the app chosen in the share sheet open the
                            // content Uri.
                            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.putExtra(Intent.EXTRA_STREAM, path);
                            context.startActivity(Intent.createChooser(share, "Ses paylaş"));
                            return true;
                        case R.id.item_2:
                            // Only one missing permission is requested per tap, read first and
                            // write on the next tap, each with request code 1. The item returns at
                            // once, so the user must choose it again after granting.
                            if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                context.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                                return true;
                            }
                            if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                context.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                return true;
                            }
                            // Setting the default ringtone needs the WRITE_SETTINGS grant; without
                            // it a request is launched and nothing is copied or registered on this
                            // tap.
                            if (youDesirePermissionCode(context)) {
                                final File cache = context.getExternalCacheDir();
                                final File ringtoneSource = new File(cache, "Zil Sesleri" + "/" + myList.get(position).getName() + ".mp3");
                                String ringtonePath = Environment.getExternalStorageDirectory()
                                        .getAbsolutePath() + "/media/ringtone";
                                File directory = new File(ringtonePath);
                                // mkdirs is harmless when the folder exists; its result is not
                                // checked, and a missing folder shows up as a failed copy below.
                                directory.mkdirs();

                                // Copy the cached sound to the ringtone folder before registering it
                                final File target = new File(ringtonePath, "myringtone.mp3");
                                // The target name is fixed, so each new ringtone overwrites the
                                // previous copy. The cached source is opened through a file Uri
                                // via the ContentResolver.
                                Uri uri = Uri.fromFile(ringtoneSource);
                                ContentResolver resolver = context.getContentResolver();
                                AssetFileDescriptor afd = null;
                                try {
                                    afd = resolver.openAssetFileDescriptor(uri, "r");
                                } catch (FileNotFoundException e) {}
                                boolean copied = false;
                                FileInputStream fis = null;
                                FileOutputStream fos = null;
                                try {
                                    // Copies in 1024-byte chunks; read returns the count of bytes
                                    // read and -1 at end of stream.
                                    byte[] readData = new byte[1024];
                                    fis = afd.createInputStream();
                                    fos = new FileOutputStream(target);
                                    int i = fis.read(readData);
                                    while (i != -1) {
                                        fos.write(readData, 0, i);
                                        i = fis.read(readData);
                                    }
                                    fos.close();
                                    // copied turns true only after the whole loop and the close
                                    // succeed; any IOException leaves it false, and the method
                                    // returns before MediaStore is touched.
                                    copied = true;
                                } catch (IOException io) {
                                } finally {
                                    // Closing the output stream again after the normal path is
                                    // harmless; on the error path these are the only closes.
                                    try {
                                        if (fis != null) fis.close();
                                        if (afd != null) afd.close();
                                    } catch (IOException e) {}
                                    try {
                                        if (fos != null) fos.close();
                                    } catch (IOException e) {}
                                }
                                if (!copied) {
                                    return true;
                                }
                                ContentValues values = new ContentValues();
                                // The entry describes the copy, not the cached source: its path,
                                // the size measured after copying, and flags marking it as a
                                // ringtone and notification sound but not an alarm or music.
                                values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.TITLE, myList.get(position).getName());
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                                values.put(MediaStore.MediaColumns.SIZE, target.length());
                                values.put(MediaStore.Audio.Media.ARTIST, Utility.getInstance(context).getString(R.string.app_name));
                                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                Uri uriSong = MediaStore.Audio.Media.getContentUriForPath(target.getAbsolutePath());
                                // Any existing media row with the same file path is deleted first,
                                // so repeated use keeps one entry for myringtone.mp3, not
                                // duplicates.
                                context.getContentResolver().delete(uriSong, MediaStore.MediaColumns.DATA + "=\"" + target.getAbsolutePath() + "\"", null);
                                // insert returns the content Uri of the new row, and that Uri
                                // becomes the default ringtone.
                                Uri newUri = context.getContentResolver().insert(uriSong, values);
                                try {
                                    // Any failure here is only logged, and the confirmation toast
                                    // is skipped.
                                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                                    Toast.makeText(context, Utility.getInstance(context).getString(R.string.set_sound) + " " + myList.get(position).getName(), Toast.LENGTH_SHORT).show();
                                } catch (Throwable t) {
                                    Log.d("TAG", "catch exception");
                                }
                            }
                            return true;
                    }
                    return false;
                }

                @Override
                public void onMenuModeChange(MenuBuilder menuBuilder) {

                }
            });
            menu.show();
        }

        /**
         * Returns true only when the settings grant already exists. Otherwise it starts the
         * request, which runs asynchronously: on API 23 and up as the system write-settings screen
         * for this package, below that as a normal runtime request. It then returns false right
         * away.
         */
        private boolean youDesirePermissionCode(Activity context) {
            boolean permission = false;
            permission = getWRITE_SETTINGS();
            if (permission) {
                return true;
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivityForResult(intent, 1);
                } else {
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_SETTINGS}, 1);
                }
            }
            return false;
        }

        private boolean getWRITE_SETTINGS() {
            boolean permission;
            // From API 23 WRITE_SETTINGS is a special grant checked with Settings.System.canWrite;
            // earlier versions use the normal permission check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permission = Settings.System.canWrite(context);
            } else {
                permission = (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED);
            }
            return permission;
        }

        /**
         * Downloads one sound into the cache on a background thread while a modal dialog shows 0
         * to 100 percent, then starts playback as a cached tap would.
         */
        class GetDowlandFile extends AsyncTask<String, Integer, File> {
            private ProgressDialog progressDialog;
            private MultimediaSoundModel multimediaSound;
            private int position;

            public GetDowlandFile(MultimediaSoundModel multimediaSound, int position) {
                this.multimediaSound = multimediaSound;
                this.position = position;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(context);
                progressDialog.setMax(100);
                progressDialog.setTitle(Utility.getInstance(context).getString(R.string.app_name));
                progressDialog.setMessage(Utility.getInstance(context).getString(R.string.progress_dialog2));
                progressDialog.setProgress(0);
                // The dialog cannot be dismissed, which blocks other taps until the download ends.
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
            }

            @Override
            protected File doInBackground(String... vone) {
                File file = null;
                InputStream is = null;
                OutputStream os = null;
                try {
                    File path = new File(context.getExternalCacheDir(), "Zil Sesleri");
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    // Final URL is the base string from resources, then the link, then ".mp3".
                    URL u = new URL(Utility.getInstance(context).getString(R.string.api_multi_meadia) + vone[0] + ".mp3");
                    URLConnection ucon = u.openConnection();
                    ucon.connect();
                    // The reported length is the divisor for percent. Example: 500,000 of
                    // 2,000,000 bytes gives 500000 * 100 / 2000000 = 25. total is a long, so total
                    // * 100 does not overflow int for large files.
                    int lenghtOfFile = ucon.getContentLength();
                    is = new BufferedInputStream(u.openStream(), 8192);
                    // Bytes go straight to the final cache path, so a partial file would pass the
                    // exists() checks; the catch below deletes it for that reason.
                    file = new File(context.getExternalCacheDir(), "Zil Sesleri" + "/" + multimediaSound.getName() + ".mp3");
                    os = new FileOutputStream(file);
                    byte buffer[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = is.read(buffer)) != -1) {
                        total = total + count;
                        publishProgress((int) ((total * 100) / lenghtOfFile));
                        os.write(buffer, 0, count);
                    }
                    os.flush();
                    os.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // After an IOException the returned file points at the deleted path, so
                    // onPostExecute's exists() check skips playback.
                    file = new File(context.getExternalCacheDir(), "Zil Sesleri" + "/" +multimediaSound.getName() + ".mp3");
                    if (file.exists()) {
                        boolean deleted = file.delete();
                        Log.d("Silindi", "Zil Sesleri" + "/" + multimediaSound.getName() + ".mp3 "+ deleted);
                    }
                } finally {
                    try {
                        if (os != null) os.close();
                    } catch (IOException e) {}
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {}
                }
                return file;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // The value is a percentage, matching the dialog's max of 100.
                int progressint = values[0];
                progressDialog.setProgress(progressint);
            }

            @Override
            protected void onPostExecute(File file) {
                progressDialog.dismiss();
                // The full refresh rebinds every row, so loadImage now shows the settings icon for
                // the new file.
                updateResults(myList);
                if (file.exists()) {
                    // Any earlier player was already released when the row was tapped, so
                    // assigning a new one here loses nothing.
                    mediaPlayer = MediaPlayer.create(context, Uri.parse(file.getPath()));
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        myList.get(position).setMaxProgress(mediaPlayer.getDuration());
                        myList.get(position).setSelected(true);
                        new PlayMusic(myList, position).execute("");
                    }
                }
            }
        }

        /**
         * Pushes the player's position to the row's progress bar. The loop stops when playback
         * completes or the shared player field becomes null or holds another player.
         */
        class PlayMusic extends AsyncTask<String, Integer, String> implements MediaPlayer.OnCompletionListener {
            int position;
            volatile boolean start = true;
            /**
             * The player this task follows; comparing it with the shared field tells the loop
             * whether it is still current.
             */
            MediaPlayer player;
            List<MultimediaSoundModel> multimediaSoundList;
            PlayMusic(List<MultimediaSoundModel> multimediaSoundList, int position) {
                this.multimediaSoundList = multimediaSoundList;
                this.position = position;
                player = mediaPlayer;
                mediaPlayer.setOnCompletionListener(this);
            }
            @Override
            protected String doInBackground(String... params) {
                // Keep reporting the playback position until playback completes or the player is released
                while (start) {
                    try {
                        // A tap on another row releases and replaces the shared player, which also
                        // ends this loop.
                        if (mediaPlayer != player)
                            break;
                        // Position is in milliseconds. If the player is released mid-loop this
                        // throws IllegalStateException, a RuntimeException that is caught and
                        // logged, and the loop checks again.
                        publishProgress(player.getCurrentPosition());
                        // Ten reports a second; without a pause the loop floods the UI thread.
                        Thread.sleep(100);
                    } catch (RuntimeException | InterruptedException e) {
                        Log.e("Hata", e.getLocalizedMessage() + "");
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                Integer currentDuration = values[0];
                // Runs on the UI thread: stores the position on the model and rebinds only this
                // row, whose setData then moves the bar. The row index is the one captured when
                // playback started.
                multimediaSoundList.get(position).setProgress(currentDuration);
                notifyItemChanged(position);
            }

            @Override
            protected void onPostExecute(String result) {
                // Returns the row to its idle look, with an empty bar and the play icon, once
                // polling has stopped for any reason.
                multimediaSoundList.get(position).setProgress(0);
                multimediaSoundList.get(position).setSelected(false);
                updateResults(myList);
                Log.e("hata", "deneme");
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Ends the polling loop and releases the finished player, so the next tap starts a
                // fresh one.
                start = false;
                mediaPlayer = null;
                mp.release();
            }
        }
    }
}

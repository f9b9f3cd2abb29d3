/*
 * Drives a list of selectable notification sounds for one numbered notification row. A Sound whose
 * dowlandUrl is "raw" is bundled and played from res/raw by its lower-cased name. Any other Sound
 * is an mp3 at VaktindeSound/<name>.mp3 under the external cache dir, and getView marks it present
 * or absent from that file and enables its checkbox only when present. Checking a row plays a
 * preview through the one shared mediaPlayer and makes that item the only selected one, while the
 * download icon runs GetDowlandFile, which fetches the file behind a progress dialog and rebinds
 * the list. The adapter's own onClick hands the selected index to the host fragment for row and
 * goes back.
 */
package com.evdetix.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.evdetix.app.R;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Sound;
import com.evdetix.app.fragment.ayarlar.BildirimAyarlariFragment;
import com.evdetix.app.fragment.begin.BeginFragment3;
import com.evdetix.app.net.Utility;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/* Adapter for choosing a notification sound; lets the user preview, download and select one */

public class SoundAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity context;
    private LayoutInflater layoutInflater;
    private List<Sound> myList;

    /**
     * Selects which setSes_N setter receives the choice in onClick; a value outside 1 to 11
     * matches no case, yet the adapter still goes back, and in the settings flow still saves under
     * tv_ses_<row>.
     */
    private int row;

    /**
     * true routes the result to beginFragment3, false to bildirimAyarlariFragment; each
     * constructor sets only one of the two, so this flag must match the constructor used or
     * onClick reaches a null fragment.
     */
    private boolean isStartFragment;

    private BeginFragment3 beginFragment3;
    private BildirimAyarlariFragment bildirimAyarlariFragment;

    /**
     * One player shared by all rows, so starting a preview on one row ends the one that was
     * playing.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Returns the current player, which is null before any preview and after stopMediaPlayer.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public SoundAdapter(Activity context, List<Sound> myList, BeginFragment3 beginFragment3, int row, boolean isStartFragment) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
        this.beginFragment3 = beginFragment3;

        this.row = row;

        this.isStartFragment = isStartFragment;
    }

    public SoundAdapter(FragmentActivity context, List<Sound> myList, BildirimAyarlariFragment bildirimAyarlariFragment, int row, boolean isStartFragment) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
        this.bildirimAyarlariFragment = bildirimAyarlariFragment;

        this.row = row;

        this.isStartFragment = isStartFragment;
    }

    /**
     * A second call does nothing because the field is null after release; onClick calls this
     * before leaving the screen.
     */
    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public List<Sound> getMyList() {
        return myList;
    }

    /**
     * Called after each check change and each download to rebind every row, which re-reads
     * selection and file presence.
     */
    private void updateResults(List<Sound> soundsList) {
        this.myList = soundsList;
        notifyDataSetChanged();
    }

    public int getCount() {
        return myList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // a new row view is inflated every time
        convertView = layoutInflater.inflate(R.layout.list_view_item_sound, null);

        final CheckBox cb_sound_name = convertView.findViewById(R.id.cb_sound_name);

        ImageView ivDownload = convertView.findViewById(R.id.iw_dowland);
        cb_sound_name.setText(myList.get(position).getName());
        // The check state is set before the listener is attached, so binding an already selected
        // row does not replay its sound.
        cb_sound_name.setChecked(myList.get(position).isSelected());

        cb_sound_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // isExists was set during binding, either for a raw item or when loadImage found
                // the file; absent items are unchecked and a toast is shown instead.
                if (myList.get(position).isExists()) {
                    if (myList.get(position).getDowlandUrl().equals("raw")) {
                        Uri uri = Uri.parse("android.resource://" + "com.evdetix.app" + "/" + "raw" + "/" + myList.get(position).getName().toLowerCase());

                        // Both branches end with a new player for uri, and the playing branch
                        // stops the old one first. MediaPlayer.create returns null when the source
                        // cannot be prepared, hence the null checks.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer.release();

                            mediaPlayer = MediaPlayer.create(context, uri);

                            if (mediaPlayer != null) {
                                mediaPlayer.start();
                            }
                        } else {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = MediaPlayer.create(context, uri);

                            if (mediaPlayer != null) {
                                mediaPlayer.start();
                            }
                        }

                        // Unchecking still creates and starts a player above, then stops and
                        // releases it here, so nothing is left playing and the field is null.
                        if (!isChecked) {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        }
                    } else {
                        // Same path that loadImage and GetDowlandFile use; all three must agree on
                        // VaktindeSound/<name>.mp3.
                        File sdcard = context.getExternalCacheDir();
                        File file = new File(sdcard, "VaktindeSound" + "/" + myList.get(position).getName() + ".mp3");
                        if (file.exists()) {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                mediaPlayer.release();

                                mediaPlayer = MediaPlayer.create(context, Uri.parse(file.getPath()));
                                if (mediaPlayer != null) {
                                    mediaPlayer.start();
                                }
                            } else {
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                }
                                mediaPlayer = MediaPlayer.create(context, Uri.parse(file.getPath()));

                                // A null player here means the cached file exists but could not be
                                // prepared; the dialog offers to download it again to the same
                                // path.
                                if (mediaPlayer != null) {
                                    mediaPlayer.start();
                                } else {
                                    // the cached file could not be played, offer to download it again
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                                    builder.setTitle(Utility.getInstance(context).getString(R.string.app_name));
                                    builder.setMessage(Utility.getInstance(context).getString(R.string.diaol_15));
                                    builder.setIcon(R.drawable.main_icon);
                                    builder.setPositiveButton(Utility.getInstance(context).getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // The Yes choice starts the download directly, without
                                            // the internetErisimi() check that the download icon
                                            // makes.
                                            new GetDowlandFile(myList.get(position)).execute(myList.get(position).getDowlandUrl());
                                        }
                                    });
                                    builder.setNegativeButton(Utility.getInstance(context).getString(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            //do nothing
                                        }
                                    });

                                    builder.show();
                                }
                            }


                            if (!isChecked) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                            }
                        }
                    }
                    // Clearing every flag before setting this one keeps at most one item selected,
                    // which getSelectSoundPosition relies on; after an uncheck, none stays
                    // selected.
                    for (int i = 0; i < myList.size(); i++) {
                        myList.get(i).setSelected(false);
                    }

                    myList.get(position).setSelected(isChecked);

                    // Rebinding recreates all rows from the flags, so the previously checked row
                    // now shows unchecked.
                    updateResults(myList);
                } else {
                    // Unchecks the box for an item whose file is not present.
                    cb_sound_name.setChecked(false);
                    Toast.makeText(context, Utility.getInstance(context).getString(R.string.toast_sound_adapter_1), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download starts only when internetErisimi() returns true; otherwise the tap
                // does nothing.
                if (Utility.getInstance(context).internetErisimi()) {
                    new GetDowlandFile(myList.get(position)).execute(myList.get(position).getDowlandUrl());
                }
            }
        });

        // Raw items are marked present on every bind and never show a download icon; the rest get
        // their flag from the cache file through loadImage.
        if (myList.get(position).getDowlandUrl().equals("raw")) {
            myList.get(position).setExists(true);
            ivDownload.setVisibility(View.GONE);
        } else {
            loadImage(position, ivDownload);
        }

        // Disabled rows cannot be toggled by the user, so the check listener is normally reached
        // only for present items.
        if (myList.get(position).isExists()) {
            cb_sound_name.setEnabled(true);
            cb_sound_name.setTextColor(context.getResources().getColor(R.color.colorSiyah));
        } else {
            cb_sound_name.setEnabled(false);
            cb_sound_name.setTextColor(context.getResources().getColor(R.color.colorGray));
        }

        return convertView;
    }

    /**
     * Runs the download off the UI thread. onPreExecute shows a non-cancelable horizontal progress
     * dialog, and doInBackground streams the URL into the cache file while publishing a percent.
     * onPostExecute dismisses the dialog and rebinds, so loadImage sees the new file.
     */
    class GetDowlandFile extends AsyncTask<String, Integer, String> {

        private ProgressDialog progressDialog;
        private Sound sound;

        public GetDowlandFile(Sound sound) {
            this.sound = sound;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMax(100);
            progressDialog.setTitle(Utility.getInstance(context).getString(R.string.app_name));
            progressDialog.setMessage(Utility.getInstance(context).getString(R.string.progress_dialog2));
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            File sdcard = context.getExternalCacheDir();
            InputStream input = null;
            FileOutputStream outputStream = null;

            try {
                // Creates the VaktindeSound directory before writing, since FileOutputStream does
                // not create missing parent directories.
                File link = new File(context.getExternalCacheDir(), "VaktindeSound");
                if (!link.exists()) {
                    link.mkdirs();
                }

                URL url = new URL(strings[0]);
                // This connection is used only to read the content length; the bytes come from the
                // separate connection that url.openStream() opens.
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                // getContentLength returns -1 when the server sends no length; progress is then
                // never published and the dialog stays at 0.
                int lenghtOfFile = urlConnection.getContentLength();

                // downlod the file
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                File output = new File(sdcard, "VaktindeSound" + "/" + sound.getName() + ".mp3");

                outputStream = new FileOutputStream(output);

                byte data[] = new byte[1024];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;

                    if (lenghtOfFile > 0) {
                        // total is a long, so total * 100 stays in range for large files; 256000
                        // of 1024000 bytes gives 25600000 / 1024000 = 25.
                        Integer percetage = (int) ((total * 100) / lenghtOfFile);
                        publishProgress(percetage);
                    }

                    outputStream.write(data, 0, count);
                }
                // The streams are closed here on success and again by closeQuietly in finally;
                // closing an already closed stream has no effect.
                outputStream.flush();
                outputStream.close();
                input.close();
            } catch (IOException e) {
                e.printStackTrace();

                // remove the partially written file
                File file = new File(sdcard, "VaktindeSound" + "/" + sound.getName() + ".mp3");

                if (file.exists()) {
                    boolean deleted = file.delete();
                    Log.d("Silindi", "VaktindeSound" + "/" + sound.getName() + ".mp3 " + deleted);
                }
            } finally {
                closeQuietly(outputStream);
                closeQuietly(input);
            }
            // The result is not read; onPostExecute only dismisses the dialog and rebinds.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the single percent passed to publishProgress, between 0 and 100.
            Integer percent = values[0];
            progressDialog.setProgress(percent);
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();

            // Rebinding makes getView call loadImage, which sets isExists and hides the download
            // icon once the file is on disk.
            updateResults(myList);
        }
    }

    /**
     * Close errors are swallowed so that cleanup in finally cannot throw over the result of the
     * try block.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Checks for VaktindeSound/<name>.mp3 in the external cache, sets the item's isExists to
     * match, and shows the download icon only when the file is missing.
     */
    private void loadImage(int position, ImageView imageView) {
        File sdcard = context.getExternalCacheDir();
        File file = new File(sdcard, "VaktindeSound" + "/" + myList.get(position).getName() + ".mp3");
        if (!file.exists()) {
            myList.get(position).setExists(false);
            imageView.setVisibility(View.VISIBLE);
        } else {
            myList.get(position).setExists(true);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms the choice: with nothing selected it shows a toast and stays; otherwise it passes
     * the index to the host fragment's setter for row, stops any preview and calls onBackPressed.
     */
    @Override
    public void onClick(View view) {
        if (isStartFragment) {
            // position is an index into myList; the start flow hands it only to beginFragment3 and
            // saves nothing itself.
            Integer position = getSelectSoundPosition();

            if (position == null) {
                Toast.makeText(context, Utility.getInstance(context).getString(R.string.toast_sound_adapter_2), Toast.LENGTH_SHORT).show();
            } else {
                switch (row) {
                    case 1:
                        beginFragment3.setSes_1(position);
                        break;
                    case 2:
                        beginFragment3.setSes_2(position);
                        break;
                    case 3:
                        beginFragment3.setSes_3(position);
                        break;
                    case 4:
                        beginFragment3.setSes_4(position);
                        break;
                    case 5:
                        beginFragment3.setSes_5(position);
                        break;
                    case 6:
                        beginFragment3.setSes_6(position);
                        break;
                    case 7:
                        beginFragment3.setSes_7(position);
                        break;
                    case 8:
                        beginFragment3.setSes_8(position);
                        break;
                    case 9:
                        beginFragment3.setSes_9(position);
                        break;
                    case 10:
                        beginFragment3.setSes_10(position);
                        break;
                    case 11:
                        beginFragment3.setSes_11(position);
                        break;
                }

                // Stopping before leaving keeps the preview from playing on after the list closes.
                stopMediaPlayer();

                context.onBackPressed();
            }
        } else {
            Integer position = getSelectSoundPosition();

            if (position == null) {
                Toast.makeText(context, Utility.getInstance(context).getString(R.string.toast_sound_adapter_2), Toast.LENGTH_SHORT).show();
            } else {
                switch (row) {
                    case 1:
                        bildirimAyarlariFragment.setSes_1(position);
                        break;
                    case 2:
                        bildirimAyarlariFragment.setSes_2(position);
                        break;
                    case 3:
                        bildirimAyarlariFragment.setSes_3(position);
                        break;
                    case 4:
                        bildirimAyarlariFragment.setSes_4(position);
                        break;
                    case 5:
                        bildirimAyarlariFragment.setSes_5(position);
                        break;
                    case 6:
                        bildirimAyarlariFragment.setSes_6(position);
                        break;
                    case 7:
                        bildirimAyarlariFragment.setSes_7(position);
                        break;
                    case 8:
                        bildirimAyarlariFragment.setSes_8(position);
                        break;
                    case 9:
                        bildirimAyarlariFragment.setSes_9(position);
                        break;
                    case 10:
                        bildirimAyarlariFragment.setSes_10(position);
                        break;
                    case 11:
                        bildirimAyarlariFragment.setSes_11(position);
                        break;
                }

                // Only the settings flow persists the index, under key tv_ses_<row>, so row 3
                // saves under tv_ses_3.
                SettingDB.getInstance(context).duzenle("tv_ses_" + row, position);

                stopMediaPlayer();

                context.onBackPressed();
            }
        }
    }

    /**
     * Returns the first selected index, or null when none is selected; the check listener keeps at
     * most one item selected.
     */
    private Integer getSelectSoundPosition() {
        for (int i = 0; i < myList.size(); i++) {
            if (myList.get(i).isSelected()) {
                return i;
            }
        }
        return null;
    }
}

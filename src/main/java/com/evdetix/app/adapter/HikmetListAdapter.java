/*
 * Shows a list of remote images, each loaded with Glide from a base URL string, a subpath chosen
 * by type, the model's link, and ".jpg". The share button runs ImageSaveTask, which downloads the
 * same image into the external cache under Hikmetname/<subpath>, or reuses a cached copy. On the
 * UI thread it then decodes the file, draws the app name and a 100x100 icon at the bottom-right,
 * saves the result to MediaStore, and opens a share chooser. The caller's ProgressBar is shown
 * when a task is created and hidden when it finishes. On Android M and above the share needs
 * WRITE_EXTERNAL_STORAGE, and a tap without it only requests the permission.
 */
package com.evdetix.app.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evdetix.app.R;
import com.evdetix.app.entity.hikmetname.HikmetModel;
import com.evdetix.app.net.Utility;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class HikmetListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<HikmetModel> myList;
    private Activity context;
    /**
     * Set once in the constructor from type 0 to 3; any other type leaves it null, and string
     * concatenation then puts "null" into every URL and cache path.
     */
    private String urlSting;
    /**
     * A single view shared by every ImageSaveTask started from this adapter.
     */
    private ProgressBar circle_loading_view;

    public HikmetListAdapter(Activity context, List<HikmetModel> myList, int type, ProgressBar circle_loading_view) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        this.myList = myList;
        this.context = context;
        this.circle_loading_view = circle_loading_view;

        // For example, type 1 with link "abc" yields base + "hadis/abc.jpg", and the cache file
        // becomes Hikmetname/hadis/abc.jpg.
        if (type == 0) {
            urlSting = "ayet/";
        } else if (type == 1) {
            urlSting = "hadis/";
        } else if (type == 2) {
            urlSting = "en/ayet/";
        } else if (type == 3) {
            urlSting = "en/hadis/";
        }
    }

    public List<HikmetModel> getMyList() {
        return myList;
    }

    private void updateResults(List<HikmetModel> results) {
        myList = results;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View line;
        // Each call inflates a new row and starts a new Glide request for it, with convertView
        // unused.
        line = layoutInflater.inflate(R.layout.list_view_item_hikmet, null);

        ProgressBar pb_1 = line.findViewById(R.id.pb_1);
        ImageView iv_image = line.findViewById(R.id.iv_image);
        LinearLayout ll_paylas = line.findViewById(R.id.ll_paylas);

        // The row spinner is hidden in onResourceReady and in onLoadFailed.
        pb_1.setVisibility(View.VISIBLE);

        Glide.with(context)
                .load(Utility.getInstance(context).getString(R.string.api_hikmetname) + urlSting + myList.get(position).getLink() + ".jpg")
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pb_1.setVisibility(View.GONE);
                        // Returning false lets Glide go on with its normal handling of the target
                        // after the spinner is hidden.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pb_1.setVisibility(View.GONE);
                        return false;
                    }
                }).into(iv_image);

        ll_paylas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1; this tap only asks for the permission, and the user has
                        // to tap again once it is granted.
                        context.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        // Created on the UI thread, where the task constructor shows
                        // circle_loading_view before execute starts the background work.
                        ImageSaveTask isv = new ImageSaveTask(context, myList.get(position));
                        isv.execute("");
                    }
                } else {
                    ImageSaveTask isv = new ImageSaveTask(context, myList.get(position));
                    isv.execute("");
                }
            }
        });

        return line;
    }


    /**
     * Non-static inner class, so it reads the adapter's urlSting and circle_loading_view directly.
     */
    public class ImageSaveTask extends AsyncTask<String, Integer, File> {
        private Context context;
        private HikmetModel hikmetModel;

        public ImageSaveTask(Context context, HikmetModel hikmetModel) {
            this.context = context;
            this.hikmetModel = hikmetModel;

            circle_loading_view.setVisibility(View.VISIBLE);
        }

        @Override
        protected File doInBackground(String... params) {

            try {

                // mkdirs creates Hikmetname and the type subfolder in one call; its result is not
                // checked.
                File folder = new File(context.getExternalCacheDir(), "Hikmetname/" + urlSting);

                if (!folder.exists()) {
                    folder.mkdirs();
                }

                File imm = new File(context.getExternalCacheDir(), "Hikmetname/" + urlSting + hikmetModel.getLink() + ".jpg");
                // An existing cache file skips the network entirely and reports 100 percent
                // progress.
                if (!imm.exists()) {

                    URL url = new URL(Utility.getInstance(context).getString(R.string.api_hikmetname) + urlSting + hikmetModel.getLink() + ".jpg");

                    // This connection is opened to read the content length, while the bytes come
                    // from a second stream opened by url.openStream().
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    // Görseli İndirme
                    int fileLength = connection.getContentLength();

                    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                         FileOutputStream output = new FileOutputStream(imm)) {

                        // Copies in 4096-byte chunks; for example, after 4096 of 8192 bytes the
                        // progress is 4096*100/8192 = 50.
                        byte data[] = new byte[4096];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            publishProgress((int) (total * 100 / fileLength));
                            output.write(data, 0, count);
                        }

                        output.flush();
                        output.close();
                        input.close();
                    } finally {
                        // Disconnects the connection used for the length lookup, whether or not
                        // the copy succeeded.
                        if (connection instanceof HttpURLConnection) {
                            ((HttpURLConnection) connection).disconnect();
                        }
                    }
                } else {
                    publishProgress(100);
                }
            } catch (IOException e) {
                // A failed download deletes any partial file, so the next tap downloads again
                // instead of treating the fragment as a cached copy.
                e.printStackTrace();

                File imm = new File(context.getExternalCacheDir(), "Hikmetname/" + urlSting + hikmetModel.getLink() + ".jpg");
                if (imm.exists()) {

                    Boolean deleted = imm.delete();
                    Log.d("Silindi", "Hikmetname/" + urlSting + hikmetModel.getLink() + ".jpg " + deleted);
                }
            }

            // The same path is returned in every case; onPostExecute decides by checking whether
            // the file exists.
            File imm = new File(context.getExternalCacheDir(), "Hikmetname/" + urlSting + hikmetModel.getLink() + ".jpg");
            return imm;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(File imm) {
            super.onPostExecute(imm);

            Log.e("Hata", urlSting + hikmetModel.getLink());
            // Decoding and watermarking run on the UI thread; a missing file or one that cannot be
            // decoded ends in the toast.
            Bitmap bitmap = imm.exists() ? addWaterMark(imm) : null;
            if (bitmap != null) {
                paylasMesaj(bitmap);

            } else {
                Toast.makeText(context, Utility.getInstance(context).getString(R.string.tebrik_toast_1), Toast.LENGTH_SHORT).show();
            }
            // Hidden on both the share and the toast outcomes.
            circle_loading_view.setVisibility(View.GONE);
        }
    }

    private Bitmap addWaterMark(File file) {
        // A file that does not decode is deleted, so the next attempt downloads it again, and null
        // tells the caller to show the toast.
        Bitmap src = BitmapFactory.decodeFile(file.getPath());
        if (src == null) {
            file.delete();
            return null;
        }

        int w = src.getWidth();
        int h = src.getHeight();
        // The decoded bitmap is copied onto a new bitmap of the same size and config, because
        // Canvas needs a mutable bitmap to draw on.
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

// initialize your paint and Typeface
        Typeface tfBebas = ResourcesCompat.getFont(context, R.font.flexo_bold); //Custom Font
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30); //any size
        paint.setTypeface(tfBebas); //using setTypeface method

        String myWaterMark = Utility.getInstance(context).getString(R.string.app_name);

        Rect rectText = new Rect();
        paint.getTextBounds(myWaterMark, 0, myWaterMark.length(), rectText);

// initialize your bitmap of the logo
        Bitmap logo = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.main_icon), 100, 100, false);
        // The text ends 10 px left of the logo with its baseline 25 px above the bottom; for
        // example, w=1000 with 200 px of text starts it at 1000-200-100-10 = 690.
        canvas.drawText(myWaterMark, w - rectText.width() - logo.getWidth() - 10, h - 25, paint);
        // The scaled logo fills the bottom-right 100x100 square, at (w-100, h-100).
        canvas.drawBitmap(logo, w - 100, h - 100, null);

        return result;
    }

    private void paylasMesaj(Bitmap image) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // EXTRA_STREAM carries the MediaStore URI of the watermarked copy, not the cached file.
        shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(context, image));
        context.startActivity(Intent.createChooser(shareIntent, Utility.getInstance(context).getString(R.string.app_name)));

    }

    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // insertImage stores the bitmap in the shared image collection with the title "Title" and
        // returns its content URI as a string, which is parsed into a Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        Uri uri = Uri.parse(path);
        return uri;
    }
}

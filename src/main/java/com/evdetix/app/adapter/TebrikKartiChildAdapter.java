/*
 * Shows greeting-card images in a list and lets the user share a watermarked copy of one. Each row
 * loads its JPEG with Glide from a base URL string plus the card's link plus ".jpg". Tapping the
 * share card first checks the storage permission on API 23 and above, then starts ImageSaveTask.
 * That task downloads the same URL into the external cache under TebrikKarti/, or reuses a file
 * already there. Back on the UI thread it stamps the app name and logo onto the image, inserts the
 * result into MediaStore, and opens a share chooser, or shows a toast if no usable file was
 * produced.
 */
package com.evdetix.app.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.evdetix.app.R;
import com.evdetix.app.constants.GlideApp;
import com.evdetix.app.entity.json.TebriKarti;
import com.evdetix.app.net.Utility;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class TebrikKartiChildAdapter extends BaseAdapter {
    /**
     * Backing list of cards; getCount and getView read it by position, and the click listeners
     * read it when the tap arrives.
     */
    private List<TebriKarti> myList;
    private Activity context;
    private LayoutInflater layoutInflater;

    public TebrikKartiChildAdapter(Activity context, List<TebriKarti> myList) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
    }

    public List<TebriKarti> getMyList() {
        return myList;
    }

    /**
     * Replaces the backing list and asks the attached list view to redraw from it.
     */
    private void updateResults(List<TebriKarti> myList) {
        this.myList = myList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the card, so a caller wanting the card must go through
        // getMyList().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // reused.
        View listViewItem = layoutInflater.inflate(R.layout.list_view_item_tebrik_karti_child, null);
        CardView cv_paylas = listViewItem.findViewById(R.id.cv_paylas);
        ImageView iv_main_resim = listViewItem.findViewById(R.id.iv_main_resim);

        // Same URL formula as the download in doInBackground, so the preview and the shared file
        // come from one address, e.g. link "bayram/kart1" gives base + "bayram/kart1.jpg".
        Uri siteUri = Uri.parse(Utility.getInstance(context).getString(R.string.api_tebrik_karti) + myList.get(position).getLink() + ".jpg");
        GlideApp.with(context).load(siteUri).fitCenter().into(iv_main_resim);

        cv_paylas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks exist only from API 23; older versions grant the
                // permission at install, so the task starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Requests the permission with request code 1 and returns without starting
                        // the task for this tap.
                        context.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        new ImageSaveTask(context, myList.get(position)).execute("");
                    }
                } else {
                    new ImageSaveTask(context, myList.get(position)).execute("");
                }
            }
        });

        return listViewItem;
    }

    @SuppressLint("StaticFieldLeak")
    public class ImageSaveTask extends AsyncTask<String, Void, Void> {
        private Context context;
        private TebriKarti tebriKarti;

        public ImageSaveTask(Context context, TebriKarti tebriKarti) {
            this.context = context;
            this.tebriKarti = tebriKarti;
        }

        @Override
        protected Void doInBackground(String... uri) {
            try {
                // The folder is the part of the link before the first "/", e.g. "bayram/kart1"
                // gives TebrikKarti/bayram/; a link with no "/" makes substring throw, which the
                // catch below logs.
                File directory = new File(context.getExternalCacheDir(), "TebrikKarti/" + tebriKarti.getLink().substring(0, tebriKarti.getLink().indexOf("/")) + "/");
                if (!directory.exists())
                    directory.mkdirs();

                File controlFile = new File(context.getExternalCacheDir(), "TebrikKarti/" + tebriKarti.getLink() + ".jpg");
                // A file already in the cache skips the download, and onPostExecute shares that
                // cached copy.
                if (controlFile.exists()) return null;

                // Dosya içeriğini çekiyoruz.
                URL url = new URL(context.getResources().getString(R.string.api_tebrik_karti) + tebriKarti.getLink() + ".jpg");
                URLConnection connection = url.openConnection();
                connection.connect();

                // İçeriği okuyoruz.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                try {
                    // Writing to a .tmp name means the .jpg path appears only after a complete
                    // copy, so a cut-off download never passes the exists checks.
                    File file = new File(context.getExternalCacheDir(), "TebrikKarti/" + tebriKarti.getLink() + ".jpg.tmp");
                    OutputStream output = new FileOutputStream(file);
                    try {
                        byte data[] = new byte[4096];
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }
                        output.flush();
                    } finally {
                        output.close();
                    }
                    // The rename result is not checked; if it fails the .jpg stays absent and
                    // onPostExecute shows the toast.
                    file.renameTo(controlFile);
                } finally {
                    input.close();
                }
            } catch (Exception e) {
                // Network, file and link errors are only logged; the outcome is judged afterwards
                // solely by whether the .jpg exists.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            File file = new File(context.getExternalCacheDir(), "TebrikKarti/" + tebriKarti.getLink() + ".jpg");
            if (file.exists()) {
                Bitmap bitmap = addWaterMark(file);
                // A null bitmap means the cached file could not be decoded; deleting it lets the
                // next tap download it again.
                if (bitmap != null) {
                    paylasMesaj(bitmap);
                } else {
                    file.delete();
                    Toast.makeText(context, Utility.getInstance(context).getString(R.string.tebrik_toast_1), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, Utility.getInstance(context).getString(R.string.tebrik_toast_1), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the image into a new bitmap of the same size and config and draws white 30px app-name
     * text to the left of a 100x100 logo in the bottom-right corner. For an 800x600 image with a
     * 150px-wide text, x = 800-150-100-10 = 540, the text baseline sits at y = 575, and the logo
     * is drawn at (700, 500). Returns null only when the file does not decode.
     */
    private Bitmap addWaterMark(File file) {
        Bitmap source = BitmapFactory.decodeFile(file.getPath());
        if (source == null) return null;

        int w = source.getWidth();
        int h = source.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, source.getConfig());  // yeni bartmap oluşturduğumuz kod alanı
        Canvas canvas = new Canvas(bitmap); // çizim aşaması için gerekli
        canvas.drawBitmap(source, 0, 0, null);

        Typeface font = ResourcesCompat.getFont(context, R.font.flexo_bold);
        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(Color.WHITE);
        paintText.setTextSize(30);
        paintText.setTypeface(font);

        String text = Utility.getInstance(context).getString(R.string.app_name);
        Rect bounds = new Rect();
        paintText.getTextBounds(text, 0, text.length(), bounds);

        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon);
        Bitmap logo = Bitmap.createScaledBitmap(logoBitmap, 100, 100, false);

        int x = w - bounds.width() - logo.getWidth() - 10;
        int y = h - 25;

        canvas.drawText(text, x, y, paintText);
        canvas.drawBitmap(logo, w - 100, h - 100, null);

        return bitmap;
    }

    /**
     * Sends the bitmap's MediaStore Uri through an ACTION_SEND chooser titled with the app name.
     */
    private void paylasMesaj(Bitmap bitmap) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(context, bitmap));
        context.startActivity(Intent.createChooser(shareIntent, Utility.getInstance(context).getString(R.string.app_name)));
    }

    /**
     * Saves the bitmap as a new MediaStore image titled "Title" and returns its content Uri parsed
     * from the path insertImage reports.
     */
    private Uri getImageUri(Context sContext, Bitmap sInImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        sInImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(sContext.getContentResolver(), sInImage, "Title", null);
        return Uri.parse(path);
    }
}

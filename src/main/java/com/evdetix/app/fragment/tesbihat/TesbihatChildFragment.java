/*
 * Shows a swipeable pager of numbered PNG pages for the prayer chosen by the HangiNamaz passed at
 * construction, and keeps each page as a file in the app's external cache folder. onCreateView
 * builds five URL arrays from the api_tesbihat string, sets the title and calls loadImage.
 * loadImage passes only the URLs whose cache file is absent to GetImage, which downloads and
 * writes them in the background behind a progress dialog and then rebuilds the adapter. The
 * pager's page count comes from the array length, but each page reads its bitmap from the cache
 * file for its 1-based position, so a page whose file is missing shows empty.
 */
package com.evdetix.app.fragment.tesbihat;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.R;
import com.evdetix.app.enums.HangiNamaz;
import com.evdetix.app.net.Utility;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TesbihatChildFragment extends Fragment {

    private View view;
    private ImagePageAtapter imagePageAtapter;
    /**
     * Set only by the one-argument constructor. When it is null, no title is set, nothing is
     * downloaded and the adapter reports zero pages.
     */
    private HangiNamaz hangiNamaz;
    private ViewPager vp_tesbihat;

    /**
     * Filled in onCreateView. Index i holds page i+1, and each array's length (15, 10, 13, 13 and
     * 10) sets both how many cache files loadImage checks and how many pages the pager shows.
     */
    private String[] urlDiziSabah;
    private String[] urlDiziOgle;
    private String[] urlDiziIkindi;
    private String[] urlDiziAksam;
    private String[] urlDiziYatsi;

    /**
     * Leaves hangiNamaz null, which gives an empty pager.
     */
    public TesbihatChildFragment() {
    }

    public TesbihatChildFragment(HangiNamaz hangiNamaz) {
        this.hangiNamaz = hangiNamaz;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_tesbihat_child, container, false);
        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        ImageView iv_menu_btn = view.findViewById(R.id.iv_menu_btn);
        TextView tv_baslik = view.findViewById(R.id.tv_baslik);

        vp_tesbihat = view.findViewById(R.id.vp_tesbihat);

        // Each URL is the api_tesbihat string plus a folder and "n.png". The n here must match the
        // numeric suffix that loadImage and instantiateItem use for the cache file names.
        urlDiziSabah = new String[]{Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "sabah/1.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "sabah/2.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "sabah/3.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "sabah/4.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "sabah/5.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "sabah/6.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "sabah/7.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "sabah/8.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "sabah/9.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "sabah/10.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "sabah/11.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "sabah/12.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "sabah/13.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "sabah/14.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "sabah/15.png"};

        urlDiziOgle = new String[]{Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "oglen/1.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "oglen/2.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "oglen/3.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "oglen/4.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "oglen/5.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "oglen/6.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "oglen/7.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "oglen/8.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "oglen/9.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "oglen/10.png"};

        urlDiziIkindi = new String[]{Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "ikindi/1.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "ikindi/2.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "ikindi/3.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "ikindi/4.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "ikindi/5.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "ikindi/6.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "ikindi/7.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "ikindi/8.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "ikindi/9.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "ikindi/10.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "ikindi/11.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "ikindi/12.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "ikindi/13.png"};

        urlDiziAksam = new String[]{Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "aksam/1.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "aksam/2.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "aksam/3.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "aksam/4.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "aksam/5.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "aksam/6.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "aksam/7.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "aksam/8.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "aksam/9.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "aksam/10.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "aksam/11.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "aksam/12.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "aksam/13.png"};

        urlDiziYatsi = new String[]{Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "yatsi/1.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "yatsi/2.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "yatsi/3.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "yatsi/4.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "yatsi/5.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "yatsi/6.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "yatsi/7.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "yatsi/8.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "yatsi/9.png",
                Utility.getInstance(view.getContext()).getString(R.string.api_tesbihat) + "yatsi/10.png"};

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        // An enum value with no case here sets no title and starts no download.
        if (hangiNamaz != null) {
            switch (hangiNamaz) {
                case SABAH_NAMAZI:
                    tv_baslik.setText(Utility.getInstance(view.getContext()).getString(R.string.t_sabah));
                    loadImage(urlDiziSabah);
                    break;
                case OGLE_NAMAZI:
                    tv_baslik.setText(Utility.getInstance(view.getContext()).getString(R.string.t_ogle));
                    loadImage(urlDiziOgle);
                    break;
                case IKINDI_NAMAZI:
                    tv_baslik.setText(Utility.getInstance(view.getContext()).getString(R.string.t_ikindi));
                    loadImage(urlDiziIkindi);
                    break;
                case AKSAM_NAMAZI:
                    tv_baslik.setText(Utility.getInstance(view.getContext()).getString(R.string.t_aksam));
                    loadImage(urlDiziAksam);
                    break;
                case YATSI_NAMAZI:
                    tv_baslik.setText(Utility.getInstance(view.getContext()).getString(R.string.t_yatsi));
                    loadImage(urlDiziYatsi);
                    break;

            }
        }


        // The adapter is set at once, so pages already cached show while a download runs. GetImage
        // replaces it when it finishes.
        imagePageAtapter = new ImagePageAtapter(view.getContext());
        vp_tesbihat.setAdapter(imagePageAtapter);


        return view;
    }

    /**
     * Example: with the 15 morning URLs and cache files _1 to _10 present, urlListe gets URLs 11
     * to 15 and GetImage starts with listSize 5. When every file exists, no task starts and no
     * dialog appears.
     */
    private void loadImage(String[] str) {
        List<String> urlListe = new ArrayList<>();
        urlListe.clear();
        File dir;
        for (int i = 1; i <= str.length; i++) {

            // Despite its name, this is the cache file for page i: the enum's getValue(), an
            // underscore, i and ".png", inside the cache subfolder.
            dir = new File(getActivity().getExternalCacheDir(), "VaktindeApp/" + hangiNamaz.getValue() + "_" + i + ".png");

            if (!dir.exists()) {
                urlListe.add(str[i - 1]);
                Log.e("Veri", "dosya yok " + dir.getPath());
            } else {
                Log.e("Veri", "dosya var " + dir.getPath());
            }
        }

        // The list is copied into an array because execute takes its URLs as a String varargs
        // array.
        String[] urlDizi = new String[urlListe.size()];
        for (int i = 0; i < urlListe.size(); i++) {
            urlDizi[i] = urlListe.get(i);
        }

        if (urlDizi.length > 0)
            new GetImage(urlDizi.length, hangiNamaz).execute(urlDizi);
    }

    /**
     * A background task that takes the URL strings and reports, as its progress, the count of URLs
     * handled so far. Its result is always null.
     */
    class GetImage extends AsyncTask<String, Integer, String> {

        private ProgressDialog progressDialog;
        /**
         * The dialog's maximum. It equals the number of URLs passed to execute, so the last
         * progress value fills the bar.
         */
        private int listSize;
        private HangiNamaz hangiNamaz;

        public GetImage(int listSize, HangiNamaz hangiNamaz) {
            this.listSize = listSize;
            this.hangiNamaz = hangiNamaz;
        }

        @Override
        protected String doInBackground(String... strings) {

            // Runs 1-based so the loop index can serve as the progress value. The file suffix is
            // the page number at the end of the URL, as only the missing pages are passed in.
            for (int i = 1; i <= strings.length; i++) {
                try {
                    URL url = new URL(strings[i - 1]);
                    Bitmap bmp;
                    // try-with-resources closes the connection stream once decoding is done. If
                    // decodeStream returns null, the compress call below throws; the finally block
                    // then deletes the new file and the outer catch logs the error, so the page
                    // still counts as missing next time.
                    try (InputStream in = url.openConnection().getInputStream()) {
                        bmp = BitmapFactory.decodeStream(in);
                    }


                    // FileOutputStream does not create parent folders, so the subfolder must exist
                    // before the first write.
                    File dir = new File(getActivity().getExternalCacheDir(), "VaktindeApp");
                    if (!dir.exists())
                        dir.mkdirs();

                    // Example: for a URL ending in sabah/7.png, getName gives "7.png", so the file
                    // is getValue()_7.png. This is the same name that loadImage checks and
                    // instantiateItem reads.
                    File file = new File(getActivity().getExternalCacheDir(), "VaktindeApp/" + hangiNamaz.getValue() + "_" + new File(url.getPath()).getName());

                    // The file is kept only when compress reports success. Otherwise it is
                    // deleted, so a partly written file is never shown and is fetched again next
                    // time.
                    boolean saved = false;
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // PNG is lossless, so Android ignores the quality value of 90 for this
                        // format.
                        if (bmp.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                            out.flush();
                            out.close();
                            saved = true;
                        }
                    } finally {
                        if (!saved) {
                            file.delete();
                            out.close();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Progress is published after every URL, whether it succeeded or failed, so the
                // bar always reaches listSize.
                publishProgress(i);

            }
            progressDialog.dismiss();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground. The dialog cannot be dismissed by the
            // user and shows a horizontal bar from 0 to listSize.
            progressDialog = new ProgressDialog(view.getContext());
            progressDialog.setMax(listSize);
            progressDialog.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
            progressDialog.setMessage(Utility.getInstance(view.getContext()).getString(R.string.progress_dialog1));

            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A fresh adapter makes the ViewPager create its pages again, so they read the files
            // just written.
            imagePageAtapter = new ImagePageAtapter(view.getContext());
            vp_tesbihat.setAdapter(imagePageAtapter);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // values[0] is the 1-based loop index from doInBackground, meaning the number of URLs
            // processed so far.
            int progress = values[0];
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Builds each page from the cache file for its position and never uses the URLs themselves.
     */
    class ImagePageAtapter extends PagerAdapter {

        private Context mContext;

        public ImagePageAtapter(Context context) {
            this.mContext = context;
        }

        /**
         * The count is the full length of the URL array, not the number of cached files, so pages
         * still missing are shown empty.
         */
        @Override
        public int getCount() {
            if (hangiNamaz == null)
                return 0;
            switch (hangiNamaz) {
                case SABAH_NAMAZI:
                    return urlDiziSabah.length;

                case OGLE_NAMAZI:
                    return urlDiziOgle.length;

                case IKINDI_NAMAZI:
                    return urlDiziIkindi.length;

                case AKSAM_NAMAZI:
                    return urlDiziAksam.length;

                case YATSI_NAMAZI:
                    return urlDiziYatsi.length;

                default:
                    return 0;
            }
        }


        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page's root view as its key, so the key matches only its
            // own view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup group = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_pager_tesbihat_image_layout, container, false);
            PhotoView iv_tebihat = group.findViewById(R.id.iv_tebihat);


            File file;

            // Pager positions start at 0 and file names at 1, so position 2 reads the _3.png file.
            file = new File(getActivity().getExternalCacheDir(), "VaktindeApp/" + hangiNamaz.getValue() + "_" + (position + 1) + ".png");
            // If the file is missing, the PhotoView is left without an image.
            if (file.exists()) {
                iv_tebihat.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            }

            container.addView(group);
            return group;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view, since the key object is the view that instantiateItem
            // added.
            container.removeView((View) object);
        }
    }
}

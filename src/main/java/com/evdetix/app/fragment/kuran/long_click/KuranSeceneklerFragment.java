/*
 * Shows an options dialog for one long-clicked ayet and carries out the chosen action: open its
 * sure's tefsir text, add it to KuranYerimleriDB, play its recitation, fetch recitations, or share
 * it as text or as a rendered image. The button handlers in onCreateView read files under the
 * external cache dir and the three AsyncTask inner classes write them, so both sides build the
 * same paths: KuranTefsir/<sureno>.txt and KuranSound/<link>/<sureno>_<ayetno>.mp3. The tasks use
 * the fragment's view, kuranAyet, kuranView, position and adapters, so they rely on onCreateView
 * having run and on the fields set by one of the argument constructors. Playback in every instance
 * goes through one static MediaPlayer.
 */
package com.evdetix.app.fragment.kuran.long_click;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.adapter.kuran.CuzListAdapter;
import com.evdetix.app.adapter.kuran.SayfaListAdapter;
import com.evdetix.app.adapter.kuran.SureListAdapter;
import com.evdetix.app.data.KuranYerimleriDB;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.json.KuranAyet;
import com.evdetix.app.entity.json.KuranMeal;
import com.evdetix.app.entity.json.KuranSound;
import com.evdetix.app.enums.KuranView;
import com.evdetix.app.net.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Built with one of the three argument constructors, each of which sets exactly one adapter; the
 * play paths call the adapter that matches kuranView, so the adapter passed in must belong to the
 * same view type.
 */
public class KuranSeceneklerFragment extends DialogFragment {

    /**
     * Root of the inflated layout, assigned in onCreateView; the image helpers and all three tasks
     * take their Context from it, so none of them may run before the view exists.
     */
    private View view;
    /**
     * Selects which adapter receives setReadingTextColor once playback starts: SURE uses
     * sureListAdapter, CUZ uses cuzListAdapter and SAYFA uses sayfaListAdapter.
     */
    private KuranView kuranView;
    private KuranAyet kuranAyet;
    /**
     * One inner list per meal source, each indexed like the adapter rows, so entry position of
     * every inner list holds this ayet's meal in that source.
     */
    private List<List<KuranMeal>> mainKuranMealList;
    /**
     * Its link gives the folder segment in KuranSound/<link> and the path segment after api_kuran
     * in the download URL, so each reciter has a separate cache.
     */
    private KuranSound kuranSound;
    /** One player for every options dialog, so a verse played from one stops the one before. */
    private static MediaPlayer kuranSoundMP;
    private SureListAdapter sureListAdapter;
    private CuzListAdapter cuzListAdapter;
    private SayfaListAdapter sayfaListAdapter;
    /**
     * Row index of this ayet in whichever adapter was passed; the image share also uses it as the
     * index into each inner list of mainKuranMealList.
     */
    private int position;

    /**
     * The fragment framework calls this to re-create the dialog; every field stays null, and
     * onCreateView handles that case by dismissing.
     */
    public KuranSeceneklerFragment() {
    }

    /**
     * SURE-view constructor: only sureListAdapter is set, so cuzListAdapter and sayfaListAdapter
     * stay null and playback can highlight a row only while kuranView is SURE.
     */
    public KuranSeceneklerFragment(KuranView kuranView, KuranAyet kuranAyet, List<List<KuranMeal>> mainKuranMealList, KuranSound kuranSound, SureListAdapter sureListAdapter, int position) {
        this.kuranView = kuranView;
        this.kuranAyet = kuranAyet;
        this.kuranSound = kuranSound;
        this.sureListAdapter = sureListAdapter;
        this.position = position;
        this.mainKuranMealList = mainKuranMealList;
    }

    /**
     * CUZ-view constructor: only cuzListAdapter is set, so playback can highlight a row only while
     * kuranView is CUZ.
     */
    public KuranSeceneklerFragment(KuranView kuranView, KuranAyet kuranAyet, List<List<KuranMeal>> mainKuranMealList, KuranSound kuranSound, int position, CuzListAdapter cuzListAdapter) {
        this.kuranView = kuranView;
        this.kuranAyet = kuranAyet;
        this.kuranSound = kuranSound;
        this.cuzListAdapter = cuzListAdapter;
        this.position = position;
        this.mainKuranMealList = mainKuranMealList;
    }

    /**
     * SAYFA-view constructor: only sayfaListAdapter is set, so playback can highlight a row only
     * while kuranView is SAYFA.
     */
    public KuranSeceneklerFragment(KuranView kuranView, KuranAyet kuranAyet, List<List<KuranMeal>> mainKuranMealList, KuranSound kuranSound, int position, SayfaListAdapter sayfaListAdapter) {
        this.kuranView = kuranView;
        this.kuranAyet = kuranAyet;
        this.kuranSound = kuranSound;
        this.sayfaListAdapter = sayfaListAdapter;
        this.position = position;
        this.mainKuranMealList = mainKuranMealList;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the dialog window span the full screen width while its height fits the content;
        // this runs in onStart, after the dialog and its window have been created.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. When there is no active network it returns false, and every download path then
     * shows the vakit_update_2 toast instead of the confirm dialog.
     */
    private boolean internetErisimi() {
        ConnectivityManager kontrol = (ConnectivityManager) view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return (kontrol.getActiveNetworkInfo() != null && kontrol.getActiveNetworkInfo().isAvailable() && kontrol.getActiveNetworkInfo().isConnected());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog the system re-creates has no ayet, sound nor list; it closes itself.
        if (kuranAyet == null) {
            dismiss();
            return null;
        }
        view = inflater.inflate(R.layout.fragment_kuran_secenekler, container, false);

        TextView sure = view.findViewById(R.id.tv_sure);
        LinearLayout tefsir = view.findViewById(R.id.ll_btn_1);
        LinearLayout kaydet = view.findViewById(R.id.ll_btn_2);
        LinearLayout ses = view.findViewById(R.id.ll_btn_3);
        LinearLayout sureses = view.findViewById(R.id.ll_btn_4);
        LinearLayout paylas = view.findViewById(R.id.ll_btn_5);
        LinearLayout foto = view.findViewById(R.id.ll_btn_6);

        // The shared player is created once and reused afterwards; each play calls reset first, so
        // a new data source can be set whether the previous verse is still playing or has
        // finished.
        if (kuranSoundMP == null) kuranSoundMP = new MediaPlayer();

        // Reads and parses the whole raw kuran JSON into a list of every ayet each time the dialog
        // opens; only the paylas handler uses it, to collect the ayets of this sure.
        String kuranKutuphane = Utility.getInstance(view.getContext()).convertJsonData(view.getContext().getResources().openRawResource(R.raw.kuran));
        Gson gson = new Gson();
        List<KuranAyet> allAyetList = gson.fromJson(kuranKutuphane, new TypeToken<ArrayList<KuranAyet>>() {
        }.getType());

        // Header text, e.g. sure_adi "A" and ayetno 5 give "A 5. Ayet".
        sure.setText(kuranAyet.getSure_adi() + " " + kuranAyet.getAyetno() + ". Ayet");
        tefsir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tefsir is cached per sure, not per ayet, so one download serves every ayet
                // of that sure; this path must match the one GetDowlandTefsir writes.
                File tefsir = new File(view.getContext().getExternalCacheDir(), "KuranTefsir/" + kuranAyet.getSureno() + ".txt");
                // A missing file is fetched only after the user confirms and only while online;
                // with no connection a toast is shown and nothing is downloaded.
                if (!tefsir.exists()) {
                    if (internetErisimi()) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                        dialog.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
                        dialog.setMessage(Utility.getInstance(view.getContext()).getString(R.string.diaol_17));
                        dialog.setIcon(R.drawable.main_icon);
                        dialog.setPositiveButton(Utility.getInstance(view.getContext()).getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The task shows its own progress and opens the tefsir by itself
                                // if the file exists afterwards.
                                new GetDowlandTefsir(view.getContext(), kuranAyet).execute("");
                            }
                        });
                        dialog.setNegativeButton(Utility.getInstance(view.getContext()).getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        dialog.show();
                    } else {
                        Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.vakit_update_2), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A cached file is shown at once; any earlier dialog tagged
                    // TefsirDialogFragment is removed in the same transaction, so at most one
                    // tefsir dialog is open, and adding to the back stack lets Back close it.
                    FragmentManager fr = getFragmentManager();
                    FragmentTransaction ft = fr.beginTransaction();
                    Fragment prev = fr.findFragmentByTag("TefsirDialogFragment");
                    TefsirDialogFragment tefsirDialogFragment = new TefsirDialogFragment(tefsir, kuranAyet);
                    if (prev != null) ft.remove(prev);
                    ft.addToBackStack(null);
                    tefsirDialogFragment.show(ft, "TefsirDialogFragment");
                }
            }
        });
        kaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the ayet as a bookmark, confirms with a toast and closes the options
                // dialog.
                KuranYerimleriDB.getInstance(view.getContext()).kayitEkle(kuranAyet);
                Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_kuran_1), Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        ses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Per-reciter cache path; GetDowlandFile and GetDowlandSure write the same name,
                // so a verse fetched by either one plays from here without network access.
                File file = new File(view.getContext().getExternalCacheDir(), "KuranSound/" + kuranSound.getLink() + "/" + kuranAyet.getSureno() + "_" + kuranAyet.getAyetno() + ".mp3");
                if (file.exists()) {
                    try {
                        // Calls follow the order MediaPlayer requires: reset, setDataSource,
                        // prepare, start. prepare is synchronous, so the file is opened on the UI
                        // thread before start.
                        kuranSoundMP.reset();
                        kuranSoundMP.setDataSource(view.getContext(), Uri.parse(file.getPath()));
                        kuranSoundMP.prepare();
                        kuranSoundMP.start();

                        // Marks the ayet's row as being read in the list the dialog came from; the
                        // switch picks the adapter by kuranView, and that adapter must have come
                        // through the constructor.
                        switch (kuranView) {
                            case SURE:
                                sureListAdapter.setReadingTextColor(position);
                                break;
                            case CUZ:
                                cuzListAdapter.setReadingTextColor(position);
                                break;
                            case SAYFA:
                                sayfaListAdapter.setReadingTextColor(position);
                                break;
                        }
                        // The dialog closes only after a successful start; if setDataSource or
                        // prepare throws an IOException, the exception is logged and the dialog
                        // stays open.
                        dismiss();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no cached file the user is asked first; GetDowlandFile then fetches
                    // this ayet and plays it once the download is done.
                    if (internetErisimi()) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                        dialog.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
                        dialog.setMessage(Utility.getInstance(view.getContext()).getString(R.string.diaol_17));
                        dialog.setIcon(R.drawable.main_icon);
                        dialog.setPositiveButton(Utility.getInstance(view.getContext()).getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                new GetDowlandFile(view.getContext(), kuranSound).execute("");
                            }
                        });
                        dialog.setNegativeButton(Utility.getInstance(view.getContext()).getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        dialog.show();
                    } else {
                        Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.vakit_update_2), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        sureses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This path always goes through GetDowlandFile, even when the mp3 is already
                // cached; the task then skips the network for an existing file and still plays it
                // and highlights the row.
                if (internetErisimi()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                    dialog.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
                    dialog.setMessage(Utility.getInstance(view.getContext()).getString(R.string.diaol_17));
                    dialog.setIcon(R.drawable.main_icon);
                    dialog.setPositiveButton(Utility.getInstance(view.getContext()).getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            new GetDowlandFile(view.getContext(), kuranSound).execute("");
                        }
                    });
                    dialog.setNegativeButton(Utility.getInstance(view.getContext()).getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    dialog.show();
                } else {
                    Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.vakit_update_2), Toast.LENGTH_SHORT).show();
                }
            }
        });
        paylas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming collects every ayet whose sure name equals this one's and downloads
                // their recitations in list order through GetDowlandSure.
                if (internetErisimi()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                    dialog.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
                    dialog.setMessage(Utility.getInstance(view.getContext()).getString(R.string.diaol_17));
                    dialog.setIcon(R.drawable.main_icon);
                    dialog.setPositiveButton(Utility.getInstance(view.getContext()).getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            List<KuranAyet> kuranAyetList = new ArrayList<>();
                            // The loop variable shadows the field, so this ayet is reached through
                            // KuranSeceneklerFragment.this; ayets match by sure name string and
                            // keep the order of the raw JSON.
                            for (KuranAyet kuranAyet : allAyetList) {
                                if (KuranSeceneklerFragment.this.kuranAyet.getSure_adi().equals(kuranAyet.getSure_adi())) {
                                    kuranAyetList.add(kuranAyet);
                                }
                            }
                            new GetDowlandSure(view.getContext(), kuranSound, kuranAyetList).execute("");
                        }
                    });
                    dialog.setNegativeButton(Utility.getInstance(view.getContext()).getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                        }
                    });
                    dialog.show();
                } else {
                    Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.vakit_update_2), Toast.LENGTH_SHORT).show();
                }
            }
        });
        foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offers two ways to share: the positive button renders an image and the negative
                // button sends plain text.
                AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                dialog.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
                dialog.setMessage(Utility.getInstance(view.getContext()).getString(R.string.diaol_19));
                dialog.setIcon(R.drawable.main_icon);
                dialog.setPositiveButton(Utility.getInstance(view.getContext()).getString(R.string.foto), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // From API 23 the storage permission is checked at run time; when it is
                        // missing, it is requested with request code 1 and this tap builds and
                        // shares nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                view.getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                        PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        } else {
                            StringBuilder meal = new StringBuilder();

                            // Settings are stored as ints; only the value 1 adds the Turkish meal
                            // or the okunus line, and any other value leaves it out.
                            boolean kuranMeal = getIntConverterBoolean(SettingDB.getInstance(view.getContext()).getSetting("kuran_mael", 1).getValue_int());
                            boolean kuranOkunus = getIntConverterBoolean(SettingDB.getInstance(view.getContext()).getSetting("kuran_okunusu", 1).getValue_int());

                            if (kuranMeal) {
                                meal.append(kuranAyet.getMeali_tr()).append("\n");
                            }
                            if (kuranOkunus) {
                                meal.append(kuranAyet.getOkunusu_tr()).append("\n");
                            }
                            // Adds one line per meal source, each read at this ayet's position;
                            // every inner list must hold more than position entries, or List.get
                            // throws IndexOutOfBoundsException and no image is made.
                            for (int i = 0; i < mainKuranMealList.size(); i++) {
                                meal.append(" ").append(mainKuranMealList.get(i).get(position).getMeal()).append("\n");
                            }

                            StringBuilder ayetArapca = new StringBuilder();
                            StringBuilder ayetMkyni = new StringBuilder();

                            // Splitting on single spaces keeps the newlines already appended to
                            // meal inside the tokens, so those newlines also start new lines in
                            // the image, besides the breaks inserted below.
                            String[] arrarapca = kuranAyet.getArapca().split(" ");
                            String[] arrmeal = meal.toString().split(" ");

                            // Arabic text: line break after every 6 words
                            for (int i = 5, j = 0; j < arrarapca.length; j++) {
                                ayetArapca.append(arrarapca[j]).append(" ");
                                // i is the index after which a break goes: 5, 11, 17 and so on.
                                // For 14 Arabic words the lines hold 6, 6 and 2 words.
                                if (i == j) {
                                    ayetArapca.append("\n");
                                    i += 6;
                                }
                            }

                            // Translation text: line break after every 4 words
                            for (int i = 3, j = 0; j < arrmeal.length; j++) {
                                ayetMkyni.append(arrmeal[j]).append(" ");
                                // Breaks fall after indexes 3, 7, 11 and so on; for 10 tokens the
                                // lines hold 4, 4 and 2, plus extra breaks wherever a token
                                // carries its own newline.
                                if (i == j) {
                                    ayetMkyni.append("\n");
                                    i += 4;
                                }
                            }

                            // Renders both blocks into one bitmap, then paylasMesaj saves it to
                            // the gallery and opens the share chooser.
                            Bitmap bitmap = addStringMark(ayetArapca + "\n", "" + ayetMkyni);
                            paylasMesaj(bitmap);
                        }
                    }
                });
                dialog.setNegativeButton(Utility.getInstance(view.getContext()).getString(R.string.text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Text form: three lines with the Arabic, meali_tr, and then "<sure_adi>
                        // <ayetno>. Ayet".
                        paylasMesaj(kuranAyet.getArapca() + "\n" + kuranAyet.getMeali_tr() + "\n" + kuranAyet.getSure_adi() + " " + kuranAyet.getAyetno() + ". Ayet");
                    }
                });
                dialog.show();
            }
        });
        return view;
    }

    /**
     * Draws the Arabic block, the meal block, a sure and ayet subtitle, and the app name with its
     * icon on a canvas 1000 px wide whose height follows the line counts; each text line is
     * centered from its measured bounds.
     */
    private Bitmap addStringMark(String mes1, String mes2) {
        Typeface arabic = ResourcesCompat.getFont(view.getContext(), R.font.font8);
        Typeface meal = ResourcesCompat.getFont(view.getContext(), R.font.flexo_bold);
        Typeface subtitle = ResourcesCompat.getFont(view.getContext(), R.font.flexo_thin);

        // Arabic paint at 55 px; its line height, descent minus ascent, spaces the first block and
        // also sets where the second block starts.
        Paint tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint.setColor(Color.BLACK);
        tPaint.setTextSize(55);
        tPaint.setTypeface(arabic);

        // Meal paint at 35 px; it also measures and draws the app name at the bottom.
        Paint tPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint1.setColor(Color.BLACK);
        tPaint1.setTextSize(35);
        tPaint1.setTypeface(meal);

        // Height grows by each block's drawn line height, per line, on top of a 500 px base, which
        // holds the 230 px top and bottom motifs. String.split drops trailing empty strings, so
        // trailing newlines add no lines to the counts; empty lines in the middle are counted.
        int y = (int) (mes1.split("\n").length * (tPaint.descent() - tPaint.ascent()) + mes2.split("\n").length * (tPaint1.descent() - tPaint1.ascent())) + 500;

        Bitmap mutableBitmap = Bitmap.createBitmap(1000, y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        // Fills the whole canvas with colorKuranBackground before anything else is drawn over it.
        canvas.drawColor(view.getContext().getResources().getColor(R.color.colorKuranBackground));

        Bitmap bitmap1 = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.motif_top_left);
        Bitmap bitmap2 = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.motif_top_right);
        Bitmap bitmap3 = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.motif_bottom_left);
        Bitmap bitmap4 = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.motif_bottom_right);

        // Each motif is scaled to 238 by 230 without filtering; 762 is 1000 minus 238, so the
        // right-hand motifs touch the right edge, and y - 230 puts the bottom pair flush with the
        // bottom edge.
        Bitmap bitmapResize1 = Bitmap.createScaledBitmap(bitmap1, 238, 230, false);
        Bitmap bitmapResize2 = Bitmap.createScaledBitmap(bitmap2, 238, 230, false);
        Bitmap bitmapResize3 = Bitmap.createScaledBitmap(bitmap3, 238, 230, false);
        Bitmap bitmapResize4 = Bitmap.createScaledBitmap(bitmap4, 238, 230, false);

        canvas.drawBitmap(bitmapResize1, 0, 0, null);
        canvas.drawBitmap(bitmapResize2, 762, 0, null);

        canvas.drawBitmap(bitmapResize3, 0, y - 230, null);
        canvas.drawBitmap(bitmapResize4, 762, y - 230, null);


        // Subtitle paint: same size as the meal paint but in the thin face.
        Paint tPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint2.setColor(Color.BLACK);
        tPaint2.setTextSize(35);
        tPaint2.setTypeface(subtitle);

        Rect bounds = new Rect();

        String[] lines = mes1.split("\n");
        for (int i = 0; i < lines.length; i++) {
            tPaint.getTextBounds(lines[i], 0, lines[i].length(), bounds);
            int x = (mutableBitmap.getWidth() - bounds.width()) / 2;

            // The baseline of line i is 170 plus i line heights; with 70 px lines the baselines
            // fall at 170, 240 and 310.
            canvas.drawText(lines[i], x, (i * (tPaint.descent() - tPaint.ascent())) + 170, tPaint);
        }

        bounds = new Rect();

        lines = mes2.split("\n");
        for (int i = 0; i < lines.length; i++) {
            tPaint1.getTextBounds(lines[i], 0, lines[i].length(), bounds);
            int x = (mutableBitmap.getWidth() - bounds.width()) / 2;

            // Meal lines continue below all Arabic lines: the first meal baseline is 170 plus the
            // Arabic block height, and each further line adds one meal line height; with 3 Arabic
            // lines of 70 px it is 380.
            canvas.drawText(lines[i], x, (mes1.split("\n").length * (tPaint.descent() - tPaint.ascent())) + 170 + (i * (tPaint1.descent() - tPaint1.ascent())), tPaint1);
        }

        Rect subtitleBounds = new Rect();
        // Caption built from sure_adi, ayetno and the kuran_text_2 string, centered below both
        // blocks.
        String subtitleText = kuranAyet.getSure_adi() + " " + kuranAyet.getAyetno() + ". " + Utility.getInstance(view.getContext()).getString(R.string.kuran_text_2);
        tPaint2.getTextBounds(subtitleText, 0, subtitleText.length(), subtitleBounds);
        // The subtitle baseline is 190 plus the heights of both blocks, 20 px below where one more
        // meal line would start; in the example that is 190 + 210 + 225 = 625.
        canvas.drawText(subtitleText, (mutableBitmap.getWidth() - subtitleBounds.width()) / 2, (mes1.split("\n").length * (tPaint.descent() - tPaint.ascent())) + 190 + (mes2.split("\n").length * (tPaint1.descent() - tPaint1.ascent())), tPaint2);

        String appName = Utility.getInstance(view.getContext()).getString(R.string.app_name);
        // The app name is measured with the meal paint into the reused bounds; x centers the bare
        // name, then the name is drawn 50 px to the right and the 100 px icon starts 50 px to the
        // left, so icon and name sit together near the center.
        tPaint1.getTextBounds(appName, 0, appName.length(), bounds);
        int x = (mutableBitmap.getWidth() - bounds.width()) / 2;

        int cc = 35;

        // The app name baseline is 35 px above the bottom edge; the icon drawn next fills the last
        // 100 px rows.
        canvas.drawText(appName, x + 50, mutableBitmap.getHeight() - cc, tPaint1);
        Bitmap bitmap = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.main_icon);
        Bitmap bitmapResize = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
        canvas.drawBitmap(bitmapResize, x - 50, mutableBitmap.getHeight() - (100), null);

        return mutableBitmap;
    }

    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Inserts the bitmap as a new image titled "Title" into the shared MediaStore images
        // collection and turns the returned string into the content URI that is shared.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Shares the rendered image: it is first inserted into MediaStore so the receiving app can
     * read it through a content URI, then a chooser titled with app_name is shown.
     */
    private void paylasMesaj(Bitmap bitmap) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(
                Intent.EXTRA_STREAM,
                getImageUri(view.getContext(), bitmap));
        startActivity(Intent.createChooser(sharingIntent, Utility.getInstance(view.getContext()).getString(R.string.app_name)));
    }

    /**
     * Plain-text share through the system chooser, titled with app_name.
     */
    private void paylasMesaj(CharSequence mesaj) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mesaj);

        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
    }

    private Bitmap addWaterMark() {
        Bitmap originalPhotoInstance = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.kuran_ayet);
        int width = originalPhotoInstance.getWidth();
        int height = originalPhotoInstance.getHeight();
        Bitmap watermarkPhoto = Bitmap.createBitmap(width, height, originalPhotoInstance.getConfig());

        Canvas canvas = new Canvas(watermarkPhoto);

        canvas.drawBitmap(originalPhotoInstance, 0, 0, null);
        canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.main_icon), 100, 100, false), width - 100, height - 100, null);

        return watermarkPhoto;
    }

    private Bitmap mark(Bitmap src, String watermark) {
        Bitmap result = src.copy(src.getConfig() == null ? Bitmap.Config.ARGB_8888 : src.getConfig(), true);
        Canvas canvas = new Canvas(result);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setTextSize(50);

        Rect bounds = new Rect();

        String[] lines = watermark.split("\n");
        for (int i = 0; i < lines.length; i++) {
            p.getTextBounds(lines[i], 0, lines[i].length(), bounds);
            int x = (result.getWidth() - bounds.width()) / 2;
            int y = (result.getHeight() + bounds.height()) / 2;

            canvas.drawText(lines[i], x, y + (i * (p.descent() - p.ascent())) - 150, p);
        }

        return result;
    }

    /**
     * Converts a stored setting int to a flag: 1 gives true, and 0, 2 or -1 give false.
     */
    private boolean getIntConverterBoolean(int value) {
        return value == 1;
    }

    /**
     * Downloads one sure's tefsir from api_tefsir + sureno + ".txt" into the cache, with a 0 to
     * 100 percent progress dialog and a notification, and afterwards opens it if the file exists.
     */
    class GetDowlandTefsir extends AsyncTask<String, Integer, String> {
        private Context context;
        private KuranAyet kuranAyet;
        private ProgressDialog progressDialog;
        private NotificationManager mNotifyManager;
        private NotificationCompat.Builder mBuilder;
        /**
         * All three tasks share this channel id and notification id 10, so two tasks running at
         * once update the same notification.
         */
        private String channelId = "DowlandFile";

        public GetDowlandTefsir(Context context, KuranAyet kuranAyet) {
            this.context = context;
            this.kuranAyet = kuranAyet;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMax(100);
            progressDialog.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
            progressDialog.setMessage(Utility.getInstance(view.getContext()).getString(R.string.progress_dialog3));
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();

            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context, channelId);
            mBuilder.setContentTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name))
                    .setContentText(Utility.getInstance(view.getContext()).getString(R.string.progress_dialog4))
                    .setSmallIcon(R.drawable.ic_stat_vaktinde);

            // Notification channels exist from API 26; low importance keeps the progress
            // notification silent, and creating a channel with an existing id does not add a
            // second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = "Dosya İndirme";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                mNotifyManager.createNotificationChannel(mChannel);
            }
        }

        @Override
        protected String doInBackground(String... Url) {
            try {
                // mkdirs creates KuranTefsir and any missing parents; its result is not checked,
                // so a failure only shows when the file is opened, and then it lands in the catch.
                File directory = new File(context.getExternalCacheDir(), "KuranTefsir/");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File kuranSoundFile = new File(context.getExternalCacheDir(), "KuranTefsir/" + kuranAyet.getSureno() + ".txt");
                // Checked again here, so a file that appeared after the button's check is not
                // downloaded twice.
                if (!kuranSoundFile.exists()) {
                    URL url = new URL(context.getResources().getString(R.string.api_tefsir) + kuranAyet.getSureno() + ".txt");
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // this will be useful so that you can show a typical 0-100% progress bar
                    int fileLength = connection.getContentLength();

                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    File outFile = new File(context.getExternalCacheDir(), "KuranTefsir/" + kuranAyet.getSureno() + ".txt");
                    FileOutputStream output = new FileOutputStream(outFile);
                    byte[] data = new byte[4096];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;

                        // Percent of the bytes so far: e.g. 12288 of 20000 bytes gives 1228800 /
                        // 20000 = 61; total is a long, so total * 100 is computed without int
                        // overflow before the cast.
                        publishProgress((int) ((total * 100) / fileLength));

                        mBuilder.setProgress(100, ((int) ((total * 100) / fileLength)), false);
                        // Sends the same percent to the notification after every read of up to
                        // 4096 bytes.
                        mNotifyManager.notify(10, mBuilder.build());
                        output.write(data, 0, count);
                    }
                    // Flushes and closes the output before the input, so the file on disk is
                    // complete before onPostExecute checks for it.
                    output.flush();

                    output.close();
                    input.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A download cut short leaves no file, so it is not taken for the whole tefsir.
                new File(context.getExternalCacheDir(), "KuranTefsir/" + kuranAyet.getSureno() + ".txt").delete();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // progressDialog is assigned in onPreExecute, so this block runs after every download;
            // the notification switches to progress_dialog7 and is then removed, so none remains.
            if (progressDialog != null) {
                progressDialog.dismiss();
                mBuilder.setContentText(Utility.getInstance(context).getString(R.string.progress_dialog7)).setProgress(0, 0, false);
                mNotifyManager.notify(10, mBuilder.build());
                mNotifyManager.cancel(10);
                // The file exists only if the download finished, because the catch deletes a
                // partial one; only then is the tefsir dialog opened, replacing any earlier one as
                // on the button path.
                File tefsir = new File(view.getContext().getExternalCacheDir(), "KuranTefsir/" + kuranAyet.getSureno() + ".txt");
                if (tefsir.exists()) {
                    FragmentManager fr = getFragmentManager();
                    FragmentTransaction ft = fr.beginTransaction();
                    Fragment prev = fr.findFragmentByTag("TefsirDialogFragment");
                    TefsirDialogFragment tefsirDialogFragment = new TefsirDialogFragment(tefsir, kuranAyet);
                    if (prev != null) ft.remove(prev);
                    ft.addToBackStack(null);
                    tefsirDialogFragment.show(ft, "TefsirDialogFragment");
                }
            }
        }
    }


    /**
     * Downloads the recitation of the outer fragment's kuranAyet for kuranSound, then plays it,
     * highlights the row and closes the options dialog; the ayet comes from the fragment, not from
     * a parameter.
     */
    class GetDowlandFile extends AsyncTask<String, Integer, String> {
        private Context context;
        private KuranSound kuranSound;
        /**
         * Assigned in doInBackground and read in onPostExecute to play the file; it stays null if
         * an exception is thrown before the assignment.
         */
        private File kuranSoundFile;
        private ProgressDialog progressDialog;
        private NotificationManager mNotifyManager;
        private NotificationCompat.Builder mBuilder;
        private String channelId = "DowlandFile";

        public GetDowlandFile(Context context, KuranSound kuranSound) {
            this.context = context;
            this.kuranSound = kuranSound;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(view.getContext());
            // Max of 1: the bar jumps from 0 to 1 once the single file is ready, whether it was
            // cached or downloaded.
            progressDialog.setMax(1);
            progressDialog.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
            progressDialog.setMessage(Utility.getInstance(view.getContext()).getString(R.string.progress_dialog2));
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();

            mNotifyManager = (NotificationManager) view.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(view.getContext(), channelId);
            mBuilder.setContentTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name))
                    .setContentText(Utility.getInstance(view.getContext()).getString(R.string.progress_dialog2))
                    .setSmallIcon(R.drawable.ic_stat_vaktinde);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = "Dosya İndirme";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                mNotifyManager.createNotificationChannel(mChannel);
            }
        }

        @Override
        protected String doInBackground(String... Url) {
            try {
                // The per-reciter folder is created first, so the FileOutputStream below can open
                // a new file inside it.
                File directory = new File(context.getExternalCacheDir(), "KuranSound/" + kuranSound.getLink());
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                kuranSoundFile = new File(context.getExternalCacheDir(), "KuranSound/" + kuranSound.getLink() + "/" + kuranAyet.getSureno() + "_" + kuranAyet.getAyetno() + ".mp3");
                if (!kuranSoundFile.exists()) {
                    // URL shape: api_kuran + link + "/" + sureno + "_" + ayetno + ".mp3", the same
                    // tail as the cache file name.
                    URL url = new URL(context.getResources().getString(R.string.api_kuran) + kuranSound.getLink() + "/" + kuranAyet.getSureno() + "_" + kuranAyet.getAyetno() + ".mp3");
                    url.openConnection().connect();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    File outFile = new File(context.getExternalCacheDir(), "KuranSound/" + kuranSound.getLink() + "/" + kuranAyet.getSureno() + "_" + kuranAyet.getAyetno() + ".mp3");
                    FileOutputStream output = new FileOutputStream(outFile);
                    byte[] data = new byte[4096];
                    int count;
                    while ((count = input.read(data)) != -1) {

                        output.write(data, 0, count);
                    }
                    output.flush();

                    output.close();
                    input.close();
                }
                // Reached for a cached file as well as a new download, so progress always ends at
                // 1.
                publishProgress(1);
                mBuilder.setProgress(1, 1, false);
                mNotifyManager.notify(10, mBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                // A download cut short leaves no file, so the next tap fetches the verse again.
                if (kuranSoundFile != null) kuranSoundFile.delete();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                mBuilder.setContentText(Utility.getInstance(view.getContext()).getString(R.string.progress_dialog7)).setProgress(0, 0, false);
                mNotifyManager.notify(10, mBuilder.build());
                mNotifyManager.cancel(10);
            }

            // Plays whatever doInBackground left at kuranSoundFile; on success the row is
            // highlighted and the options dialog closes, and on IOException it stays open.
            try {
                kuranSoundMP.reset();
                kuranSoundMP.setDataSource(view.getContext(), Uri.parse(kuranSoundFile.getPath()));
                kuranSoundMP.prepare();
                kuranSoundMP.start();
                switch (kuranView) {
                    case SURE:
                        sureListAdapter.setReadingTextColor(position);
                        break;
                    case CUZ:
                        cuzListAdapter.setReadingTextColor(position);
                        break;
                    case SAYFA:
                        sayfaListAdapter.setReadingTextColor(position);
                        break;
                }
                dismiss();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads every verse of the list in order and skips those already cached. The first
     * exception ends the loop and a toast tells of it: the verses finished before it stay in the
     * cache, the one cut short is deleted.
     */
    class GetDowlandSure extends AsyncTask<String, Integer, String> {
        private Context context;
        private KuranSound kuranSound;
        private List<KuranAyet> kuranAyetList;
        private ProgressDialog progressDialog;
        private NotificationManager mNotifyManager;
        private NotificationCompat.Builder mBuilder;
        private String channelId = "DowlandFile";

        public GetDowlandSure(Context context, KuranSound kuranSound, List<KuranAyet> kuranAyetList) {
            this.context = context;
            this.kuranSound = kuranSound;
            this.kuranAyetList = kuranAyetList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(view.getContext());
            // One step per ayet in the list; an empty list gives a max of 0, and the loop below
            // does nothing.
            progressDialog.setMax(kuranAyetList.size());
            progressDialog.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
            progressDialog.setMessage(Utility.getInstance(view.getContext()).getString(R.string.progress_dialog2));
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();

            mNotifyManager = (NotificationManager) view.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(view.getContext(), channelId);
            mBuilder.setContentTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name))
                    .setContentText(Utility.getInstance(view.getContext()).getString(R.string.progress_dialog2))
                    .setSmallIcon(R.drawable.ic_stat_vaktinde);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = "Dosya İndirme";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                mNotifyManager.createNotificationChannel(mChannel);
            }
        }

        @Override
        protected String doInBackground(String... Url) {
            // Declared outside the try, so the catch can delete the file that was being written
            // when the exception happened.
            File kuranSoundFile = null;
            try {
                File directory = new File(context.getExternalCacheDir(), "KuranSound/" + kuranSound.getLink());
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                for (int i = 0; i < kuranAyetList.size(); i++) {
                    kuranSoundFile = new File(context.getExternalCacheDir(), "KuranSound/" + kuranSound.getLink() + "/" + kuranAyetList.get(i).getSureno() + "_" + kuranAyetList.get(i).getAyetno() + ".mp3");
                    // Cached ayets are skipped without network access but still advance the
                    // progress below.
                    if (!kuranSoundFile.exists()) {
                        URL url = new URL(context.getResources().getString(R.string.api_kuran) + kuranSound.getLink() + "/" + kuranAyetList.get(i).getSureno() + "_" + kuranAyetList.get(i).getAyetno() + ".mp3");
                        url.openConnection().connect();
                        InputStream input = new BufferedInputStream(url.openStream(), 8192);
                        File outFile = new File(context.getExternalCacheDir(), "KuranSound/" + kuranSound.getLink() + "/" + kuranAyetList.get(i).getSureno() + "_" + kuranAyetList.get(i).getAyetno() + ".mp3");
                        FileOutputStream output = new FileOutputStream(outFile);
                        byte[] data = new byte[4096];
                        int count;
                        while ((count = input.read(data)) != -1) {

                            output.write(data, 0, count);
                        }
                        output.flush();

                        output.close();
                        input.close();
                    }
                    // Progress counts ayets handled, cached or not: with 7 ayets of which 3 are
                    // cached, the bar still steps from 1 to 7.
                    publishProgress(i + 1);
                    mBuilder.setProgress(kuranAyetList.size(), i + 1, false);
                    mNotifyManager.notify(10, mBuilder.build());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The verse cut short leaves no file, so it is fetched again next time.
                if (kuranSoundFile != null) kuranSoundFile.delete();
                // A non-null result only signals failure to onPostExecute; its text is not shown.
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                mBuilder.setContentText(Utility.getInstance(view.getContext()).getString(R.string.progress_dialog7)).setProgress(0, 0, false);
                mNotifyManager.notify(10, mBuilder.build());
                mNotifyManager.cancel(10);
                // A failed download is told; the verses after it were not fetched.
                if (result != null) {
                    Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.vakit_update_2), Toast.LENGTH_SHORT).show();
                }
                // The options dialog closes after the batch, whether it succeeded or failed.
                dismiss();
            }
        }
    }
}

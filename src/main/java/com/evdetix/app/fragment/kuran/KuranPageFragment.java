/*
 * Shows one pager page of ayets (for a sure, a cuz or a sayfa, chosen by kuranView) in a ListView
 * with their meals, and plays each ayet's mp3 from the external cache one after another.
 * onCreateView picks the reciter entry from a raw JSON list by a saved setting, flags which ayets
 * have a sound file, builds the matching adapter and wires the bars, seek bar, play, stop, loop
 * and menu buttons. Playback is driven by soundCounter: play starts it at the first visible row,
 * onCompletion advances it, and a missing file opens KuranSoundFragment with this fragment.
 * onResume attaches a pager listener that onPause removes. Theme, bar visibility, selected row and
 * the page lists are static fields of KuranMainFragment, so every page reads and writes the same
 * values.
 */
package com.evdetix.app.fragment.kuran;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.R;
import com.evdetix.app.adapter.kuran.CuzListAdapter;
import com.evdetix.app.adapter.kuran.SayfaListAdapter;
import com.evdetix.app.adapter.kuran.SureListAdapter;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.json.KuranAyet;
import com.evdetix.app.entity.json.KuranMeal;
import com.evdetix.app.entity.json.KuranSound;
import com.evdetix.app.entity.kuran.Cuz;
import com.evdetix.app.entity.kuran.Sayfa;
import com.evdetix.app.entity.kuran.Sure;
import com.evdetix.app.enums.KuranView;
import com.evdetix.app.fragment.kuran.left_menu.SurelerFragment;
import com.evdetix.app.fragment.kuran.left_menu.TemalarFragment;
import com.evdetix.app.fragment.kuran.long_click.KuranSeceneklerFragment;
import com.evdetix.app.net.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the player's completion listener, so onCompletion runs after each ayet's file
 * finishes and chains to the next one.
 */
public class KuranPageFragment extends Fragment implements MediaPlayer.OnCompletionListener {
    private View view;
    private ImageView iv_play;
    private SeekBar sb_page;
    private ListView lv_kuran;
    private FrameLayout ll_topBar;
    private FrameLayout ll_bottomBar;
    private FrameLayout fl_kuran_page;
    private TextView tv_sure_topic;
    private TextView tv_topic;
    private ViewPager vp_kuran;
    private Cuz cuz;
    private Sure sure;
    private Sayfa sayfa;
    private KuranView kuranView;
    private KuranSound kuranSound;
    private SureListAdapter sureListAdapter;
    private CuzListAdapter cuzListAdapter;
    private SayfaListAdapter sayfaListAdapter;
    private File sdCardDirectory;
    /**
     * Index into selectedKuranAyetList of the ayet now playing; play sets it to firstVisibleItem,
     * onCompletion adds one, and stop sets it back to zero.
     */
    private int soundCounter = 0;
    private Activity activity;
    private MediaPlayer kuranSoundMP;
    private File kuranSoundFile;
    /**
     * Toggled by the loop button; read only when onCompletion passes the last ayet, to decide
     * between starting again at zero and stopping.
     */
    private boolean isLoop;
    private TemalarFragment temalarFragment;
    private KuranMainFragment kuranMainFragment;
    /**
     * Holds the content's own ayet list: fileExists returns the list it was given, so this field
     * and sure, cuz or sayfa getKuranAyetList() refer to the same entries with the same
     * soundFileExists flags.
     */
    private List<KuranAyet> selectedKuranAyetList;
    /**
     * Top visible list row, kept current by the scroll listener; the play button and the download
     * dialog both start from it.
     */
    private int firstVisibleItem;
    /**
     * Ayet whose cuz, sayfa and sure fill the two title views; set from the first ayet at creation
     * and from the top visible row on scroll.
     */
    private KuranAyet kuranAyet;
    /**
     * Outer index is one selected meal source, inner index matches the ayet position in
     * selectedKuranAyetList; passed to the adapter and the long-press options dialog.
     */
    private List<List<KuranMeal>> mainKuranMealList;
    /**
     * Kept in a field so onPause removes exactly the instance onResume added; a new instance is
     * created on every resume.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * The framework needs this no-argument constructor to recreate the fragment. It leaves the
     * pager, view type, content and parent references null, so such a page builds no view.
     */
    public KuranPageFragment() {
    }

    /**
     * Keeps the activity for adapters, toasts and the keep-screen-on flag; onCreateView runs after
     * attach, so the field is set by then.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Sets only cuz, so kuranView should be CUZ; every switch on kuranView reads the field that
     * matches its case, and any other value would read a null content field.
     */
    public KuranPageFragment(ViewPager vp_kuran, KuranView kuranView, Cuz cuz, KuranMainFragment kuranMainFragment) {
        this.vp_kuran = vp_kuran;
        this.kuranView = kuranView;
        this.cuz = cuz;
        this.kuranMainFragment = kuranMainFragment;
    }

    /**
     * Sets only sayfa, so kuranView should be SAYFA for the switches in this class to reach a
     * non-null content field.
     */
    public KuranPageFragment(ViewPager vp_kuran, KuranView kuranView, Sayfa sayfa, KuranMainFragment kuranMainFragment) {
        this.vp_kuran = vp_kuran;
        this.kuranView = kuranView;
        this.sayfa = sayfa;
        this.kuranMainFragment = kuranMainFragment;
    }

    /**
     * Sets only sure, so kuranView should be SURE for the switches in this class to reach a
     * non-null content field.
     */
    public KuranPageFragment(ViewPager vp_kuran, KuranView kuranView, Sure sure, KuranMainFragment kuranMainFragment) {
        this.vp_kuran = vp_kuran;
        this.kuranView = kuranView;
        this.sure = sure;
        this.kuranMainFragment = kuranMainFragment;
    }

    /**
     * Builds the page in a fixed order: views, player, reciter entry, ayet list and adapter,
     * titles, listeners, then the theme; setTema needs the adapter, so the adapter must exist
     * before it runs.
     */
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A page the system re-creates has no ayets nor KuranMainFragment; its activity replaces
        // the reader at once.
        if (kuranMainFragment == null)
            return null;
        view = inflater.inflate(R.layout.fragment_kuran_page, container, false);
        // Only a hint to the VM; a collection may or may not follow.
        System.gc();
        if (activity != null) {
            ((Activity) activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        fl_kuran_page = view.findViewById(R.id.fl_kuran_page);
        lv_kuran = view.findViewById(R.id.lv_kuran);
        ll_topBar = view.findViewById(R.id.ll_topBar);
        ll_bottomBar = view.findViewById(R.id.ll_bottomBar);
        tv_topic = view.findViewById(R.id.tv_topic);
        tv_sure_topic = view.findViewById(R.id.tv_sure_topic);
        final ImageView iv_menu = view.findViewById(R.id.iv_menu);
        ImageView iv_stop = view.findViewById(R.id.iv_stop);
        iv_play = view.findViewById(R.id.iv_play);
        ImageView iv_loop = view.findViewById(R.id.iv_loop);
        sb_page = view.findViewById(R.id.sb_page);
        TextView tv_selected_sure = view.findViewById(R.id.tv_selected_sure);

        // Root for every sound path in this class, of the form
        // KuranSound/<link>/<sureno>_<ayetno>.mp3 below this directory.
        sdCardDirectory = view.getContext().getExternalCacheDir();
        // One player per page view; every playback path reuses it and calls reset() first.
        if (kuranSoundMP != null) {
            kuranSoundMP.release();
        }
        // Created in Idle state; the play paths reset it before each setDataSource, which the
        // player accepts only in Idle.
        kuranSoundMP = new MediaPlayer();


        /**
         * SES DETAYLARINI OKU VE DOLDUR
         */
        int hafizValue = SettingDB.getInstance(view.getContext()).getSetting("kuran_hafiz", 0).getValue_int();
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<KuranSound>>() {
        }.getType();
        InputStream is = getResources().openRawResource(R.raw.kuran_ses);
        String jsonData = Utility.getInstance(view.getContext()).convertJsonData(is);
        List<KuranSound> kuranSoundList = gson.fromJson(jsonData, type);
        // The chosen entry's link names the sub-folder under KuranSound where this reciter's files
        // are looked up and downloaded.
        kuranSound = kuranSoundList.get(hafizValue);
        // A page built by the no-argument constructor returned above. This fallback covers only a
        // null kuranView passed to a content constructor.
        if (kuranView == null) {
            kuranView = KuranView.SAYFA;
        }
        /**
         * view içerisinde ki sure,cuz sayfa listesi dolduruluyor
         */
        switch (kuranView) {
            // Each case flags sound files, derives the meals for the same ayet order, builds the
            // adapter with the shared meal selection and takes the first ayet for the titles; an
            // empty ayet list would make get(0) throw.
            case SURE:
                // Scanning here lets the adapter show from the start which ayets already have a
                // downloaded file.
                selectedKuranAyetList = fileExists(kuranSound, sure.getKuranAyetList());
                mainKuranMealList = getMeallerList(selectedKuranAyetList);
                sureListAdapter = new SureListAdapter(activity, selectedKuranAyetList, mainKuranMealList, KuranMainFragment.mealIntegerList);
                lv_kuran.setAdapter(sureListAdapter);
                kuranAyet = sure.getKuranAyetList().get(0);
                break;
            case CUZ:
                selectedKuranAyetList = fileExists(kuranSound, cuz.getKuranAyetList());
                mainKuranMealList = getMeallerList(selectedKuranAyetList);
                cuzListAdapter = new CuzListAdapter(activity, selectedKuranAyetList, mainKuranMealList, KuranMainFragment.mealIntegerList);
                lv_kuran.setAdapter(cuzListAdapter);
                kuranAyet = cuz.getKuranAyetList().get(0);
                break;
            case SAYFA:
                selectedKuranAyetList = fileExists(kuranSound, sayfa.getKuranAyetList());
                mainKuranMealList = getMeallerList(selectedKuranAyetList);
                sayfaListAdapter = new SayfaListAdapter(activity, selectedKuranAyetList, mainKuranMealList, KuranMainFragment.mealIntegerList);
                lv_kuran.setAdapter(sayfaListAdapter);
                kuranAyet = sayfa.getKuranAyetList().get(0);
                break;
        }

        //Listview da ve top barda ilk açılışta cuz, sayfa ve sure başlıkları değiştirelecek
        if (kuranAyet != null) {
            // tv_topic puts the sure on a second line while tv_sure_topic keeps all three on one;
            // for an ayet in cuz 1, sayfa 2, sure 2 the first reads the cuz label, 1, the sayfa
            // label, 2, then a line break and the sure label with 2 and its name.
            tv_topic.setText(Utility.getInstance(view.getContext()).getString(R.string.cuz) + ": " + kuranAyet.getCuz() + " " +
                    Utility.getInstance(view.getContext()).getString(R.string.sayfa) + ": " + kuranAyet.getSayfa() + "\n" +
                    Utility.getInstance(view.getContext()).getString(R.string.sure) + ": " + kuranAyet.getSureno() + ". " + kuranAyet.getSure_adi());

            tv_sure_topic.setText(Utility.getInstance(view.getContext()).getString(R.string.cuz) + ": " + kuranAyet.getCuz() + " " +
                    Utility.getInstance(view.getContext()).getString(R.string.sayfa) + ": " + kuranAyet.getSayfa() + " " +
                    Utility.getInstance(view.getContext()).getString(R.string.sure) + ": " + kuranAyet.getSureno() + ". " + kuranAyet.getSure_adi());
        }

        // The preview label stays hidden until a drag starts and is hidden again when it ends.
        tv_selected_sure.setVisibility(View.GONE);
        // Seek bar progress equals the pager item index, so the previews index the static
        // KuranMainFragment lists by it; those lists must hold one entry per pager item in the
        // same order.
        sb_page.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the first ayet's sure name, cuz and sayfa of the target page while
                // dragging, without changing pages yet.
                if (progress >= 0) {
                    switch (kuranView) {
                        case SURE:
                            // For progress 3 in the SURE view this reads sureList.get(3), the
                            // fourth sure's first ayet.
                            tv_selected_sure.setText(KuranMainFragment.sureList.get(progress).getKuranAyetList().get(0).getSure_adi()+"\n"+
                                    Utility.getInstance(view.getContext()).getString(R.string.cuz) + ": " + KuranMainFragment.sureList.get(progress).getKuranAyetList().get(0).getCuz() + " " +
                                    Utility.getInstance(view.getContext()).getString(R.string.sayfa) + ": " + KuranMainFragment.sureList.get(progress).getKuranAyetList().get(0).getSayfa());
                            break;
                        case CUZ:
                            tv_selected_sure.setText(KuranMainFragment.cuzList.get(progress).getKuranAyetList().get(0).getSure_adi()+"\n"+
                                    Utility.getInstance(view.getContext()).getString(R.string.cuz) + ": " + KuranMainFragment.cuzList.get(progress).getKuranAyetList().get(0).getCuz() + " " +
                                    Utility.getInstance(view.getContext()).getString(R.string.sayfa) + ": " + KuranMainFragment.cuzList.get(progress).getKuranAyetList().get(0).getSayfa());
                            break;
                        case SAYFA:
                            tv_selected_sure.setText(KuranMainFragment.sayfaList.get(progress).getKuranAyetList().get(0).getSure_adi()+"\n"+
                                    Utility.getInstance(view.getContext()).getString(R.string.cuz) + ": " + KuranMainFragment.sayfaList.get(progress).getKuranAyetList().get(0).getCuz() + " " +
                                    Utility.getInstance(view.getContext()).getString(R.string.sayfa) + ": " + KuranMainFragment.sayfaList.get(progress).getKuranAyetList().get(0).getSayfa());
                            break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tv_selected_sure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The pager moves only when the finger lifts, so a drag over many positions builds
                // only the final page.
                vp_kuran.setCurrentItem(seekBar.getProgress());
                Log.e("SeekBar", "" + seekBar.getProgress());
                tv_selected_sure.setVisibility(View.GONE);
            }
        });

        //TEMA değeri sqlite dan çekiliyor
        KuranMainFragment.temaValue = SettingDB.getInstance(view.getContext()).getSetting("kuran_tema_value", 2).getValue_int();
        // false skips writing the value back to SettingDB, since it was just read from there.
        setTema(KuranMainFragment.temaValue, false);


        // Play toggles: when the player is idle it loads the top visible ayet's file, when it is
        // playing it pauses; a missing file opens the download dialog instead.
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (kuranView) {
                    case SURE:
                        // Reassigns the same list object that fileExists already flagged, because
                        // fileExists returns its argument.
                        selectedKuranAyetList = sure.getKuranAyetList();
                        break;
                    case CUZ:
                        selectedKuranAyetList = cuz.getKuranAyetList();
                        break;
                    case SAYFA:
                        selectedKuranAyetList = sayfa.getKuranAyetList();
                        break;
                }
                // Playback always starts from the top visible row, not from the last played one.
                soundCounter = firstVisibleItem;
                if (selectedKuranAyetList != null) {
                    //dosya varsa çalıyor, dosya yoksa indirme işlemi başlıyor
                    if (fileExists(kuranSound, selectedKuranAyetList).get(firstVisibleItem).isSoundFileExists()) {
                        // A paused player is not playing, so a press after pause reaches this
                        // branch again and starts the top visible ayet from its beginning instead
                        // of resuming.
                        if (!kuranSoundMP.isPlaying()) {//play etmemışsem
                            // For link L, sure 2 and ayet 255 this is KuranSound/L/2_255.mp3 under
                            // the external cache directory.
                            kuranSoundFile = new File(sdCardDirectory, "KuranSound/" + kuranSound.getLink() + "/" + selectedKuranAyetList.get(soundCounter).getSureno() + "_" + selectedKuranAyetList.get(soundCounter).getAyetno() + ".mp3");
                            if (kuranSoundFile.exists()) {
                                try {
                                    // reset returns the player to Idle from any state, including
                                    // after a pause or an earlier completion, so setDataSource is
                                    // accepted.
                                    kuranSoundMP.reset();
                                    kuranSoundMP.setDataSource(view.getContext(), Uri.parse(kuranSoundFile.getPath()));
                                    // Synchronous prepare on the main thread; it returns once the
                                    // local file is ready, so start can follow directly.
                                    kuranSoundMP.prepare();
                                    kuranSoundMP.start();
                                    // Stored in the shared static so onResume can scroll back to
                                    // and color this row.
                                    KuranMainFragment.selectedAyetRow = firstVisibleItem;

                                    switch (kuranView) {
                                        case SURE:
                                            // Marks the playing row in the adapter; the same call
                                            // in onCompletion moves the mark as playback advances.
                                            sureListAdapter.setReadingTextColor(soundCounter);
                                            break;
                                        case CUZ:
                                            cuzListAdapter.setReadingTextColor(soundCounter);
                                            break;
                                        case SAYFA:
                                            sayfaListAdapter.setReadingTextColor(soundCounter);
                                            break;
                                    }
                                    lv_kuran.setSelection(soundCounter);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            iv_play.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.ic_pause));
                            // Set on each play so the player reports to this page's onCompletion.
                            kuranSoundMP.setOnCompletionListener(KuranPageFragment.this);
                        } else {
                            iv_play.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.ico_18));
                            kuranSoundMP.pause();
                        }
                    } else {
                        // Any earlier dialog with the same tag is removed in the same transaction,
                        // so only one download dialog is shown; addToBackStack lets Back close it.
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        Fragment prev = fragmentManager.findFragmentByTag("KuranSoundFragment");
                        // Given the ayet at soundCounter, which here equals the top visible row,
                        // and this fragment.
                        KuranSoundFragment dialog = new KuranSoundFragment(kuranSound, selectedKuranAyetList.get(soundCounter), KuranPageFragment.this);
                        if (prev != null) {
                            transaction.remove(prev);
                        }
                        transaction.addToBackStack(null);
                        dialog.show(transaction, "KuranSoundFragment");
                    }
                }
            }
        });

        iv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the counter for onCompletion; the next play sets it again from
                // firstVisibleItem.
                soundCounter = 0;
                if (kuranSoundMP != null) {
                    if (kuranSoundMP.isPlaying()) {
                        // Only a playing player is stopped; stop followed by reset leaves it Idle
                        // for the next setDataSource.
                        kuranSoundMP.stop();
                        kuranSoundMP.reset();
                        iv_play.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.ico_18));
                    }
                }
            }
        });

        iv_loop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tint shows the state: colorGunes while looping, colorWight when off.
                if (!isLoop) {
                    isLoop = true;
                    iv_loop.setColorFilter(view.getContext().getResources().getColor(R.color.colorGunes));
                } else {
                    isLoop = false;
                    iv_loop.setColorFilter(view.getContext().getResources().getColor(R.color.colorWight));
                }
            }
        });


        // A long press opens the options dialog for the ayet at that row, taken from the content's
        // list; the SURE constructor takes the adapter before the position, the other two take
        // position first.
        lv_kuran.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                KuranSeceneklerFragment fragment = null;
                switch (kuranView) {
                    case SURE:
                        fragment = new KuranSeceneklerFragment(kuranView, sure.getKuranAyetList().get(position), mainKuranMealList, kuranSound, sureListAdapter, position);
                        break;
                    case CUZ:
                        fragment = new KuranSeceneklerFragment(kuranView, cuz.getKuranAyetList().get(position), mainKuranMealList, kuranSound, position, cuzListAdapter);
                        break;
                    case SAYFA:
                        fragment = new KuranSeceneklerFragment(kuranView, sayfa.getKuranAyetList().get(position), mainKuranMealList, kuranSound, position, sayfaListAdapter);
                        break;
                }
                // Removes any dialog left under the same tag so only one options dialog is open.
                Fragment prev = fragmentManager.findFragmentByTag("KuranSeceneklerFragment");
                if (prev != null) {
                    transaction.remove(prev);
                }
                transaction.addToBackStack(null);
                fragment.show(transaction, "KuranSeceneklerFragment");
                // Returning true consumes the long press, so on release ListView does not also
                // deliver the item click and toggle the bars.
                return true;
            }
        });


        // A tap shows or hides both bars together; the flag is static, so the pager listener can
        // apply the same state on other pages.
        lv_kuran.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (KuranMainFragment.isOpen) {
                    KuranMainFragment.isOpen = false;
                    ll_topBar.setVisibility(View.GONE);
                    ll_bottomBar.setVisibility(View.GONE);
                } else {
                    KuranMainFragment.isOpen = true;
                    ll_topBar.setVisibility(View.VISIBLE);
                    ll_bottomBar.setVisibility(View.VISIBLE);
                }
            }
        });


        // Tracks the top row for play and keeps the title views in step with it.
        lv_kuran.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stored in the field that the play button and the download dialog read.
                KuranPageFragment.this.firstVisibleItem = firstVisibleItem;


                // position firstVisibleItem is read from the content's list, which is the same
                // list the adapter shows.
                switch (kuranView) {
                    case SURE:
                        kuranAyet = sure.getKuranAyetList().get(firstVisibleItem);
                        break;
                    case CUZ:
                        kuranAyet = cuz.getKuranAyetList().get(firstVisibleItem);
                        break;
                    case SAYFA:
                        kuranAyet = sayfa.getKuranAyetList().get(firstVisibleItem);
                        break;
                }
                if (kuranAyet != null) {
                    tv_topic.setText(Utility.getInstance(absListView.getContext()).getString(R.string.cuz) + ": " + kuranAyet.getCuz() + " " +
                            Utility.getInstance(absListView.getContext()).getString(R.string.sayfa) + ": " + kuranAyet.getSayfa() + "\n" +
                            Utility.getInstance(absListView.getContext()).getString(R.string.sure) + ": " + kuranAyet.getSureno() + ". " + kuranAyet.getSure_adi());

                    tv_sure_topic.setText(Utility.getInstance(absListView.getContext()).getString(R.string.cuz) + ": " + kuranAyet.getCuz() + " " +
                            Utility.getInstance(absListView.getContext()).getString(R.string.sayfa) + ": " + kuranAyet.getSayfa() + " " +
                            Utility.getInstance(absListView.getContext()).getString(R.string.sure) + ": " + kuranAyet.getSureno() + ". " + kuranAyet.getSure_adi());
                }
            }
        });

        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPopupSes(iv_menu);
            }
        });

        return view;
    }


    /**
     * For each selected meal source i, picks the meal of every ayet by its sira minus one, since
     * sira counts from 1; an ayet with sira 8 takes entry 7. The result has one inner list per
     * source, each as long as the ayet list, and is empty when no source is selected; a sira
     * outside a source's range throws.
     */
    private List<List<KuranMeal>> getMeallerList(List<KuranAyet> selectedKuranAyetList) {
        List<List<KuranMeal>> mainKuranMealList = new ArrayList<>();
        for (int i = 0; i < KuranMainFragment.allSelectedKuranMealList.size(); i++) {
            List<KuranMeal> tmpMealList = new ArrayList<>();
            for (int j = 0; j < selectedKuranAyetList.size(); j++) {
                tmpMealList.add(KuranMainFragment.allSelectedKuranMealList.get(i).get(Integer.valueOf(selectedKuranAyetList.get(j).getSira()) - 1));
            }
            mainKuranMealList.add(tmpMealList);
        }
        return mainKuranMealList;
    }

    /**
     * Advances to the next ayet after one finishes; the row mark and list selection move before
     * the bound check, so on a 7-ayet list the seventh completion sets soundCounter to 7, marks
     * and selects row 7, then takes the end-of-list branch.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        soundCounter++;
        switch (kuranView) {
            case SURE:
                sureListAdapter.setReadingTextColor(soundCounter);
                break;
            case CUZ:
                cuzListAdapter.setReadingTextColor(soundCounter);
                break;
            case SAYFA:
                sayfaListAdapter.setReadingTextColor(soundCounter);
                break;
        }
        lv_kuran.setSelection(soundCounter);
        // Still inside the list: play the next ayet if its file exists, otherwise show a toast and
        // the download dialog for it.
        if (soundCounter < selectedKuranAyetList.size()) {
            // Built from soundCounter after the increment, so it names the ayet after the one that
            // just finished.
            kuranSoundFile = new File(sdCardDirectory, "KuranSound/" + kuranSound.getLink() + "/" + selectedKuranAyetList.get(soundCounter).getSureno() + "_" + selectedKuranAyetList.get(soundCounter).getAyetno() + ".mp3");
            if (kuranSoundFile.exists()) {
                try {
                    kuranSoundMP.reset();
                    kuranSoundMP.setDataSource(view.getContext(), Uri.parse(kuranSoundFile.getPath()));
                    kuranSoundMP.prepare();
                    // start() runs only after prepare succeeds.
                    kuranSoundMP.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Shared row follows playback so a resumed page returns to it.
                KuranMainFragment.selectedAyetRow = soundCounter;
            } else {
                // Playback does not continue here; the dialog is opened for the missing ayet at
                // soundCounter.
                Toast.makeText(activity, Utility.getInstance(view.getContext()).getString(R.string.ses_dosyasi_not_found), Toast.LENGTH_SHORT).show();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment prev = fragmentManager.findFragmentByTag("KuranSoundFragment");
                KuranSoundFragment dialog = new KuranSoundFragment(kuranSound, selectedKuranAyetList.get(soundCounter), KuranPageFragment.this);
                if (prev != null) {
                    transaction.remove(prev);
                }
                transaction.addToBackStack(null);
                dialog.show(transaction, "KuranSoundFragment");
            }
        } else {
            // Past the last ayet the counter wraps to zero whether or not looping is on.
            soundCounter = 0;
            // Looping: mark row 0, scroll to it and play the first ayet again, or ask to download
            // it if its file is missing.
            if (isLoop) {
                switch (kuranView) {
                    case SURE:
                        sureListAdapter.setReadingTextColor(soundCounter);
                        break;
                    case CUZ:
                        cuzListAdapter.setReadingTextColor(soundCounter);
                        break;
                    case SAYFA:
                        sayfaListAdapter.setReadingTextColor(soundCounter);
                        break;
                }
                lv_kuran.setSelection(soundCounter);
                kuranSoundFile = new File(sdCardDirectory, "KuranSound/" + kuranSound.getLink() + "/" + selectedKuranAyetList.get(soundCounter).getSureno() + "_" + selectedKuranAyetList.get(soundCounter).getAyetno() + ".mp3");
                if (kuranSoundFile.exists()) {
                    try {
                        kuranSoundMP.reset();
                        kuranSoundMP.setDataSource(view.getContext(), Uri.parse(kuranSoundFile.getPath()));
                        kuranSoundMP.prepare();
                        kuranSoundMP.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    KuranMainFragment.selectedAyetRow = soundCounter;
                } else {
                    Toast.makeText(activity, Utility.getInstance(view.getContext()).getString(R.string.ses_dosyasi_not_found), Toast.LENGTH_LONG).show();
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Fragment prev = fragmentManager.findFragmentByTag("KuranSoundFragment");
                    KuranSoundFragment dialog = new KuranSoundFragment(kuranSound, selectedKuranAyetList.get(soundCounter), KuranPageFragment.this);
                    if (prev != null) {
                        transaction.remove(prev);
                    }
                    transaction.addToBackStack(null);
                    dialog.show(transaction, "KuranSoundFragment");
                }
            } else {
                // Not looping: the player is stopped and reset so the next play starts cleanly,
                // and the icon goes back to play.
                if (kuranSoundMP != null) {
                    kuranSoundMP.stop();
                    kuranSoundMP.reset();
                    iv_play.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.ico_18));
                }
            }
        }
    }

    /**
     * Checks every ayet's mp3 under the external cache and sets its soundFileExists flag in place,
     * then returns the same list; an empty list is returned unchanged.
     */
    private List<KuranAyet> fileExists(KuranSound kuranSound, List<KuranAyet> selectedKuranAyetList) {
        // A local directory looked up again here, so this method also works before the
        // sdCardDirectory field is set.
        File sdCardDirectory = view.getContext().getExternalCacheDir();
        for (int i = 0; i < selectedKuranAyetList.size(); i++) {
            File kuranSoundFile = new File(sdCardDirectory, "KuranSound/" + kuranSound.getLink() + "/" + selectedKuranAyetList.get(i).getSureno() + "_" + selectedKuranAyetList.get(i).getAyetno() + ".mp3");
            if (!kuranSoundFile.exists()) {
                selectedKuranAyetList.get(i).setSoundFileExists(false);
            } else {
                selectedKuranAyetList.get(i).setSoundFileExists(true);
            }
        }
        return selectedKuranAyetList;
    }

    /**
     * Builds the page menu from popup_kuran with icons forced visible and anchors it to the menu
     * button.
     */
    private void setPopupSes(ImageView iv_menu) {
        MenuBuilder menuBuilder = new MenuBuilder(view.getContext());
        MenuInflater inflater = new MenuInflater(view.getContext());
        inflater.inflate(R.menu.popup_kuran, menuBuilder);
        MenuPopupHelper optionsMenu = new MenuPopupHelper(view.getContext(), menuBuilder, iv_menu);
        optionsMenu.setForceShowIcon(true);
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(@NonNull MenuBuilder menu, @NonNull MenuItem item) {
                // Uses the activity's fragment manager because main_container is replaced there,
                // not inside this page.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                switch (item.getItemId()) {
                    case R.id.item_1:
                        // Replaces the container with SurelerFragment for the current view type
                        // and parent; addToBackStack lets Back return here.
                        transaction.replace(R.id.main_container, new SurelerFragment(kuranView, kuranMainFragment), "SurelerFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                        return true;
                    case R.id.item_2:
                        transaction.replace(R.id.main_container, new YerimiFragment(kuranView, kuranMainFragment), "YerimiFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                        return true;
                    case R.id.item_3:
                        transaction.replace(R.id.main_container, new KuranStartFragment(), "KuranStartFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                        return true;
                    case R.id.item_4:
                        // Kept in a field so changeTema can dismiss this dialog after a theme is
                        // applied.
                        temalarFragment = new TemalarFragment(KuranPageFragment.this);
                        Fragment prev = fragmentManager.findFragmentByTag("TemalarFragment");
                        if (prev != null) {
                            transaction.remove(prev);
                        }
                        transaction.addToBackStack(null);
                        temalarFragment.show(transaction, "TemalarFragment");
                        return true;
                    case R.id.item_5:
                        // Consumed with no action, so the menu closes and nothing else happens.
                        return true;
                }
                return false;
            }

            @Override
            public void onMenuModeChange(@NonNull MenuBuilder menu) {

            }
        });
        optionsMenu.show();
    }

    /**
     * Maps theme values 1 to 9 to a text and background color pair; any other value leaves the
     * colors as they were but still sets the shared field, and only a true loadFragment saves it
     * to SettingDB.
     */
    public void setTema(int temaValue, boolean loadFragment) {
        //loadFragment true ise tema değeri kaydediliyor
        if (loadFragment) {
            SettingDB.getInstance(view.getContext()).duzenle("kuran_tema_value", temaValue);
        }
        KuranMainFragment.temaValue = temaValue;
        switch (KuranMainFragment.temaValue) {
            case 1:
                changeTema(view.getContext().getResources().getColor(R.color.colorWight), view.getContext().getResources().getColor(R.color.colorSiyah));
                break;
            case 2:
                // Theme 2, the default read in onCreateView, uses colorSiyah for text and
                // colorWight for background.
                changeTema(view.getContext().getResources().getColor(R.color.colorSiyah), view.getContext().getResources().getColor(R.color.colorWight));
                break;
            case 3:
                changeTema(view.getContext().getResources().getColor(R.color.colorSiyah), view.getContext().getResources().getColor(R.color.colorKuranBackground));
                break;
            case 4:
                changeTema(view.getContext().getResources().getColor(R.color.colorWight), view.getContext().getResources().getColor(R.color.colorKuranBackground2));
                break;
            case 5:
                changeTema(view.getContext().getResources().getColor(R.color.colorWight), view.getContext().getResources().getColor(R.color.colorMor));
                break;
            case 6:
                changeTema(view.getContext().getResources().getColor(R.color.colorWight), view.getContext().getResources().getColor(R.color.colorGray));
                break;
            case 7:
                changeTema(view.getContext().getResources().getColor(R.color.colorWight), view.getContext().getResources().getColor(R.color.colorFistikYesili));
                break;
            case 8:
                changeTema(view.getContext().getResources().getColor(R.color.colorWight), view.getContext().getResources().getColor(R.color.colorPortakal));
                break;
            case 9:
                changeTema(view.getContext().getResources().getColor(R.color.colorWight), view.getContext().getResources().getColor(R.color.colorMavi));
                break;
        }
    }

    /**
     * Applies the pair to the page background, tv_sure_topic, a one-pixel divider and the active
     * adapter, then redraws the list; the adapter must already exist.
     */
    private void changeTema(int textColor, int backgroundColor) {
        fl_kuran_page.setBackgroundColor(backgroundColor);
        tv_sure_topic.setTextColor(textColor);
        lv_kuran.setDivider(new ColorDrawable(textColor));
        lv_kuran.setDividerHeight(1);
        switch (kuranView) {
            case SURE:
                sureListAdapter.setColor(textColor);
                sureListAdapter.notifyDataSetChanged();
                break;
            case CUZ:
                cuzListAdapter.setColor(textColor);
                cuzListAdapter.notifyDataSetChanged();
                break;
            case SAYFA:
                sayfaListAdapter.setColor(textColor);
                sayfaListAdapter.notifyDataSetChanged();
                break;
        }
        // Closes the theme dialog when it was opened from this page's menu.
        if (temalarFragment != null) {
            temalarFragment.dismiss();
        }
    }

    /**
     * Passes the shared selected row to the active adapter and redraws, so a page returned to
     * shows the same highlighted ayet.
     */
    private void setSelectedRowColor() {
        switch (kuranView) {
            case SURE:
                sureListAdapter.setColorPosition(KuranMainFragment.selectedAyetRow);
                sureListAdapter.notifyDataSetChanged();
                break;
            case CUZ:
                cuzListAdapter.setColorPosition(KuranMainFragment.selectedAyetRow);
                cuzListAdapter.notifyDataSetChanged();
                break;
            case SAYFA:
                sayfaListAdapter.setColorPosition(KuranMainFragment.selectedAyetRow);
                sayfaListAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped if it is running, then the player is released.
        if (kuranSoundMP != null) {
            if (kuranSoundMP.isPlaying()) {
                kuranSoundMP.stop();
                kuranSoundMP.reset();
                iv_play.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.ico_18));
            }
            kuranSoundMP.release();
            // The null value marks a released player; setKuanAyetExists returns early on it.
            kuranSoundMP = null;
        }
    }

    /**
     * Restores the selected row, attaches the pager listener and sizes the seek bar to the pager;
     * kuranMainFragment and the pager adapter must be non-null here.
     */
    @Override
    public void onResume() {
        super.onResume();

        lv_kuran.setSelection(KuranMainFragment.selectedAyetRow);
        setSelectedRowColor();
        // Replaces the pager passed to the constructor with the parent's current one, so listener,
        // seek bar and onPause all use the same pager.
        vp_kuran = kuranMainFragment.getVp_kuran();
        // The pager is shared with KuranMainFragment; this listener is added on every resume and
        // removed on pause.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the page position during the scroll, so the seek bar follows swipes; any
                // scroll stops playing audio.
                sb_page.setProgress(i);
                if (kuranSoundMP != null) {
                    if (kuranSoundMP.isPlaying()) {
                        kuranSoundMP.stop();
                        kuranSoundMP.reset();
                        iv_play.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.ico_18));
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
                // A newly selected page starts at its first row and the shared row is reset for
                // it.
                KuranMainFragment.selectedAyetRow = 0;
                lv_kuran.setSelection(0);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Reapplies the shared theme and bar state on each scroll state change, so a page
                // shown after a swipe matches choices made on another page.
                setTema(KuranMainFragment.temaValue, false);
                KuranMainFragment.selectedAyet = false;
                if (KuranMainFragment.isOpen) {
                    ll_topBar.setVisibility(View.VISIBLE);
                    ll_bottomBar.setVisibility(View.VISIBLE);
                } else {
                    ll_topBar.setVisibility(View.GONE);
                    ll_bottomBar.setVisibility(View.GONE);
                }
            }
        };
        vp_kuran.addOnPageChangeListener(pageChangeListener);
        // For 30 pager items the maximum is 29, so progress values map one to one to item indexes.
        sb_page.setMax(vp_kuran.getAdapter().getCount() - 1);
        sb_page.setProgress(vp_kuran.getCurrentItem());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the current pager position to the parent before the listener is removed.
        kuranMainFragment.setSurePage(vp_kuran.getCurrentItem());
        vp_kuran.removeOnPageChangeListener(pageChangeListener);
        if (kuranSoundMP != null) {
            if (kuranSoundMP.isPlaying()) {
                kuranSoundMP.stop();
                kuranSoundMP.reset();
                iv_play.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.ico_18));
            }
        }
    }

    /**
     * Package-private, so classes of this package such as KuranSoundFragment, which receives this
     * fragment, can reach it; it rescans the files, marks and selects the row at soundCounter and
     * plays that ayet if its file now exists, otherwise it shows a toast.
     */
    void setKuanAyetExists() {
        // The player is released in onDestroy; a download that ends after that plays nothing.
        if (kuranSoundMP == null)
            return;
        switch (kuranView) {
            case SURE:
                selectedKuranAyetList = fileExists(kuranSound, sure.getKuranAyetList());
                sureListAdapter.setReadingTextColor(soundCounter);
                break;
            case CUZ:
                selectedKuranAyetList = fileExists(kuranSound, cuz.getKuranAyetList());
                cuzListAdapter.setReadingTextColor(soundCounter);
                break;
            case SAYFA:
                selectedKuranAyetList = fileExists(kuranSound, sayfa.getKuranAyetList());
                sayfaListAdapter.setReadingTextColor(soundCounter);
                break;
        }
        lv_kuran.setSelection(soundCounter);
        // soundCounter must be a valid index into the content's list; it is the index the download
        // dialog was opened for.
        kuranSoundFile = new File(sdCardDirectory, "KuranSound/" + kuranSound.getLink() + "/" + selectedKuranAyetList.get(soundCounter).getSureno() + "_" + selectedKuranAyetList.get(soundCounter).getAyetno() + ".mp3");
        if (kuranSoundFile.exists()) {
            try {
                kuranSoundMP.reset();
                kuranSoundMP.setDataSource(view.getContext(), Uri.parse(kuranSoundFile.getPath()));
                kuranSoundMP.prepare();
                kuranSoundMP.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Set again so playback started here chains through onCompletion like a play press.
            kuranSoundMP.setOnCompletionListener(this);
            iv_play.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.ic_pause));
        } else {
            Toast.makeText(activity, Utility.getInstance(view.getContext()).getString(R.string.ses_dosyasi_not_found), Toast.LENGTH_LONG).show();
        }
    }
}

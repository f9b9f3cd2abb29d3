/*
 * Lets the user pick Quran reading preferences and preview them before saving. onCreateView loads
 * each stored setting from SettingDB into the widgets and into the three selection fields. The
 * listeners then update those fields and the bismil preview texts live, without writing anything.
 * Only the confirm button writes every choice back, sets kuran_first_open to 1 and swaps in
 * KuranMainFragment. A reciter choice plays a sample through one MediaPlayer, which is released
 * whenever a new one starts and when the view is destroyed, and a three-page ViewPager built from
 * views already in the layout chooses the display mode.
 */
package com.evdetix.app.fragment.kuran;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.R;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.net.Utility;
import com.llollox.androidprojects.compoundbuttongroup.CompoundButtonGroup;

import icegroup.textviewjustify.TextViewJustify;

public class KuranStartFragment extends Fragment {

    /**
     * Root of the inflated layout; the pager adapter and the font helper look up their views and
     * Context through it, so it must be set before they run.
     */
    private View view;
    /**
     * At most one sample player exists at a time; it is null until a reciter is chosen and again
     * after onDestroyView.
     */
    private MediaPlayer mediaPlayer;
    private TextViewJustify tvj_bismil;
    private TextView tv_bismil;
    private ViewPager vp_gorunum;
    /**
     * Selected positions of the script, font and reciter groups, held here between listener calls
     * and saved only on confirm.
     */
    private int cbg_yazi_value, cbg_font_value, cbg_hafiz_value;

    @Override
    public void onResume() {
        super.onResume();
        // kuran_view is stored one-based (page index plus one on confirm), so one is subtracted;
        // with the default 0 this asks for item -1, which ViewPager clamps to the first page. This
        // runs on every resume, so the pager returns to the saved mode and an unsaved swipe is
        // dropped.
        int kuran_view = SettingDB.getInstance(view.getContext()).getSetting("kuran_view", 0).getValue_int();
        vp_gorunum.setCurrentItem(kuran_view - 1);
    }

    @Override
    public void onDestroyView() {
        // Releasing here frees the player tied to this view, and nulling the field means a later
        // check in the reciter listener finds no player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_kuran_start, container, false);

        vp_gorunum = view.findViewById(R.id.vp_gorunum);
        TextView tv_page_one = view.findViewById(R.id.tv_page_one);
        TextView tv_page_two = view.findViewById(R.id.tv_page_two);
        TextView tv_page_three = view.findViewById(R.id.tv_page_three);
        Button btn_meal_fazla = view.findViewById(R.id.btn_meal_fazla);
        final TextView tv_view_topic = view.findViewById(R.id.tv_view_topic);
        final CompoundButtonGroup cbg_yazis = view.findViewById(R.id.cbg_yazis);
        final CompoundButtonGroup cbg_fonts = view.findViewById(R.id.cbg_fonts);
        final CompoundButtonGroup cbg_hafiz = view.findViewById(R.id.cbg_hafiz);
        final SeekBar sb_font_size_arapca = view.findViewById(R.id.sb_font_size_arapca);
        final SeekBar sb_font_size_latin = view.findViewById(R.id.sb_font_size_latin);
        tvj_bismil = view.findViewById(R.id.tvj_bismil);
        tv_bismil = view.findViewById(R.id.tv_bismil);
        final CheckBox cb_1 = view.findViewById(R.id.cb_1);
        final CheckBox cb_2 = view.findViewById(R.id.cb_2);
        Button btn_onayla = view.findViewById(R.id.btn_onayla);

        // These reads fill the fields as well as the groups, so confirming without touching a
        // group saves back the same value.
        cbg_yazi_value = SettingDB.getInstance(view.getContext()).getSetting("kuran_yazi", 0).getValue_int();
        cbg_font_value = SettingDB.getInstance(view.getContext()).getSetting("kuran_font", 0).getValue_int();
        cbg_hafiz_value = SettingDB.getInstance(view.getContext()).getSetting("kuran_hafiz", 0).getValue_int();

        cbg_yazis.setCheckedPosition(cbg_yazi_value);
        cbg_fonts.setCheckedPosition(cbg_font_value);
        cbg_hafiz.setCheckedPosition(cbg_hafiz_value);

        // Applies the stored font to the Arabic preview directly; the font listener is attached
        // further down, so the checked position set above cannot reach it.
        setFont(cbg_font_value);

        // Seek bar progress doubles as the text size, with a default of 20 for both scripts.
        sb_font_size_arapca.setProgress(SettingDB.getInstance(view.getContext()).getSetting("kuran_size_arapca", 20).getValue_int());
        sb_font_size_latin.setProgress(SettingDB.getInstance(view.getContext()).getSetting("kuran_size_latin", 20).getValue_int());

        // The previews are sized here by hand because the seek bar listeners are attached later;
        // setTextSize(float) takes scaled pixels, so a progress of 20 shows 20sp.
        tvj_bismil.setTextSize(sb_font_size_arapca.getProgress());
        tv_bismil.setTextSize(sb_font_size_latin.getProgress());

        // Stored as 1 or 0; getIntConvertBoolean treats only 1 as checked, so any other stored
        // value leaves the box clear.
        cb_1.setChecked(getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("kuran_mael", 0).getValue_int()));
        cb_2.setChecked(getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("kuran_okunusu", 0).getValue_int()));

        WizardPagerAdapter adapter = new WizardPagerAdapter();
        vp_gorunum.setAdapter(adapter);
        // Only onPageSelected does work: it retitles the mode heading for pages 0 to 2.
        vp_gorunum.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0: {
                        tv_view_topic.setText(Utility.getInstance(view.getContext()).getString(R.string.kuran_view_1));
                        break;
                    }
                    case 1: {
                        tv_view_topic.setText(Utility.getInstance(view.getContext()).getString(R.string.kuran_view_2));
                        break;
                    }
                    case 2: {
                        tv_view_topic.setText(Utility.getInstance(view.getContext()).getString(R.string.kuran_view_3));
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        cbg_yazis.setOnButtonSelectedListener(new CompoundButtonGroup.OnButtonSelectedListener() {
            @Override
            public void onButtonSelected(int position, String text, boolean selected) {
                // Only the field changes here; nothing is stored until confirm.
                cbg_yazi_value = position;
            }
        });

        cbg_fonts.setOnButtonSelectedListener(new CompoundButtonGroup.OnButtonSelectedListener() {
            @Override
            public void onButtonSelected(int position, String text, boolean selected) {
                // Updates the Arabic preview immediately and remembers the position for saving.
                setFont(position);
                cbg_font_value = position;
            }
        });

        cbg_hafiz.setOnButtonSelectedListener(new CompoundButtonGroup.OnButtonSelectedListener() {
            @Override
            public void onButtonSelected(int position, String text, boolean selected) {
                cbg_hafiz_value = position;
                // A playing sample is stopped and the old player released before its replacement
                // is created, so two samples never overlap.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                }
                // Reciter positions are zero-based while sample resources are one-based, e.g.
                // position 2 plays raw resource kuran_ses_3.
                Uri uri = Uri.parse("android.resource://com.evdetix.app/raw/kuran_ses_" + (position + 1));
                mediaPlayer = MediaPlayer.create(view.getContext(), uri);
                mediaPlayer.start();
            }
        });

        sb_font_size_arapca.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Live preview only; the value is read back from the seek bar on confirm.
                tvj_bismil.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sb_font_size_latin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_bismil.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btn_onayla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // kuran_first_open set to 1 marks setup as done. The other writes store the fields
                // and widget states, with the pager page saved one-based so that the minus one in
                // onResume restores it.
                SettingDB.getInstance(view.getContext()).duzenle("kuran_first_open", 1);
                SettingDB.getInstance(view.getContext()).duzenle("kuran_yazi", cbg_yazi_value);
                SettingDB.getInstance(view.getContext()).duzenle("kuran_font", cbg_font_value);
                SettingDB.getInstance(view.getContext()).duzenle("kuran_hafiz", cbg_hafiz_value);
                SettingDB.getInstance(view.getContext()).duzenle("kuran_size_arapca", sb_font_size_arapca.getProgress());
                SettingDB.getInstance(view.getContext()).duzenle("kuran_size_latin", sb_font_size_latin.getProgress());
                SettingDB.getInstance(view.getContext()).duzenle("kuran_mael", getBooleanConvertInt(cb_1.isChecked()));
                SettingDB.getInstance(view.getContext()).duzenle("kuran_okunusu", getBooleanConvertInt(cb_2.isChecked()));
                SettingDB.getInstance(view.getContext()).duzenle("kuran_view", vp_gorunum.getCurrentItem() + 1);

                Fragment kuranMainFragment = new KuranMainFragment();
                // Replace rather than add, without a back stack entry, so this fragment's view is
                // destroyed and onDestroyView releases any sample player.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_container, kuranMainFragment).commit();
            }
        });

        btn_meal_fazla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // An earlier translation dialog with the same tag is removed in the same
                // transaction before the new one is shown, so only one is on screen;
                // addToBackStack lets Back undo the show.
                Fragment prev = fragmentManager.findFragmentByTag("MeallerDialogFragment");
                MeallerDialogFragment dialogFragment = new MeallerDialogFragment();
                if (prev != null) {
                    transaction.remove(prev);
                }
                transaction.addToBackStack(null);
                dialogFragment.show(transaction, "MeallerDialogFragment");
            }
        });

        return view;
    }

    /**
     * Maps group positions 0 to 7 onto font1 to font8; any other position leaves the preview
     * typeface unchanged.
     */
    private void setFont(int position) {
        switch (position) {
            case 0: {
                setFontBismil(R.font.font1);
                break;
            }
            case 1: {
                setFontBismil(R.font.font2);
                break;
            }
            case 2: {
                setFontBismil(R.font.font3);
                break;
            }
            case 3: {
                setFontBismil(R.font.font4);
                break;
            }
            case 4: {
                setFontBismil(R.font.font5);
                break;
            }
            case 5: {
                setFontBismil(R.font.font6);
                break;
            }
            case 6: {
                setFontBismil(R.font.font7);
                break;
            }
            case 7: {
                setFontBismil(R.font.font8);
                break;
            }
        }
    }

    private void setFontBismil(int font_id) {
        // ResourcesCompat.getFont loads the font synchronously; only the Arabic preview tvj_bismil
        // takes it, and the Latin line keeps its own typeface.
        Typeface typeface = ResourcesCompat.getFont(view.getContext(), font_id);
        tvj_bismil.setTypeface(typeface);
    }

    private int getBooleanConvertInt(boolean value) {
        // Pairs with getIntConvertBoolean so checkbox states round-trip through integer settings
        // as 1 and 0.
        return value == true ? 1 : 0;
    }

    private boolean getIntConvertBoolean(int value) {
        return value == 1 ? true : false;
    }

    /**
     * Serves three fixed pages that are already children of the fragment layout, so no page view
     * is created or removed here.
     */
    class WizardPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are returned as themselves from instantiateItem, so identity is the match.
            return view == o;
        }

        // Pages are views that already exist in the fragment layout
        @Override
        public Object instantiateItem(View container, int position) {
            // getCount limits positions to 0 to 2, so the starting id of 0 is always replaced
            // before use.
            int id = 0;
            switch (position) {
                case 0:
                    id = R.id.ll_page_one;
                    break;
                case 1:
                    id = R.id.ll_page_two;
                    break;
                case 2:
                    id = R.id.ll_page_three;
                    break;
            }
            // The page is found through the fragment root field rather than through container.
            return view.findViewById(id);
        }

        /**
         * Left empty so pages swiped out of range stay in the layout and can be handed out again
         * by instantiateItem.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }
    }
}

/*
 * Runs a tap counter for a single Zikir object held in memory and mutated in place by every
 * handler. Each tap on the button or the frame raises the count, plays the sound and vibrates
 * according to two stored flags, closes a lap when the count reaches the target (lap number up,
 * count back to 0, date stamped), redraws the ring and labels, and saves the object through
 * ZikirlerDB.guncelle. A popup on the clear icon offers delete or reset, each behind a yes/no
 * dialog. A three-page ViewPager shows the object's text fields, kept in step with three tab
 * indicators. The MediaPlayer built in onCreateView is released in onDestroyView.
 */
package com.evdetix.app.fragment.zikirler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.data.NotificationRegulative;
import com.evdetix.app.data.ZikirlerDB;
import com.evdetix.app.entity.json.Zikir;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;

import icegroup.textviewjustify.TextViewJustify;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZikirmatikChildFragment extends Fragment {

    private View view;
    /**
     * Stamps the moment a lap closes or a reset happens, as hours:minutes:seconds, a slash, then
     * day.month.year; the result is stored with setDate.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss / dd.MM.yyyy");

    private TextView tv_zikir, tv_current_zikir, tv_max_zikir, tv_tur;
    private ImageView iv_tab_1, iv_tab_2, iv_tab_3;
    private CircularProgressIndicator cpb_sayac;
    private ViewPager vp_page;
    private ZikirTextPageAtapter zikirTextPageAtapter;
    /**
     * Cached sound and vibration flags, loaded from preferences in onCreateView (absent keys count
     * as true) and flipped by the two toggle icons; the tap handlers read only these fields.
     */
    private boolean zikir_ses, zikir_titresim;
    private Zikir zikir;
    /**
     * Created once per view from the raw resource and started on every tap while sound is on;
     * onDestroyView releases it and sets it to null.
     */
    private MediaPlayer mp;

    public ZikirmatikChildFragment() {
    }

    /**
     * The only way zikir gets set. onCreateView and the pager read it straight away; an instance
     * the system re-creates without it builds no view.
     */
    public ZikirmatikChildFragment(Zikir zikir) {
        this.zikir = zikir;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system re-creates has no zikir; its activity replaces it at once.
        if (zikir == null)
            return null;
        this.view = inflater.inflate(R.layout.fragment_zikirmatik_child, container, false);

        mp = MediaPlayer.create(view.getContext(), R.raw.zikir_sesi);
        // Captured by the two tap handlers; vibration only runs when the cached flag is true.
        Vibrator titresim = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        ImageView ivBack = view.findViewById(R.id.iv_back_btn);
        ImageView iv_clear = view.findViewById(R.id.iv_clear);
        ImageView iv_ses = view.findViewById(R.id.iv_ses);
        ImageView iv_titresim = view.findViewById(R.id.iv_titresim);
        FrameLayout fl_add = view.findViewById(R.id.fl_add);

        TextView tv_tab_1 = view.findViewById(R.id.tv_tab_1);
        tv_zikir = view.findViewById(R.id.tv_zikir);
        tv_current_zikir = view.findViewById(R.id.tv_current_zikir);
        tv_max_zikir = view.findViewById(R.id.tv_max_zikir);
        tv_tur = view.findViewById(R.id.tv_tur);

        TextView tv_tab_2 = view.findViewById(R.id.tv_tab_2);
        TextView tv_tab_3 = view.findViewById(R.id.tv_tab_3);

        Button btn_okudum = view.findViewById(R.id.btn_okudum);

        iv_tab_1 = view.findViewById(R.id.iv_tab_1);
        iv_tab_2 = view.findViewById(R.id.iv_tab_2);
        iv_tab_3 = view.findViewById(R.id.iv_tab_3);

        vp_page = view.findViewById(R.id.vp_page);
        cpb_sayac = view.findViewById(R.id.cpb_sayac);

        // Both reads fall back to true, so sound and vibration start switched on until the user
        // turns them off.
        zikir_ses = NotificationRegulative.getInstance(view.getContext()).GET.getBoolean("zikir_ses", true);
        zikir_titresim = NotificationRegulative.getInstance(view.getContext()).GET.getBoolean("zikir_titresim", true);

        if (zikir_ses)
            iv_ses.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on));
        else
            iv_ses.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off));

        if (zikir_titresim)
            iv_titresim.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_on));
        else
            iv_titresim.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_off));

        // With no target stored, the ring's maximum is the current count plus 10. Example: count 4
        // gives a maximum of 14. The tap and reset handlers use the same rule, and a lap never
        // closes without a target.
        if(zikir.getZikir_sayisi() != null)
            cpb_sayac.setMaxProgress(Integer.valueOf(zikir.getZikir_sayisi()));
        else
            cpb_sayac.setMaxProgress(zikir.getCurrent_sayi() + 10);
        cpb_sayac.setCurrentProgress(zikir.getCurrent_sayi());

        tv_zikir.setText(zikir.getZikir_adi());
        tv_current_zikir.setText(zikir.getCurrent_sayi() + "");
        // Shows the target string as stored; with no target the label receives null.
        tv_max_zikir.setText(zikir.getZikir_sayisi());
        // The lap number is shown padded to two digits, for example 3 as "03".
        tv_tur.setText(getTurConvert(zikir.getTur()));

        // The clear icon opens the delete/reset popup rather than acting directly, so both actions
        // pass through a confirmation dialog.
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopup(iv_clear);
            }
        });

        // Each tab label shows only its own indicator and moves the pager; onPageSelected below
        // repeats the same pattern so swipes and taps leave the indicators in the same state.
        tv_tab_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_tab_1.setVisibility(View.VISIBLE);
                iv_tab_2.setVisibility(View.GONE);
                iv_tab_3.setVisibility(View.GONE);
                vp_page.setCurrentItem(0);
            }
        });

        tv_tab_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_tab_1.setVisibility(View.GONE);
                iv_tab_2.setVisibility(View.VISIBLE);
                iv_tab_3.setVisibility(View.GONE);
                vp_page.setCurrentItem(1);
            }
        });

        tv_tab_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_tab_1.setVisibility(View.GONE);
                iv_tab_2.setVisibility(View.GONE);
                iv_tab_3.setVisibility(View.VISIBLE);
                vp_page.setCurrentItem(2);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        iv_ses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the stored flag instead of trusting the field, flips it, commits it at
                // once and swaps the icon; the field is updated so the next tap uses the new
                // setting.
                zikir_ses = NotificationRegulative.getInstance(v.getContext()).GET.getBoolean("zikir_ses", true);
                if(zikir_ses) {
                    zikir_ses = false;
                    NotificationRegulative.getInstance(v.getContext()).SET.putBoolean("zikir_ses", false);
                    NotificationRegulative.getInstance(v.getContext()).SET.commit();
                    iv_ses.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off));
                }else{
                    zikir_ses = true;
                    NotificationRegulative.getInstance(v.getContext()).SET.putBoolean("zikir_ses", true);
                    NotificationRegulative.getInstance(v.getContext()).SET.commit();
                    iv_ses.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on));
                }
            }
        });

        iv_titresim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flip-and-commit pattern as the sound toggle, applied to the vibration flag
                // and icon.
                zikir_titresim = NotificationRegulative.getInstance(v.getContext()).GET.getBoolean("zikir_titresim", true);
                if(zikir_titresim) {
                    zikir_titresim = false;
                    NotificationRegulative.getInstance(v.getContext()).SET.putBoolean("zikir_titresim", false);
                    NotificationRegulative.getInstance(v.getContext()).SET.commit();
                    iv_titresim.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_off));
                }else{
                    zikir_titresim = true;
                    NotificationRegulative.getInstance(v.getContext()).SET.putBoolean("zikir_titresim", true);
                    NotificationRegulative.getInstance(v.getContext()).SET.commit();
                    iv_titresim.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_on));
                }
            }
        });

        // Tap handler, identical to the fl_add one except for the longer lap vibration there.
        btn_okudum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is raised before the target check, so a lap closes on the tap that
                // reaches the target. Example: target "33", count 32: the tap makes 33, which
                // matches, so the lap number rises by one, the count returns to 0 and the date is
                // stamped; the ring then shows 0 of 33.
                zikir.setCurrent_sayi(zikir.getCurrent_sayi() + 1);

                if (zikir_ses) mp.start();
                if (zikir_titresim) titresim.vibrate(100);

                // The target is stored as a string and parsed with Integer.valueOf on every check,
                // so it has to be a decimal number; a null target skips lap handling entirely.
                if (zikir.getZikir_sayisi() != null && zikir.getCurrent_sayi() == Integer.valueOf(zikir.getZikir_sayisi())){
                    // Reaching the target gives a second 100 ms pulse on top of the one every tap
                    // already gets.
                    if (zikir_titresim) titresim.vibrate(100);
                    zikir.setTur(zikir.getTur() + 1);
                    zikir.setCurrent_sayi(0);
                    zikir.setDate(formatter.format(new Date(System.currentTimeMillis())));
                }

                // Redraw runs after the lap logic, so the ring and labels reflect the reset count.
                // Without a target the ring keeps 10 steps of headroom: count 4 becomes 5 and the
                // maximum becomes 15.
                if(zikir.getZikir_sayisi() != null)
                    cpb_sayac.setMaxProgress(Integer.valueOf(zikir.getZikir_sayisi()));
                else
                    cpb_sayac.setMaxProgress(zikir.getCurrent_sayi() + 10);
                cpb_sayac.setCurrentProgress(zikir.getCurrent_sayi());
                tv_zikir.setText(zikir.getZikir_adi());
                tv_current_zikir.setText(zikir.getCurrent_sayi() + "");
                tv_max_zikir.setText(zikir.getZikir_sayisi());
                tv_tur.setText(getTurConvert(zikir.getTur()));
                // The whole object is written back after every tap, so the count and lap survive
                // leaving the screen.
                ZikirlerDB.getInstance(v.getContext()).guncelle(zikir);
            }
        });

        // The large tap area repeats the button logic; the only difference is a 500 ms vibration
        // when a lap closes.
        fl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zikir.setCurrent_sayi(zikir.getCurrent_sayi() + 1);

                if (zikir_ses) mp.start();
                if (zikir_titresim) titresim.vibrate(100);

                if (zikir.getZikir_sayisi() != null && zikir.getCurrent_sayi() == Integer.valueOf(zikir.getZikir_sayisi())){
                    // The longer pulse marks a finished lap, distinct from the 100 ms pulse each
                    // tap gives.
                    if (zikir_titresim) titresim.vibrate(500);
                    zikir.setTur(zikir.getTur() + 1);
                    zikir.setCurrent_sayi(0);
                    zikir.setDate(formatter.format(new Date(System.currentTimeMillis())));
                }

                if(zikir.getZikir_sayisi() != null)
                    cpb_sayac.setMaxProgress(Integer.valueOf(zikir.getZikir_sayisi()));
                else
                    cpb_sayac.setMaxProgress(zikir.getCurrent_sayi() + 10);
                cpb_sayac.setCurrentProgress(zikir.getCurrent_sayi());
                tv_zikir.setText(zikir.getZikir_adi());
                tv_current_zikir.setText(zikir.getCurrent_sayi() + "");
                tv_max_zikir.setText(zikir.getZikir_sayisi());
                tv_tur.setText(getTurConvert(zikir.getTur()));
                ZikirlerDB.getInstance(v.getContext()).guncelle(zikir);
            }
        });

        // The adapter reads the zikir fields when each page is created, so the pages show whatever
        // object the constructor received.
        zikirTextPageAtapter = new ZikirTextPageAtapter(view.getContext());
        vp_page.setAdapter(zikirTextPageAtapter);
        vp_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the tab indicators matching the page the user swiped to; calling
            // setCurrentItem with the position already selected leaves the pager on that page.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        iv_tab_1.setVisibility(View.VISIBLE);
                        iv_tab_2.setVisibility(View.GONE);
                        iv_tab_3.setVisibility(View.GONE);
                        vp_page.setCurrentItem(0);
                        break;
                    case 1:
                        iv_tab_1.setVisibility(View.GONE);
                        iv_tab_2.setVisibility(View.VISIBLE);
                        iv_tab_3.setVisibility(View.GONE);
                        vp_page.setCurrentItem(1);
                        break;
                    case 2:
                        iv_tab_1.setVisibility(View.GONE);
                        iv_tab_2.setVisibility(View.GONE);
                        iv_tab_3.setVisibility(View.VISIBLE);
                        vp_page.setCurrentItem(2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        LinearLayout ll_admob = view.findViewById(R.id.ll_admob);

        // The banner is loaded into ll_admob only while the remove-ads flag is false; otherwise
        // adUnLoading is given the same container.
        if(!AdsControl.getInstance(view.getContext()).getRemoveAds())
            AdsControl.getInstance(view.getContext()).adLoading(view.getContext(), AdSize.BANNER, ll_admob);
        else
            AdsControl.getInstance(view.getContext()).adUnLoading(ll_admob);

        return view;
    }

    /**
     * Frees the native player each time the view goes away; clearing the field keeps a later
     * onDestroyView from releasing it twice.
     */
    @Override
    public void onDestroyView() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroyView();
    }

    /**
     * Pads a single-digit number with a leading zero: 7 becomes "07", 12 stays "12". Only the
     * digit count matters, so 0 becomes "00".
     */
    private String getTurConvert(int cizgi) {
        if (String.valueOf(cizgi).length() == 1)
            return "0" + cizgi;
        else
            return cizgi + "";
    }

    /**
     * The parameter shadows the view field, which is why the handlers below reach the fragment's
     * root view through ZikirmatikChildFragment.this.view for every context they need.
     */
    private void setPopup(View view) {
        PopupMenu popup = new PopupMenu(this.view.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_zikirler, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Delete path: nothing is removed until the user picks yes in the dialog.
                    case R.id.item_1:
                        AlertDialog.Builder builderDel = new AlertDialog.Builder(ZikirmatikChildFragment.this.view.getContext(), R.style.AlertDialogTheme);
                        builderDel.setTitle(Utility.getInstance(ZikirmatikChildFragment.this.view.getContext()).getString(R.string.app_name));
                        builderDel.setMessage(Utility.getInstance(ZikirmatikChildFragment.this.view.getContext()).getString(R.string.diaol_7));
                        builderDel.setIcon(R.drawable.web_hi_res_512);
                        builderDel.setPositiveButton(Utility.getInstance(ZikirmatikChildFragment.this.view.getContext()).getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Deletes the row by id, shows a toast, then navigates back so the
                                // screen for the removed item closes; the in-memory object is left
                                // as it was.
                                ZikirlerDB.getInstance(ZikirmatikChildFragment.this.view.getContext()).sil(zikir.getId());
                                Toast.makeText(ZikirmatikChildFragment.this.view.getContext(), Utility.getInstance(ZikirmatikChildFragment.this.view.getContext()).getString(R.string.zikir_delete), Toast.LENGTH_SHORT).show();
                                getActivity().onBackPressed();
                            }
                        });
                        builderDel.setNegativeButton(Utility.getInstance(ZikirmatikChildFragment.this.view.getContext()).getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builderDel.show();
                        break;
                    // Reset path, also confirmed by a dialog before anything changes.
                    case R.id.item_2:
                        AlertDialog.Builder builder = new AlertDialog.Builder(ZikirmatikChildFragment.this.view.getContext(), R.style.AlertDialogTheme);
                        builder.setTitle(Utility.getInstance(ZikirmatikChildFragment.this.view.getContext()).getString(R.string.app_name));
                        builder.setMessage(Utility.getInstance(ZikirmatikChildFragment.this.view.getContext()).getString(R.string.diaol_8));
                        builder.setIcon(R.drawable.web_hi_res_512);
                        builder.setPositiveButton(Utility.getInstance(ZikirmatikChildFragment.this.view.getContext()).getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Reset puts the lap number back to 1 rather than 0, so the label
                                // reads "01" afterwards; the count goes to 0 and the date is
                                // stamped, as when a lap closes.
                                zikir.setTur(1);
                                zikir.setCurrent_sayi(0);
                                zikir.setDate(formatter.format(new Date(System.currentTimeMillis())));

                                // Same redraw sequence as the tap handlers, followed by a save so
                                // the reset values persist.
                                if(zikir.getZikir_sayisi() != null)
                                    cpb_sayac.setMaxProgress(Integer.valueOf(zikir.getZikir_sayisi()));
                                else
                                    cpb_sayac.setMaxProgress(zikir.getCurrent_sayi() + 10);
                                cpb_sayac.setCurrentProgress(zikir.getCurrent_sayi());
                                tv_zikir.setText(zikir.getZikir_adi());
                                tv_current_zikir.setText(zikir.getCurrent_sayi() + "");
                                tv_max_zikir.setText(zikir.getZikir_sayisi());
                                tv_tur.setText(getTurConvert(zikir.getTur()));
                                ZikirlerDB.getInstance(ZikirmatikChildFragment.this.view.getContext()).guncelle(zikir);
                                Toast.makeText(ZikirmatikChildFragment.this.view.getContext(), Utility.getInstance(ZikirmatikChildFragment.this.view.getContext()).getString(R.string.toast_zikirler_6), Toast.LENGTH_SHORT).show();
                            }
                        });
                        builder.setNegativeButton(Utility.getInstance(ZikirmatikChildFragment.this.view.getContext()).getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builder.show();
                        break;
                }
                // Returning true marks every item click as handled, including ids the switch does
                // not match.
                return true;
            }
        });

        popup.show();
    }

    /**
     * An inner class rather than a static one, so it can read the enclosing fragment's zikir when
     * it builds each page.
     */
    class ZikirTextPageAtapter extends PagerAdapter{

        private Context mContext;

        public ZikirTextPageAtapter(Context mContext) {
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            // Inflated without attaching, then added by hand; the returned layout is the page's
            // key, which is why isViewFromObject compares identity and destroyItem removes that
            // same view.
            ViewGroup layout = (ViewGroup)mInflater.inflate(R.layout.view_pager_zikir_layout, container, false);
            TextViewJustify tv_text = layout.findViewById(R.id.tv_text);

            // Page 0 shows getTurkce_okunusu, page 1 getTurkce_meali, page 2 getArapcasi, the same
            // order the three tabs select.
            switch (position) {
                case 0:
                    tv_text.setText(zikir.getTurkce_okunusu());
                    break;
                case 1:
                    tv_text.setText(zikir.getTurkce_meali());
                    break;
                case 2:
                    tv_text.setText(zikir.getArapcasi());
                    break;
            }

            container.addView(layout);
            return layout;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Fixed at three pages to match the three tab labels and the three cases in
            // instantiateItem and onPageSelected.
            return 3;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object key) {
            // The key is the layout returned by instantiateItem, so removing it undoes exactly the
            // addView made there.
            container.removeView((View)key);
        }
    }

}

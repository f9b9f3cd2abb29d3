/*
 * Builds a screen of four swipeable pages, each a list of DiniGunler entries read from its own raw
 * JSON resource. The four lists are parsed once in onCreate and handed to the inner pager adapter.
 * The adapter builds one ListView per page and opens a DiniGunlerDialogFragment with the tapped
 * entry's getAciklama text. Four text tabs and their indicator images are kept in step with the
 * pager in both directions: a tap on a tab moves the pager, and a swipe updates the tabs. An
 * interstitial ad may be shown on entry, and a banner is either loaded or removed at the bottom.
 */
package com.evdetix.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.R;
import com.evdetix.app.adapter.DiniGunlerAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.json.DiniGunler;
import com.evdetix.app.fragment.dinigunler.DiniGunlerDialogFragment;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Page index i is the same everywhere in this activity: tab i+1, list i and adapter position i.
 * Index 0 is the 2022 list and index 3 is the 2025 list.
 */
public class DiniGunlerActivity extends AppCompatActivity {

    /**
     * Holds the activity itself, set at the start of onCreate. It is passed to the Utility and
     * AdsControl singletons.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dini_gunler);

        mContext = this;

        // The interstitial is shown only when three checks all pass: there is internet access, the
        // static adsIsReady flag is set, and ads have not been removed. If any check fails, the
        // screen opens with no interstitial.
        if(Utility.getInstance(mContext).internetErisimi()) {
            if (AdsControl.adsIsReady) {
                if(!AdsControl.getInstance(mContext).getRemoveAds()) {
                    AdsControl.getInstance(mContext).showGecisAds();
                }
            }
        }

        ImageView iv_back_btn = findViewById(R.id.iv_back_btn);

        TextView tv_tab_1 = findViewById(R.id.tv_tab_1);
        TextView tv_tab_2 = findViewById(R.id.tv_tab_2);
        TextView tv_tab_3 = findViewById(R.id.tv_tab_3);
        TextView tv_tab_4 = findViewById(R.id.tv_tab_4);

        ImageView iv_tab_1 = findViewById(R.id.iv_tab_1);
        ImageView iv_tab_2 = findViewById(R.id.iv_tab_2);
        ImageView iv_tab_3 = findViewById(R.id.iv_tab_3);
        ImageView iv_tab_4 = findViewById(R.id.iv_tab_4);

        ViewPager vp_dini_gunler = findViewById(R.id.vp_dini_gunler);

        // Each raw resource is read into a string by convertJsonData and parsed by Gson. The
        // TypeToken is needed because a plain List.class would lose the DiniGunler element type to
        // erasure. All four files are parsed on the main thread before the pager gets its adapter.
        Gson gson = new Gson();
        List<DiniGunler> diniGun2022 = gson.fromJson(Utility.getInstance(mContext).convertJsonData(getResources().openRawResource(R.raw.dini_gun_2022)), new TypeToken<ArrayList<DiniGunler>>(){}.getType());
        List<DiniGunler> diniGun2023 = gson.fromJson(Utility.getInstance(mContext).convertJsonData(getResources().openRawResource(R.raw.dini_gun_2023)), new TypeToken<ArrayList<DiniGunler>>(){}.getType());
        List<DiniGunler> diniGun2024 = gson.fromJson(Utility.getInstance(mContext).convertJsonData(getResources().openRawResource(R.raw.dini_gun_2024)), new TypeToken<ArrayList<DiniGunler>>(){}.getType());
        List<DiniGunler> diniGun2025 = gson.fromJson(Utility.getInstance(mContext).convertJsonData(getResources().openRawResource(R.raw.dini_gun_2025)), new TypeToken<ArrayList<DiniGunler>>(){}.getType());

        // The constructor argument order fixes which list each page shows, so it must match the
        // tab order.
        vp_dini_gunler.setAdapter(new DiniGunlerPageAtapter(this, diniGun2022, diniGun2023, diniGun2024, diniGun2025));

        // Each tab handler paints its own label white and the other three gray, then shows only
        // its own indicator image before moving the pager. When the page actually changes,
        // onPageSelected below applies the same styling again, so any change here must also be
        // made there.
        tv_tab_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_tab_1.setTextColor(getResources().getColor(R.color.colorWight));
                tv_tab_2.setTextColor(getResources().getColor(R.color.colorGray));
                tv_tab_3.setTextColor(getResources().getColor(R.color.colorGray));
                tv_tab_4.setTextColor(getResources().getColor(R.color.colorGray));

                iv_tab_1.setVisibility(View.VISIBLE);
                iv_tab_2.setVisibility(View.GONE);
                iv_tab_3.setVisibility(View.GONE);
                iv_tab_4.setVisibility(View.GONE);

                vp_dini_gunler.setCurrentItem(0);
            }
        });

        tv_tab_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_tab_1.setTextColor(getResources().getColor(R.color.colorGray));
                tv_tab_2.setTextColor(getResources().getColor(R.color.colorWight));
                tv_tab_3.setTextColor(getResources().getColor(R.color.colorGray));
                tv_tab_4.setTextColor(getResources().getColor(R.color.colorGray));

                iv_tab_1.setVisibility(View.GONE);
                iv_tab_2.setVisibility(View.VISIBLE);
                iv_tab_3.setVisibility(View.GONE);
                iv_tab_4.setVisibility(View.GONE);

                vp_dini_gunler.setCurrentItem(1);
            }
        });

        tv_tab_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_tab_1.setTextColor(getResources().getColor(R.color.colorGray));
                tv_tab_2.setTextColor(getResources().getColor(R.color.colorGray));
                tv_tab_3.setTextColor(getResources().getColor(R.color.colorWight));
                tv_tab_4.setTextColor(getResources().getColor(R.color.colorGray));

                iv_tab_1.setVisibility(View.GONE);
                iv_tab_2.setVisibility(View.GONE);
                iv_tab_3.setVisibility(View.VISIBLE);
                iv_tab_4.setVisibility(View.GONE);

                vp_dini_gunler.setCurrentItem(2);
            }
        });

        tv_tab_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_tab_1.setTextColor(getResources().getColor(R.color.colorGray));
                tv_tab_2.setTextColor(getResources().getColor(R.color.colorGray));
                tv_tab_3.setTextColor(getResources().getColor(R.color.colorGray));
                tv_tab_4.setTextColor(getResources().getColor(R.color.colorWight));

                iv_tab_1.setVisibility(View.GONE);
                iv_tab_2.setVisibility(View.GONE);
                iv_tab_3.setVisibility(View.GONE);
                iv_tab_4.setVisibility(View.VISIBLE);

                vp_dini_gunler.setCurrentItem(3);
            }
        });

        // This keeps the tabs correct when the user swipes instead of tapping. There is no default
        // case, because getCount limits positions to 0 through 3.
        vp_dini_gunler.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tv_tab_1.setTextColor(getResources().getColor(R.color.colorWight));
                        tv_tab_2.setTextColor(getResources().getColor(R.color.colorGray));
                        tv_tab_3.setTextColor(getResources().getColor(R.color.colorGray));
                        tv_tab_4.setTextColor(getResources().getColor(R.color.colorGray));

                        iv_tab_1.setVisibility(View.VISIBLE);
                        iv_tab_2.setVisibility(View.GONE);
                        iv_tab_3.setVisibility(View.GONE);
                        iv_tab_4.setVisibility(View.GONE);
                        break;
                    case 1:
                        tv_tab_1.setTextColor(getResources().getColor(R.color.colorGray));
                        tv_tab_2.setTextColor(getResources().getColor(R.color.colorWight));
                        tv_tab_3.setTextColor(getResources().getColor(R.color.colorGray));
                        tv_tab_4.setTextColor(getResources().getColor(R.color.colorGray));

                        iv_tab_1.setVisibility(View.GONE);
                        iv_tab_2.setVisibility(View.VISIBLE);
                        iv_tab_3.setVisibility(View.GONE);
                        iv_tab_4.setVisibility(View.GONE);
                        break;
                    case 2:
                        tv_tab_1.setTextColor(getResources().getColor(R.color.colorGray));
                        tv_tab_2.setTextColor(getResources().getColor(R.color.colorGray));
                        tv_tab_3.setTextColor(getResources().getColor(R.color.colorWight));
                        tv_tab_4.setTextColor(getResources().getColor(R.color.colorGray));

                        iv_tab_1.setVisibility(View.GONE);
                        iv_tab_2.setVisibility(View.GONE);
                        iv_tab_3.setVisibility(View.VISIBLE);
                        iv_tab_4.setVisibility(View.GONE);
                        break;
                    case 3:
                        tv_tab_1.setTextColor(getResources().getColor(R.color.colorGray));
                        tv_tab_2.setTextColor(getResources().getColor(R.color.colorGray));
                        tv_tab_3.setTextColor(getResources().getColor(R.color.colorGray));
                        tv_tab_4.setTextColor(getResources().getColor(R.color.colorWight));

                        iv_tab_1.setVisibility(View.GONE);
                        iv_tab_2.setVisibility(View.GONE);
                        iv_tab_3.setVisibility(View.GONE);
                        iv_tab_4.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The back arrow behaves exactly like the system back button.
        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        // When ads have been removed, the banner container is handed to adUnLoading instead of
        // being left as it is.
        LinearLayout ll_admob = findViewById(R.id.ll_admob);

        if(!AdsControl.getInstance(mContext).getRemoveAds()) {
            AdsControl.getInstance(mContext).adLoading(mContext, AdSize.BANNER, ll_admob);
        }else {
            AdsControl.getInstance(mContext).adUnLoading(ll_admob);
        }
    }

    /**
     * This is a non-static inner class, so the item click handler can reach the outer activity's
     * getSupportFragmentManager.
     */
    class DiniGunlerPageAtapter extends PagerAdapter {

        /**
         * This is the context used to inflate page layouts and to build each page's
         * DiniGunlerAdapter.
         */
        private Context mContext;

        /**
         * These are the parsed lists, one per page, stored as given without copying. Click
         * handlers index into them directly.
         */
        private List<DiniGunler> diniGun2022;
        private List<DiniGunler> diniGun2023;
        private List<DiniGunler> diniGun2024;
        private List<DiniGunler> diniGun2025;


        public DiniGunlerPageAtapter(Context context, List<DiniGunler> diniGun2022, List<DiniGunler> diniGun2023, List<DiniGunler> diniGun2024, List<DiniGunler> diniGun2025) {
            this.mContext = context;
            this.diniGun2022 = diniGun2022;
            this.diniGun2023 = diniGun2023;
            this.diniGun2024 = diniGun2024;
            this.diniGun2025 = diniGun2025;
        }

        @Override
        public int getCount() {
            // The page count is fixed at four. It must match the four tabs, the four lists and the
            // switch cases below.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated layout itself as the page key, so identity
            // comparison is enough here.
            return view == object;
        }

        /**
         * A fresh layout and adapter are built each time ViewPager asks for a page. A page removed
         * by destroyItem is rebuilt from the stored list when the user returns to it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            // attachToRoot is false because the layout is added to the container explicitly before
            // it is returned.
            ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.view_pager_dini_gunler, container, false);

            ListView lv_list = layout.findViewById(R.id.lv_list);
            // The adapter stays null only for a position outside 0 to 3, which getCount rules out.
            DiniGunlerAdapter diniGunlerAdapter = null;
            switch (position){
                case 0:
                    diniGunlerAdapter = new DiniGunlerAdapter(mContext, diniGun2022);
                    break;
                case 1:
                    diniGunlerAdapter = new DiniGunlerAdapter(mContext, diniGun2023);
                    break;
                case 2:
                    diniGunlerAdapter = new DiniGunlerAdapter(mContext, diniGun2024);
                    break;
                case 3:
                    diniGunlerAdapter = new DiniGunlerAdapter(mContext, diniGun2025);
                    break;
            }

            lv_list.setAdapter(diniGunlerAdapter);
            // The listener captures this page's position to pick the same list the adapter shows.
            // Row index i is used directly as an index into that list. For example, tapping the
            // third row on page 1 reads diniGun2023.get(2).
            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // This no-argument dialog is always replaced by one of the four cases, since
                    // position is between 0 and 3.
                    DiniGunlerDialogFragment dialog = new DiniGunlerDialogFragment();
                    switch (position){
                        case 0:
                            dialog = new DiniGunlerDialogFragment(diniGun2022.get(i).getAciklama());
                            break;
                        case 1:
                            dialog = new DiniGunlerDialogFragment(diniGun2023.get(i).getAciklama());
                            break;
                        case 2:
                            dialog = new DiniGunlerDialogFragment(diniGun2024.get(i).getAciklama());
                            break;
                        case 3:
                            dialog = new DiniGunlerDialogFragment(diniGun2025.get(i).getAciklama());
                            break;
                    }
                    FragmentManager ft = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = ft.beginTransaction();
                    // The dialog's arguments are set to an empty Bundle. The description text
                    // reaches the dialog only through its constructor.
                    Bundle args = new Bundle();
                    dialog.setArguments(args);

                    // Any dialog already shown under the same tag is removed in the same
                    // transaction, so quick repeated taps leave only one dialog on screen.
                    Fragment alertDialog  = ft.findFragmentByTag("DiniGunlerDialogFragment");
                    if (alertDialog != null)
                        fragmentTransaction.remove(alertDialog);
                    // Adding the transaction to the back stack lets the back button reverse it,
                    // which dismisses the new dialog.
                    fragmentTransaction.addToBackStack(null);

                    // show adds the dialog under the tag looked up above and commits the
                    // transaction.
                    dialog.show(fragmentTransaction, "DiniGunlerDialogFragment");
                }
            });

            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object passed in is the layout returned by instantiateItem, so removing it
            // detaches that page's ListView.
            container.removeView((View)object);
        }


    }
}

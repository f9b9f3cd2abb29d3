/*
 * Pairs three string titles with fragment instances and shows them through KutuphaneListAdapter. A
 * tap replaces main_container with the tapped entry's fragment and pushes a back stack entry. A
 * back stack listener ties the list's visibility to that stack: ll_kutuphane is shown only while
 * the stack is empty. Because of this, popping the last entry brings the list back.
 */
package com.evdetix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.evdetix.app.R;
import com.evdetix.app.adapter.KutuphaneListAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.Kutuphane;
import com.evdetix.app.fragment.dinihikaye.DiniHikayeFragment;
import com.evdetix.app.fragment.dinirehber.DiniRehberFragment;
import com.evdetix.app.fragment.dualar.DualarFragment;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

/**
 * The library: the reading screens, each opened in main_container over the list; back returns to
 * the list.
 */
public class KutuphaneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kutuphane);

        if (Utility.getInstance(this).internetErisimi() && AdsControl.adsIsReady && !AdsControl.getInstance(this).getRemoveAds())
            AdsControl.getInstance(this).showGecisAds();

        ImageView iv_back_btn = findViewById(R.id.iv_back_btn);
        final LinearLayout ll_kutuphane = findViewById(R.id.ll_kutuphane);
        ListView lv_kutuphane = findViewById(R.id.lv_kutuphane);
        LinearLayout ll_admob = findViewById(R.id.ll_admob);

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each Kutuphane holds one fragment instance for the activity's life, so tapping the same
        // row again reuses that instance instead of creating a new one.
        final List<Kutuphane> kutuphaneList = new ArrayList<>();
        kutuphaneList.add(new Kutuphane(Utility.getInstance(this).getString(R.string.media_kutuphane_dualar), new DualarFragment()));
        kutuphaneList.add(new Kutuphane(Utility.getInstance(this).getString(R.string.media_kutuphane_dini_rehber), new DiniRehberFragment()));
        kutuphaneList.add(new Kutuphane(Utility.getInstance(this).getString(R.string.media_kutuphane_dini_hikaye), new DiniHikayeFragment()));
        lv_kutuphane.setAdapter(new KutuphaneListAdapter(this, kutuphaneList));

        lv_kutuphane.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The back stack entry lets back pop the fragment instead of finishing the
                // activity, which is what drops the listener's count to 0.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_container, kutuphaneList.get(i).getFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        // The list stays hidden while one of its screens is open.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                ll_kutuphane.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        // Applied once here as well, since the listener fires only on later changes; after a
        // recreation with a restored back stack the count can already be above 0.
        ll_kutuphane.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);

        // A banner is loaded into ll_admob unless getRemoveAds is set, in which case adUnLoading
        // gets the same container.
        if (!AdsControl.getInstance(this).getRemoveAds()) {
            AdsControl.getInstance(this).adLoading(this, AdSize.BANNER, ll_admob);
        } else {
            AdsControl.getInstance(this).adUnLoading(ll_admob);
        }
    }
}

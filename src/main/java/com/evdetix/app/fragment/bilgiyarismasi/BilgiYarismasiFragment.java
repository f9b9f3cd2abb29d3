/*
 * Shows the quiz entry screen. It inflates the layout and makes the back icon call the activity's
 * back handling. The first icon swaps the whole main container for YarismaFragment. A background
 * thread then posts fade-in animations for the back icon, the settings icon and the button group
 * to the UI thread through getAnimate. The screen depends on an activity handed in through the
 * constructor; without one, onCreateView returns no view and none of this wiring or animation
 * runs.
 */
package com.evdetix.app.fragment.bilgiyarismasi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evdetix.app.R;
import com.evdetix.app.activity.BilgiYarismasiActivity;

public class BilgiYarismasiFragment extends Fragment {

    /**
     * Set only by the constructor that takes a BilgiYarismasiActivity. It stays null after the
     * no-argument constructor, and onCreateView checks it before doing anything.
     */
    private Activity activity;

    /**
     * Leaves activity null, so a fragment built this way returns no view from onCreateView.
     */
    public BilgiYarismasiFragment() {
    }

    public BilgiYarismasiFragment(BilgiYarismasiActivity bilgiYarismasiActivity) {
        activity=bilgiYarismasiActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system re-creates has no activity; its activity replaces it at once, so
        // it starts no fade-in thread that would find it detached.
        if (activity == null)
            return null;
        View view=inflater.inflate(R.layout.fragment_bilgi_yarismasi, container, false);
        final ImageView iv_back, iv_setting,iv1;
        final LinearLayout ll_btn_group;
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
        iv1 = (ImageView) view.findViewById(R.id.iv_1);
        ll_btn_group = (LinearLayout) view.findViewById(R.id.ll_btn_group);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // Replaces whatever fills main_container, not just this fragment's view. The swap is
        // recorded on the back stack, so back brings this screen back.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager=getFragmentManager();
                FragmentTransaction transaction =fragmentManager.beginTransaction();
                YarismaFragment yarismaFragment=new YarismaFragment();
                transaction.replace(R.id.main_container,yarismaFragment,"YarismaFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // The three animations are posted to the UI thread in this order and start close together,
        // each running for 1000 ms.
        new Thread() {
            public void run() {
                try {
                    getAnimate(iv_back,Techniques.FadeInLeft);
                    Thread.sleep(0);
                    getAnimate(iv_setting,Techniques.FadeInLeft);
                    Thread.sleep(0);
                    getAnimate(ll_btn_group,Techniques.FadeInUp);
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        return view;
    }

    /**
     * Called from the background thread, so it hands the YoYo call to the UI thread, where views
     * may be touched. It goes through getActivity(), not the activity field, so the fragment must
     * still be attached when it runs.
     */
    private void getAnimate(final View view, final Techniques t) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                YoYo.with(t).duration(1000).playOn(view);
            }
        });
    }

}

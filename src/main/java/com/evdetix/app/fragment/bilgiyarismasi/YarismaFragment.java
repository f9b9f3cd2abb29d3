/*
 * Shows the quiz play screen. The back icon calls the activity's back handling. A background
 * thread posts fade-in animations to the UI thread for the side icons, the back, settings and
 * timer icons, the button group and the joker group. getAnimate and VISIBLE both hand their view
 * work to the UI thread through getActivity(), so they need the fragment to be attached at the
 * moment they are called.
 */
package com.evdetix.app.fragment.bilgiyarismasi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evdetix.app.R;

public class YarismaFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yarisma, container, false);

        final ImageView iv_left, iv_right, iv_back, iv_setting, iv_time;
        final LinearLayout ll_btn_group;
        final FrameLayout fl_joker_group;
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
        iv_time = (ImageView) view.findViewById(R.id.iv_time);
        ll_btn_group = (LinearLayout) view.findViewById(R.id.ll_btn_group);
        fl_joker_group = (FrameLayout) view.findViewById(R.id.fl_joker_group);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // All seven animations are queued back to back and each lasts 1000 ms, so they play
        // together. Left, back and settings slide in from the left, right and timer from the
        // right, and the two groups rise from below.
        new Thread() {
            @Override

            public void run() {
                try {
                    getAnimate(iv_left, Techniques.FadeInLeft);
                    getAnimate(iv_right, Techniques.FadeInRight);
                    getAnimate(iv_back, Techniques.FadeInLeft);
                    getAnimate(iv_setting, Techniques.FadeInLeft);
                    getAnimate(iv_time, Techniques.FadeInRight);
                    getAnimate(ll_btn_group, Techniques.FadeInUp);
                    getAnimate(fl_joker_group, Techniques.FadeInUp);
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        return view;
    }

    /**
     * The caller is a background thread, so the 1000 ms YoYo animation of the given technique is
     * posted to the UI thread rather than started here.
     */
    private void getAnimate(final View view, final Techniques t) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                YoYo.with(t).duration(1000).playOn(view);
            }
        });
    }

    /**
     * Posts the visibility change to the UI thread, so a background thread can reveal a view
     * without touching it directly.
     */
    private void VISIBLE(final View view) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        });
    }
}

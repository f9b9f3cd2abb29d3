/*
 * Shows each AltAltBaslik of one AltBaslik as a pager page with its topic, a one-based position
 * label and justified text. onCreateView sets the header and hands the AltBaslik to the inner
 * ViewPagerAtapter, which builds pages on demand and holds the shared text size. A font tap
 * changes that size and calls notifyDataSetChanged. Because getItemPosition answers POSITION_NONE
 * for every page, the pager then drops and rebuilds its pages, and each rebuilt page applies the
 * new size. Share reads the pager's current item rather than the page that wired the listener.
 */
package com.evdetix.app.fragment.dinirehber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.dinirehber.AltAltBaslik;
import com.evdetix.app.entity.dinirehber.AltBaslik;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;

import icegroup.textviewjustify.TextViewJustify;

/**
 * Pages through the AltAltBaslik entries of one AltBaslik in a ViewPager. The share and font
 * buttons sit outside the pager and are rewired by each page the adapter builds. The AltBaslik
 * comes from the constructor; an instance the system re-creates without it builds no view.
 */
public class AltAltBaslikViewFragment extends Fragment {

    private Context mContext;
    private AltBaslik altBaslik;
    /**
     * These controls are fields rather than locals because the inner adapter sets their listeners
     * each time it builds a page.
     */
    private ImageView iv_paylas;
    private TextView iv_font_up, iv_font_down;
    /**
     * Kept as a field so the share listener can ask the pager which page is current.
     */
    private ViewPager vp_page;

    public AltAltBaslikViewFragment() {

    }

    public AltAltBaslikViewFragment(AltBaslik altBaslik) {
        this.altBaslik = altBaslik;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system re-creates has no AltBaslik; its activity replaces it at once.
        if (altBaslik == null)
            return null;
        View view = inflater.inflate(R.layout.fragment_alt_alt_baslik_view, container, false);
        mContext = view.getContext();
        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        vp_page = view.findViewById(R.id.vp_page);
        TextView tv_topic = view.findViewById(R.id.tv_topic);
        iv_paylas = view.findViewById(R.id.iv_paylas);
        iv_font_up = view.findViewById(R.id.iv_font_up);
        iv_font_down = view.findViewById(R.id.iv_font_down);

        tv_topic.setText(altBaslik.getAltBaslik());
        ViewPagerAtapter viewPagerAtapter = new ViewPagerAtapter(mContext, altBaslik);
        vp_page.setAdapter(viewPagerAtapter);

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        LinearLayout ll_admob = view.findViewById(R.id.ll_admob);
        if (!AdsControl.getInstance(view.getContext()).getRemoveAds()) {
            AdsControl.getInstance(view.getContext()).adLoading(view.getContext(), AdSize.BANNER, ll_admob);
        } else {
            AdsControl.getInstance(view.getContext()).adUnLoading(ll_admob);
        }
        return view;
    }

    /**
     * A non-static inner class that uses the outer fragment's buttons, vp_page and startActivity
     * directly; it is created in onCreateView only after those fields are assigned.
     */
    class ViewPagerAtapter extends PagerAdapter {
        private Context mContext;
        private AltBaslik altBaslik;

        ViewPagerAtapter(Context mContext, AltBaslik altBaslik) {
            this.mContext = mContext;
            this.altBaslik = altBaslik;
        }

        /**
         * Text size in sp shared by all pages, so a change applies to every page, not only the
         * visible one. It is clamped to 70 at most, and shrinking stops at the starting 18, as on the other
         * text screens.
         */
        private float size = 18;

        /**
         * Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
         * live pages, which is how a new size reaches pages already on screen; the cost is a
         * rebuild of those pages on each font tap.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * One page per AltAltBaslik; AltBaslikViewFragment opens this screen only when that list
         * is non-null, and an empty list gives no pages.
         */
        @Override
        public int getCount() {
            return altBaslik.getAltAltBaslik().size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_pager_alt_alt_baslik, container, false);
            TextView tv_alt_alt_topic = layout.findViewById(R.id.tv_alt_alt_topic);
            TextView tv_page_view = layout.findViewById(R.id.tv_page_view);
            TextViewJustify tv_text = layout.findViewById(R.id.tv_text);

            tv_alt_alt_topic.setText(altBaslik.getAltAltBaslik().get(position).getTopic());
            // The label is one-based: position 0 in a list of 5 entries shows 1/5.
            tv_page_view.setText((position + 1) + "/" + altBaslik.getAltAltBaslik().size());
            tv_text.setText(altBaslik.getAltAltBaslik().get(position).getText());

            // Each built page replaces the previous listener; since the handler looks up
            // getCurrentItem at tap time, it does not matter which page installed it last.
            iv_paylas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, Utility.getInstance(mContext).getString(R.string.app_name));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, altBaslik.getAltAltBaslik().get(vp_page.getCurrentItem()).getTopic() + "\n\n" + altBaslik.getAltAltBaslik().get(vp_page.getCurrentItem()).getText());
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                }
            });
            // Applied on every build, so pages rebuilt after notifyDataSetChanged pick up the
            // latest size, for example 19 after one tap up from 18.
            tv_text.setTextSize(size);
            iv_font_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Capped at 70: from 69 a tap gives 70, and at 70 the size stays but the pages
                    // are still rebuilt.
                    if(size < 70) {
                        size++;
                    }
                    notifyDataSetChanged();
                }
            });

            iv_font_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(size > 18) {
                        size--;
                    }
                    notifyDataSetChanged();
                }
            });
            // The adapter must add the page to the container itself; the returned layout is the
            // key that isViewFromObject and destroyItem later receive.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }
    }
}

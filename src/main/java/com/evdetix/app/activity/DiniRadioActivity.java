/*
 * Provides play, previous and next controls for a radio service reached through the RadioControl
 * singleton. This activity registers itself as the display target, either with RadioControl while
 * the service is not yet bound or with the bound service itself. setPlay, setLoading and setPause
 * switch the play icon, spinner, title text and arrow enablement between the playing, loading and
 * paused states. An interstitial may be shown on entry, and a banner is loaded unless ads are
 * removed.
 */
package com.evdetix.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.json.Radio;
import com.evdetix.app.net.Utility;
import com.evdetix.app.radio.RadioControl;
import com.google.android.gms.ads.AdSize;

public class DiniRadioActivity extends AppCompatActivity {

    /**
     * These view fields are set once in onCreate. init, the lifecycle methods and the public state
     * setters all depend on them being set.
     */
    private Context mContext;
    private TextView tv_radiolar;
    private ImageView iv_left;
    private ImageView iv_right;
    private ImageView play;
    private ProgressBar pb_loading;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dini_radio);

        mContext = this;

        tv_radiolar =  findViewById(R.id.tv_radiolar);
        iv_left =  findViewById(R.id.iv_left);
        iv_right =  findViewById(R.id.iv_right);
        play =  findViewById(R.id.iw_play);
        pb_loading =  findViewById(R.id.pb_loading);

        ImageView ivBackBtn = findViewById(R.id.iv_back_btn);

        if(Utility.getInstance(mContext).internetErisimi()) {
            if (AdsControl.adsIsReady) {
                if(!AdsControl.getInstance(mContext).getRemoveAds()) {
                    AdsControl.getInstance(mContext).showGecisAds();
                }
            }
        }

        ivBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // init must run after the view fields are assigned, because it attaches listeners to them.
        init();

        LinearLayout ll_admob = findViewById(R.id.ll_admob);
        // There is no else branch here, so when ads are removed the banner container is left as
        // the layout defines it.
        if(!AdsControl.getInstance(mContext).getRemoveAds()) {
            AdsControl.getInstance(mContext).adLoading(mContext, AdSize.BANNER, ll_admob);
        }
    }

    /**
     * Each button forwards straight to the service obtained from RadioControl at click time.
     */
    private void init(){

        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RadioControl.getInstance(mContext).getmRadioService().play();
            }
        });

        iv_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RadioControl.getInstance(mContext).getmRadioService().previous();
            }
        });

        iv_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RadioControl.getInstance(mContext).getmRadioService().next();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The activity is cleared from both RadioControl and the service only when the static
        // mServiceBound flag is set.
        if (RadioControl.mServiceBound) {
            RadioControl.getInstance(mContext).setDiniRadio(null);
            RadioControl.getInstance(mContext).getmRadioService().setDiniRadio(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While unbound, the activity registers with RadioControl, shows the loading state and
        // disables both arrows. setPlay or setPause enables the arrows again.
        if (!RadioControl.mServiceBound){
            RadioControl.getInstance(mContext).setDiniRadio(this);
            setLoading();
            iv_left.setEnabled(false);
            iv_right.setEnabled(false);
        }else {
            RadioControl.getInstance(mContext).getmRadioService().setDiniRadio(this);
            // When bound, the title shows the service's current radio, and its getName is read
            // directly.
            Radio selectedRadio = RadioControl.getInstance(mContext).getmRadioService().getCurrentRadio();
            tv_radiolar.setText(selectedRadio.getName());
        }
    }

    /**
     * Shows the pause icon, hides the spinner, enables both arrows and puts the given radio's name
     * in the title.
     */
    public void setPlay(Radio selectedRadio){
        play.setImageDrawable(Utility.getInstance(mContext).getImage(R.drawable.ic_pause));
        play.setVisibility(View.VISIBLE);
        pb_loading.setVisibility(View.GONE);

        iv_left.setEnabled(true);
        iv_right.setEnabled(true);

        tv_radiolar.setText(selectedRadio.getName());

    }

    /**
     * Hides the play button behind the spinner and shows a loading string. The arrows are left as
     * they are.
     */
    public void setLoading(){
        play.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);

        tv_radiolar.setText(Utility.getInstance(mContext).getString(R.string.y_kleniyor));
    }

    /**
     * Shows the ico_18 icon with a paused string and enables both arrows.
     */
    public void setPause(){
        play.setImageDrawable(Utility.getInstance(mContext).getImage(R.drawable.ico_18));

        tv_radiolar.setText(Utility.getInstance(mContext).getString(R.string.duraklatildi));
        play.setVisibility(View.VISIBLE);
        pb_loading.setVisibility(View.GONE);

        iv_left.setEnabled(true);
        iv_right.setEnabled(true);

    }
}

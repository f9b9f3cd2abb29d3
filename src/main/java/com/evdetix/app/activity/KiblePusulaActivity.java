/*
 * Shows a qibla compass: the orientation sensor's heading turns a compass image relative to the
 * qibla angle passed in the "myTownKibleAcisi" extra. Each sensor event writes the rounded heading
 * into tvHeading, and a text watcher on that view compares it with the target angle text. On a
 * match it tints the heading and iv_kabe green and vibrates briefly; otherwise it tints them
 * white. The sensor listener is registered in onResume and removed in onPause, so readings arrive
 * only while the screen is in the foreground.
 */
package com.evdetix.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;

public class KiblePusulaActivity extends AppCompatActivity implements SensorEventListener {

    private ImageView image;
    /**
     * Rotation the compass image was last animated to; the next animation starts from here, so the
     * image turns on from its current position.
     */
    private float currentDegree = 0f;

    private ImageView iv_kabe;

    private SensorManager mSensorManager;

    private TextView tvHeading;
    private TextView tv_kible_acisi;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kible_pusula);

        mContext = this;

        if (Utility.getInstance(mContext).internetErisimi() && AdsControl.adsIsReady && !AdsControl.getInstance(mContext).getRemoveAds()) {
            AdsControl.getInstance(mContext).showGecisAds();
        }

        image = findViewById(R.id.imageViewCompass);
        ImageView iv_back_btn = findViewById(R.id.iv_back_btn);
        ImageView iv_menu_btn = findViewById(R.id.iv_menu_btn);

        iv_kabe = findViewById(R.id.iv_kabe);

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        iv_menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(KiblePusulaActivity.this, R.style.AlertDialogTheme);
                alertDialog.setIcon(R.drawable.main_icon);
                alertDialog.setTitle(Utility.getInstance(mContext).getString(R.string.kible_pusulası_aler_1));
                alertDialog.setMessage(Utility.getInstance(mContext).getString(R.string.kible_pusulası_aler_2));
                alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    // The button only closes the dialog, which is purely informational.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }
        });

        // The caller must supply this extra, since trim is called on it directly; a value of "151"
        // is shown as "151.0".
        String acı = getIntent().getStringExtra("myTownKibleAcisi");

        tvHeading = findViewById(R.id.tvHeading);
        tv_kible_acisi = findViewById(R.id.tv_kible_acisi);
        // The ".0" suffix matches the text that "" + degree produces in onSensorChanged for a
        // rounded float, so the watcher can compare the two strings exactly.
        tv_kible_acisi.setText(acı.trim() + ".0");

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        /**
         * Kible çizgisinin rengini kontol eder.
         */
        tvHeading.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Example: with a target of "151.0", a heading of 150.6 rounds to 151 and displays
                // as "151.0", so this branch runs; 150.4 gives "150.0" and falls to the else
                // branch.
                if (charSequence.toString().equals(tv_kible_acisi.getText().toString())) {
                    tvHeading.setTextColor(Utility.getInstance(mContext).getColor(R.color.colorGreen));
                    iv_kabe.setColorFilter(Utility.getInstance(mContext).getColor(R.color.colorGreen));

                    // A 50 ms vibration is requested from a new thread on each matching text
                    // change.
                    Thread mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                if (v != null) {
                                    v.vibrate(50);
                                }
                                Thread.sleep(500);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    mThread.start();

                } else {
                    tvHeading.setTextColor(getResources().getColor(R.color.colorWight));
                    iv_kabe.setColorFilter(getResources().getColor(R.color.colorWight));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        /**
         * Admob banner
         */
        LinearLayout ll_admob = findViewById(R.id.ll_admob);
        if (!AdsControl.getInstance(mContext).getRemoveAds()) {
            AdsControl.getInstance(mContext).adLoading(mContext, AdSize.BANNER, ll_admob);
        } else {
            AdsControl.getInstance(mContext).adUnLoading(ll_admob);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // for the system's orientation sensor registered listeners
        if (mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME)) {
            Toast.makeText(this, Utility.getInstance(mContext).getString(R.string.kible_pusulası_toast2), Toast.LENGTH_SHORT).show();
        } else {
            // registerListener returns false when no orientation sensor is available, so this
            // message dialog is shown instead of the confirmation toast.
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this, R.style.AlertDialogTheme);
            alertDialog.setTitle(Utility.getInstance(mContext).getString(R.string.app_name));
            alertDialog.setMessage(Utility.getInstance(mContext).getString(R.string.kible_pusulası_toast1));
            alertDialog.setIcon(R.drawable.web_hi_res_512);
            alertDialog.setPositiveButton(Utility.getInstance(mContext).getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();

        }


    }

    @Override
    protected void onPause() {
        super.onPause();

        // to stop the listener and save battery
        mSensorManager.unregisterListener(this);
    }

    /**
     * values[0] of the orientation sensor is the azimuth in degrees; it is rounded to a whole
     * number and drives both the heading text and the rotation.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // get the angle around the z-axis rotated
        float degree = Math.round(event.values[0]);

        // Setting the text fires the watcher installed in onCreate, which performs the match check
        // and the tinting.
        tvHeading.setText("" + degree);

        // create a rotation animation (reverse turn degree degrees)
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -(degree - Float.valueOf(tv_kible_acisi.getText().toString())),
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // how long the animation will take place
        ra.setDuration(210);

        // keep the final state after the animation ends
        ra.setFillAfter(true);

        // Start the animation
        image.startAnimation(ra);
        // The same end angle is kept as the start of the next animation; with heading 100 and
        // target 151 it is -(100 - 151) = 51, and at heading 151 it is 0.
        currentDegree = -(degree - Float.valueOf(tv_kible_acisi.getText().toString()));


    }

    /**
     * Accuracy changes are ignored; only onSensorChanged drives the display.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


}

/*
 * Shows one shared online counter held in a ZikirOnline: its name, the count over its maximum, the
 * round number and the number of participants, plus a three-page pager with three texts of the
 * same entry. Two Firestore snapshot listeners keep the participant count and the round and count
 * live, while tapping btn_okudum gives sound or vibration feedback and increments the remote count
 * inside a transaction. The zikirOnline object is shared state: both listeners and the transaction
 * write into it, and the labels and the pager adapter read from it. Everything, including the
 * listeners and the media player, is created in onCreateView and must be released in
 * onDestroyView, so callbacks never reach a destroyed view.
 */
package com.evdetix.app.fragment.zikirler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.data.Dao;
import com.evdetix.app.data.NotificationRegulative;
import com.evdetix.app.entity.ZikirOnline;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Transaction;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class OnlineZikirlerChildFragment extends Fragment {

    private View view;
    /**
     * Shared model that the snapshot listeners and the transaction overwrite, and that the labels
     * and pager pages read back, so its values are always the latest seen by this screen.
     */
    private ZikirOnline zikirOnline;
    /**
     * Cached copies of the stored sound and vibration preferences; btn_okudum reads only these
     * copies, so the toggle handlers must keep them in step with what they store.
     */
    private boolean zikir_ses;
    private boolean zikir_titresim;
    private TextView tv_zikir, tv_guncel_zikir, tv_tur;
    private ImageView iv_tab_1, iv_tab_2, iv_tab_3;
    private ViewPager vp_page;
    private ZikirTextPageAtapter zikirTextPageAtapter;
    private MediaPlayer mediaPlayer;
    /**
     * Both registrations are kept so onDestroyView can detach them; without that, snapshot events
     * would keep arriving after the view is gone.
     */
    private ListenerRegistration katilimciListener, zikirListener;

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public OnlineZikirlerChildFragment() {
    }

    /**
     * The only way zikirOnline gets set; an instance the system re-creates without it builds no
     * view.
     */
    public OnlineZikirlerChildFragment(ZikirOnline zikirOnline) {
        this.zikirOnline = zikirOnline;
    }


    /**
     * Builds the screen in a fixed order: views and preferences first, then click handlers, then
     * the two live listeners, then the pager and the ad banner.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system re-creates has no zikirOnline; its activity replaces it at once.
        if (zikirOnline == null)
            return null;
        view = inflater.inflate(R.layout.fragment_online_zikirler_child, container, false);

        // One player is created per view, and every tap on btn_okudum restarts this same clip.
        // onDestroyView releases it.
        mediaPlayer = MediaPlayer.create(view.getContext(), R.raw.zikir_sesi);
        // Captured by the btn_okudum handler and by the transaction body; vibrate takes a duration
        // in milliseconds.
        Vibrator titresim = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        ImageView iv_ses = view.findViewById(R.id.iv_ses);
        ImageView iv_titresim = view.findViewById(R.id.iv_titresim);
        tv_zikir = view.findViewById(R.id.tv_zikir);
        TextView tv_tab_1 = view.findViewById(R.id.tv_tab_1);
        TextView tv_tab_2 = view.findViewById(R.id.tv_tab_2);
        TextView tv_tab_3 = view.findViewById(R.id.tv_tab_3);
        tv_guncel_zikir = view.findViewById(R.id.tv_guncel_zikir);
        tv_tur = view.findViewById(R.id.tv_tur);
        TextView tv_katilimci_sayisi = view.findViewById(R.id.tv_katilimci_sayisi);
        Button btn_okudum = view.findViewById(R.id.btn_okudum);
        iv_tab_1 = view.findViewById(R.id.iv_tab_1);
        iv_tab_2 = view.findViewById(R.id.iv_tab_2);
        iv_tab_3 = view.findViewById(R.id.iv_tab_3);
        vp_page = view.findViewById(R.id.vp_page);


        // Both preferences default to true when nothing is stored yet, so sound and vibration
        // start switched on.
        zikir_ses = NotificationRegulative.getInstance(view.getContext()).GET.getBoolean("zikir_ses", true);
        zikir_titresim = NotificationRegulative.getInstance(view.getContext()).GET.getBoolean("zikir_titresim", true);

        tv_zikir.setText(zikirOnline.getZikir_adi());
        // The count is shown as current over maximum, for example 12/33.
        tv_guncel_zikir.setText(zikirOnline.getGuncel_zikir() + "/" + zikirOnline.getZikir_adet_max());
        // Concatenating with an empty string turns the counter into text before it reaches
        // setText.
        tv_katilimci_sayisi.setText("" + zikirOnline.getUserCounter());
        tv_tur.setText(zikirOnline.getGuncel_tur());
        if (zikir_ses) {
            iv_ses.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on));
        } else {
            iv_ses.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off));
        }
        if (zikir_titresim) {
            iv_titresim.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_on));
        } else {
            iv_titresim.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_off));
        }

        // Each tab label shows only its own marker and moves the pager to the matching page;
        // onPageSelected applies the same marker rule when the user swipes instead.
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

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Flips the stored sound preference, commits it, and updates both the cached field and the
        // icon, so the next tap on btn_okudum already uses the new setting.
        iv_ses.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View v) {
                // Read again from storage rather than from the field, so the flip always starts
                // from the saved value.
                zikir_ses = NotificationRegulative.getInstance(v.getContext()).GET.getBoolean("zikir_ses", true);
                if (zikir_ses) {
                    zikir_ses = false;
                    NotificationRegulative.getInstance(v.getContext()).SET.putBoolean("zikir_ses", false);
                    NotificationRegulative.getInstance(v.getContext()).SET.commit();
                    iv_ses.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off));
                } else {
                    zikir_ses = true;
                    NotificationRegulative.getInstance(v.getContext()).SET.putBoolean("zikir_ses", true);
                    NotificationRegulative.getInstance(v.getContext()).SET.commit();
                    iv_ses.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on));
                }
            }
        });

        // Works the same way as the sound toggle, for the stored vibration preference.
        iv_titresim.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View v) {
                zikir_titresim = NotificationRegulative.getInstance(v.getContext()).GET.getBoolean("zikir_titresim", true);

                if (zikir_titresim) {
                    zikir_titresim = false;
                    NotificationRegulative.getInstance(v.getContext()).SET.putBoolean("zikir_titresim", false);
                    NotificationRegulative.getInstance(v.getContext()).SET.commit();
                    iv_titresim.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_off));
                } else {
                    zikir_titresim = true;
                    NotificationRegulative.getInstance(v.getContext()).SET.putBoolean("zikir_titresim", true);
                    NotificationRegulative.getInstance(v.getContext()).SET.commit();
                    iv_titresim.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_on));
                }
            }
        });

        // The count is rebuilt from the whole snapshot on every event, not adjusted step by step.
        // With 5 user documents of which 3 have is_katil true, the label shows 3. This listener and
        // the next one are removed in onDestroyView.
        katilimciListener = Dao.getInstance().getmFirestore().collection("Zikirs").document(zikirOnline.getZikirId()).collection("Users")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                        // Firestore delivers a null snapshot together with an error; the label
                        // then keeps its last value.
                        if (value != null) {
                            int i = 0;
                            for (QueryDocumentSnapshot doc : value) {
                                if ((boolean) doc.getData().get("is_katil")) {
                                    i = i + 1;
                                }
                            }
                            // Stored in the shared model as well as shown, so zikirOnline holds
                            // the latest participant count.
                            OnlineZikirlerChildFragment.this.zikirOnline.setUserCounter(i);
                            tv_katilimci_sayisi.setText("" + OnlineZikirlerChildFragment.this.zikirOnline.getUserCounter());
                        }
                    }
                });

        // Mirrors the remote round and count into the shared model, so this screen follows taps
        // made on other devices; it listens to the same document that btn_okudum's transaction
        // rewrites.
        zikirListener = Dao.getInstance().getmFirestore().collection("Zikirs").document(zikirOnline.getZikirId()).collection("icerik")
                .document("zikir").addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException error) {

                if (value != null) {
                    Map<String, Object> data_value = value.getData();
                    // A document that does not exist yet has null data, and the labels are left as
                    // they were.
                    if (data_value != null) {
                        // Both fields are stored as strings, which is why the transaction parses
                        // them before adding one.
                        String guncel_tur = (String) data_value.get("guncel_tur");
                        String guncel_zikir = (String) data_value.get("guncel_zikir");
                        zikirOnline.setGuncel_tur(guncel_tur);
                        zikirOnline.setGuncel_zikir(guncel_zikir);
                        tv_guncel_zikir.setText(zikirOnline.getGuncel_zikir() + "/" + zikirOnline.getZikir_adet_max());
                        tv_tur.setText(zikirOnline.getGuncel_tur());

                    }

                }
            }
        });

        btn_okudum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback is given before the transaction starts, so it happens whether or not
                // the write later succeeds.
                if (zikir_ses) {
                    mediaPlayer.start();
                }
                if (zikir_titresim) {
                    titresim.vibrate(100);
                }
                // The current remote values are read, incremented here and written back with
                // set() in one transaction, so taps that meet, here or on other devices, all
                // count. set() replaces the whole document with just guncel_tur and guncel_zikir.
                final DocumentReference zikirRef = Dao.getInstance().getmFirestore().collection("Zikirs").document(zikirOnline.getZikirId()).collection("icerik")
                        .document("zikir");
                // Firestore may run apply more than once if the document changes while the
                // transaction is running; each run starts again from freshly read values.
                Dao.getInstance().getmFirestore().runTransaction(new Transaction.Function<Void>() {
                    @Override
                    public Void apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                        // Firestore requires every read in a transaction to come before its
                        // writes, so this get has to stay ahead of set.
                        Map<String, Object> data_value = transaction.get(zikirRef).getData();
                        if (data_value != null) {
                            String guncel_tur = (String) data_value.get("guncel_tur");
                            String guncel_zikir = (String) data_value.get("guncel_zikir");
                            // If either field is missing, nothing is incremented and the model's
                            // current values are written back unchanged, which fills in the
                            // missing field.
                            if (guncel_tur != null && guncel_zikir != null) {
                                // The round read here is written back with the count, so a lap
                                // another user has just closed stays closed.
                                zikirOnline.setGuncel_tur(guncel_tur);
                                zikirOnline.setGuncel_zikir(String.valueOf(Integer.valueOf(guncel_zikir) + 1));
                                // A lap closes when the new count equals getZikir_adet_max(). For
                                // example, reading round "4" and count "32" against a maximum
                                // equal to "33" stores round "5" and count "0". A non-numeric
                                // string makes Integer.valueOf throw, which fails the transaction.
                                if (zikirOnline.getGuncel_zikir().equals(zikirOnline.getZikir_adet_max())) {
                                    if (zikir_titresim) {
                                        titresim.vibrate(500);
                                    }
                                    zikirOnline.setGuncel_tur(String.valueOf(Integer.valueOf(guncel_tur) + 1));
                                    zikirOnline.setGuncel_zikir("0");
                                }
                            }
                        } else {
                            // With no remote data yet, the local model's own values are the
                            // starting point, so the first tap creates the document from them.
                            zikirOnline.setGuncel_zikir(String.valueOf(Integer.valueOf(zikirOnline.getGuncel_zikir()) + 1));
                            if (zikirOnline.getGuncel_zikir().equals(zikirOnline.getZikir_adet_max())) {
                                if (zikir_titresim) {
                                    titresim.vibrate(100);
                                }
                                zikirOnline.setGuncel_tur(String.valueOf(Integer.valueOf(zikirOnline.getGuncel_tur()) + 1));
                                zikirOnline.setGuncel_zikir("0");
                            }
                        }
                        Map<String, Object> data = new HashMap<>();
                        data.put("guncel_tur", zikirOnline.getGuncel_tur());
                        data.put("guncel_zikir", zikirOnline.getGuncel_zikir());
                        // The write is only staged here; it is applied when the whole transaction
                        // commits.
                        transaction.set(zikirRef, data);
                        return null;
                    }
                }).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // On failure the labels stay unchanged, while the document listener keeps
                        // showing the latest server snapshot.
                        if (task.isSuccessful()) {
                            tv_guncel_zikir.setText(zikirOnline.getGuncel_zikir() + "/" + zikirOnline.getZikir_adet_max());
                            tv_tur.setText(zikirOnline.getGuncel_tur());
                        }
                    }
                });
            }
        });

        // Only one adapter is created per view, and its pages read zikirOnline when they are
        // instantiated.
        zikirTextPageAtapter = new ZikirTextPageAtapter(view.getContext());
        vp_page.setAdapter(zikirTextPageAtapter);
        vp_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs both for swipes and for setCurrentItem calls from the tab labels, so the
                // three markers always match the page on screen.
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
        // A banner is loaded unless the stored remove-ads flag is set; in that case the container
        // is passed to adUnLoading instead.
        if (!AdsControl.getInstance(view.getContext()).getRemoveAds()) {
            AdsControl.getInstance(view.getContext()).adLoading(view.getContext(), AdSize.BANNER, ll_admob);
        } else {
            AdsControl.getInstance(view.getContext()).adUnLoading(ll_admob);
        }


        return view;
    }

    /**
     * Pairs with onCreateView: the listeners are detached and the player is released before the
     * view goes away.
     */
    @Override
    public void onDestroyView() {
        // A view never built (see onCreateView) has no listeners or player.
        if (katilimciListener != null) {
            katilimciListener.remove();
            // zikirListener is assigned in the same pass as katilimciListener, so one null check
            // covers both.
            zikirListener.remove();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the reference lets a repeated call skip release.
            mediaPlayer = null;
        }
        super.onDestroyView();
    }

    /**
     * Serves three pages whose text is taken from zikirOnline when each page is created, so a page
     * shows the values held at that moment.
     */
    class ZikirTextPageAtapter extends PagerAdapter {

        private Context mContext;

        public ZikirTextPageAtapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // Fixed at three pages, matching the three tab labels and the three cases in
            // instantiateItem.
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without attaching, because the pager expects instantiateItem to add the
            // page to the container itself.
            ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_pager_zikir_layout, container, false);

            TextView tv_text = layout.findViewById(R.id.tv_text);
            switch (position) {
                case 0:
                    tv_text.setText(zikirOnline.getTurkce_okunusu());
                    break;
                case 1:
                    tv_text.setText(zikirOnline.getTurkce_meali());
                    break;
                case 2:
                    tv_text.setText(zikirOnline.getArapcasi());
                    break;
            }
            container.addView(layout);

            return layout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view added in instantiateItem; the ViewPager decides when pages away
            // from the current one are dropped.
            container.removeView((View) object);
        }
    }

}

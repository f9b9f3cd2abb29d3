/*
 * Shows three tabbed lists of Dua entries read from Firestore and keeps a title, three tab labels
 * and a ViewPager in step through setTab. getDuaList runs on every resume, on every page change
 * and after sign-out. Each run builds fresh lists and adapters, reads the whole "Dualar"
 * collection newest first, and then, for each qualifying document, reads its "Users" subcollection
 * to count replies and decide which list gets the entry. A progress view is shown while loading.
 * The menu and add icons lead to a sign-out confirmation, the add screen or a sign-in prompt, each
 * shown by replacing main_container on the back stack.
 */
package com.evdetix.app.fragment.duakardesligi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.R;
import com.evdetix.app.adapter.EdilmemisDuaAdapter;
import com.evdetix.app.adapter.EdilmisDuaAdapter;
import com.evdetix.app.adapter.IstekDuaAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.data.Dao;
import com.evdetix.app.entity.Dua;
import com.evdetix.app.net.Utility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DuaListesiFragment extends Fragment {

    /**
     * Replaced on every getDuaList call; the fields let the sub-query callbacks reach the adapters
     * of the current load to notify them.
     */
    private EdilmisDuaAdapter edilmisDuaAdapter;
    private EdilmemisDuaAdapter edilmemisDuaAdapter;
    private IstekDuaAdapter istekDuaAdapter;
    /**
     * Read again only in getDuaList, so between loads it holds the sign-in state seen at the last
     * load, which decides which popup menu opens.
     */
    private FirebaseUser mUser;
    /**
     * The inflated root, kept so WizardPagerAdapter can find its pages in it and callbacks can
     * take its context.
     */
    private View view;
    /**
     * list_0 shows edilmemisDuaAdapter, list_1 shows edilmisDuaAdapter and the istek list shows
     * istekDuaAdapter.
     */
    private ListView lv_dualar_list_0;
    private ListView lv_dualar_list_1;
    private ListView lv_dualar_istek_list;
    private LinearLayout ll_progress;
    private TextView tv_baslik;
    private TextView tv_tab_1;
    private TextView tv_tab_2;
    private TextView tv_tab_3;
    private ViewPager vp_dua_pager;
    /**
     * Each counter counts entries added to its own list and is never reset by getDuaList, so it
     * keeps counting across reloads; when it reaches 3 it goes back to 0 and
     * AdsControl.getRemoveAds is called.
     */
    private int conuter_edilmemisDuaAdapter = 0;
    private int conuter_edilmisDuaAdapter = 0;
    private int conuter_istekDuaAdapter = 0;


    @Override
    public void onResume() {
        // Reloading here means returning from the add screen or another fragment always shows
        // fresh data.
        super.onResume();
        getDuaList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_dua_listesi, container, false);

        final ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        final ImageView iv_menu_btn = view.findViewById(R.id.iv_menu_btn);
        final ImageView iv_dua_add = view.findViewById(R.id.iv_dua_add);

        tv_baslik = view.findViewById(R.id.tv_baslik);
        tv_tab_1 = view.findViewById(R.id.tv_tab_1);
        tv_tab_2 = view.findViewById(R.id.tv_tab_2);
        tv_tab_3 = view.findViewById(R.id.tv_tab_3);
        vp_dua_pager = view.findViewById(R.id.vp_dua_pager);

        lv_dualar_list_0 = view.findViewById(R.id.lv_dualar_list_0);
        lv_dualar_list_1 = view.findViewById(R.id.lv_dualar_list_1);
        lv_dualar_istek_list = view.findViewById(R.id.lv_dualar_istek_list);
        ll_progress = view.findViewById(R.id.ll_progress);

        // Tab clicks pass true so setTab also moves the pager; if the page actually changes,
        // onPageSelected then restyles the tabs again and reloads the lists.
        tv_tab_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(Utility.getInstance(v.getContext()).getString(R.string.dua_0),
                        getResources().getColor(R.color.colorSiyah),
                        getResources().getColor(R.color.colorWight),
                        getResources().getColor(R.color.colorWight),
                        getResources().getDrawable(R.drawable.background_con9_2),
                        getResources().getDrawable(R.drawable.background_con9_9),
                        getResources().getDrawable(R.drawable.background_con9_1),
                        true, 0);
            }
        });

        tv_tab_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(Utility.getInstance(v.getContext()).getString(R.string.dua_1),
                        getResources().getColor(R.color.colorWight),
                        getResources().getColor(R.color.colorSiyah),
                        getResources().getColor(R.color.colorWight),
                        getResources().getDrawable(R.drawable.background_con9_0),
                        getResources().getDrawable(R.drawable.background_con9_8),
                        getResources().getDrawable(R.drawable.background_con9_1),
                        true, 1);
            }
        });

        tv_tab_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(Utility.getInstance(v.getContext()).getString(R.string.dua_2),
                        getResources().getColor(R.color.colorWight),
                        getResources().getColor(R.color.colorWight),
                        getResources().getColor(R.color.colorSiyah),
                        getResources().getDrawable(R.drawable.background_con9_0),
                        getResources().getDrawable(R.drawable.background_con9_9),
                        getResources().getDrawable(R.drawable.background_con9_3),
                        true, 2);
            }
        });

        // The three pages already sit inside the inflated layout, so the adapter only hands them
        // back by position.
        DuaListesiFragment.WizardPagerAdapter adapter = new DuaListesiFragment.WizardPagerAdapter();
        vp_dua_pager.setAdapter(adapter);
        vp_dua_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            // Swipes and tab clicks both end up here; passing false stops setTab from calling
            // setCurrentItem again, which would loop back into this listener. Each page change
            // reloads all three lists, not only the visible one.
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        setTab(Utility.getInstance(view.getContext()).getString(R.string.dua_0),
                                getResources().getColor(R.color.colorSiyah),
                                getResources().getColor(R.color.colorWight),
                                getResources().getColor(R.color.colorWight),
                                getResources().getDrawable(R.drawable.background_con9_2),
                                getResources().getDrawable(R.drawable.background_con9_9),
                                getResources().getDrawable(R.drawable.background_con9_1),
                                false, 0);
                        getDuaList();
                        break;
                    case 1:
                        setTab(Utility.getInstance(view.getContext()).getString(R.string.dua_1),
                                getResources().getColor(R.color.colorWight),
                                getResources().getColor(R.color.colorSiyah),
                                getResources().getColor(R.color.colorWight),
                                getResources().getDrawable(R.drawable.background_con9_0),
                                getResources().getDrawable(R.drawable.background_con9_8),
                                getResources().getDrawable(R.drawable.background_con9_1),
                                false, 0);
                        getDuaList();
                        break;
                    case 2:
                        setTab(Utility.getInstance(view.getContext()).getString(R.string.dua_2),
                                getResources().getColor(R.color.colorWight),
                                getResources().getColor(R.color.colorWight),
                                getResources().getColor(R.color.colorSiyah),
                                getResources().getDrawable(R.drawable.background_con9_0),
                                getResources().getDrawable(R.drawable.background_con9_9),
                                getResources().getDrawable(R.drawable.background_con9_3),
                                false, 0);
                        getDuaList();
                        break;
                }
            }
        });

        // Closes the whole activity instead of popping a fragment.
        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        iv_dua_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDuaAdd(iv_dua_add);
            }
        });

        // A signed-in user gets the sign-out and add menu; otherwise the menu only offers
        // navigation to DuaKardesligiFragment.
        iv_menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUser != null) {
                    setPopup(iv_menu_btn);
                } else {
                    setPopup1(iv_menu_btn);
                }
            }
        });

        // The root must be focusable and focused, or the key listener never receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-up event finishes the activity and is consumed; the matching
                // key-down returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        getActivity().finish();
                        return true;
                    }
                }
                return false;
            }
        });

        return view;
    }

    private void setPopup1(View view) {
        // Uses this.view for the context because the parameter shadows the field; the parameter is
        // only the anchor.
        PopupMenu popup = new PopupMenu(this.view.getContext(), view);
        popup.getMenuInflater().inflate(R.menu.popup_dua_1, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_1:
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        // Adding to the back stack lets the back action of the container return to
                        // this list.
                        ft.replace(R.id.main_container, new DuaKardesligiFragment(), "DuaKardesligiFragment");
                        ft.addToBackStack(null);
                        ft.commit();
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    private void getDuaList() {

        // The sub-query callbacks hide the progress view; when the outer query starts none (it
        // failed, the collection is empty, or nothing is approved or sent by this user), its own
        // callback hides it.
        ll_progress.setVisibility(View.VISIBLE);

        // The sub-query callbacks below compare against this value to find the current user's own
        // record and entries.
        mUser = Dao.getInstance().getmAuth().getCurrentUser();

        // New lists on every call, each captured by the callbacks of this call only, so a reload
        // starts from empty instead of appending to the previous results.
        final List<Dua> edilmemisDuaList = new ArrayList<>();
        final List<Dua> edilmisDuaList = new ArrayList<>();
        final List<Dua> istekDuaList = new ArrayList<>();

        edilmisDuaAdapter = new EdilmisDuaAdapter(getActivity(), edilmisDuaList);
        edilmemisDuaAdapter = new EdilmemisDuaAdapter(getActivity(), edilmemisDuaList, getFragmentManager());
        istekDuaAdapter = new IstekDuaAdapter(getActivity(), istekDuaList);

        // The adapters are attached before the query runs, so the lists start empty and fill as
        // the sub-queries complete.
        lv_dualar_list_0.setAdapter(edilmemisDuaAdapter);
        lv_dualar_list_1.setAdapter(edilmisDuaAdapter);
        lv_dualar_istek_list.setAdapter(istekDuaAdapter);

        // Newest first, but entries are appended only when each sub-query finishes, so the final
        // order follows completion order rather than this ordering.
        Dao.getInstance().getmFirestore().collection("Dualar")
                .orderBy("createdTime", Query.Direction.DESCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        // Counts the sub-queries started for this result; if it stays 0, no
                        // sub-query callback will hide the progress view, so the outer callback
                        // does it.
                        int altSorgu = 0;
                        if (task.isSuccessful()) {
                            if (task.getResult() != null) {
                                for (final QueryDocumentSnapshot document : task.getResult()) {
                                    final Map<String, Object> map_list = document.getData();
                                    final String dua_id = (String) map_list.get("dua_id");
                                    final String dua_text = (String) map_list.get("dua_text");
                                    final String dua_send_user = (String) map_list.get("dua_send_user");
                                    // Unboxing requires every document to carry a boolean
                                    // dua_onay; a missing field throws a NullPointerException
                                    // here.
                                    final boolean dua_onay = (boolean) map_list.get("dua_onay");
                                    Timestamp timestamp = (Timestamp) map_list.get("createdTime");
                                    Date createdTime = null;
                                    if (timestamp != null) {
                                        createdTime = timestamp.toDate();
                                    }
                                    // Stays 0 when createdTime is missing, so such entries carry a
                                    // time of 0.
                                    long ms = 0;
                                    if (createdTime != null) {
                                        ms = createdTime.getTime();
                                    }
                                    // ms is reassigned above and so cannot be captured by the
                                    // anonymous callbacks; these final copies can.
                                    final String istekText = dua_text;
                                    final boolean dua_onay2 = dua_onay;
                                    final long ms2 = ms;
                                    // Only documents with dua_onay true are considered for the two
                                    // lists on page one and page two.
                                    if (dua_onay) {
                                        altSorgu++;
                                        Dao.getInstance().getmFirestore().collection("Dualar")
                                                .document(dua_id)
                                                .collection("Users")
                                                .get()
                                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                    @Override
                                                    public void onComplete(Task<QuerySnapshot> task) {
                                                        // A failed sub-query hides the progress view even
                                                        // while other sub-queries are still running.
                                                        if (!task.isSuccessful()) {
                                                            ll_progress.setVisibility(View.GONE);
                                                        }
                                                        if (task.isSuccessful()) {
                                                            if (task.getResult() != null) {
                                                                // Defaults used when the signed-in user has no
                                                                // record in the subcollection, or nobody is signed
                                                                // in: the entry is visible and goes to the edilmemis
                                                                // list.
                                                                boolean user_is_show_hide = true;
                                                                boolean user_is_rey = false;
                                                                int counter = 0;
                                                                // counter counts every record with user_is_rey true,
                                                                // not just the current user's. Example: three
                                                                // records, two with user_is_rey true, one of those
                                                                // belonging to the signed-in user with
                                                                // user_is_show_hide true, gives counter 2 and the
                                                                // entry goes to the edilmis list.
                                                                for (QueryDocumentSnapshot document : task.getResult()) {
                                                                    Map<String, Object> map_list = document.getData();
                                                                    String user_id = (String) map_list.get("user_id");
                                                                    // Both fields must be present booleans in each
                                                                    // record, or the unboxing throws.
                                                                    boolean user_is_show_hide1 = (boolean) map_list.get("user_is_show_hide");
                                                                    boolean user_is_rey1 = (boolean) map_list.get("user_is_rey");
                                                                    if (user_is_rey1) {
                                                                        counter++;
                                                                    }
                                                                    if (mUser != null) {
                                                                        if (user_id.equals(mUser.getUid())) {
                                                                            user_is_show_hide = user_is_show_hide1;
                                                                            user_is_rey = user_is_rey1;
                                                                        }
                                                                    }
                                                                }

                                                                // When the current user's record has
                                                                // user_is_show_hide false, the entry is left out of
                                                                // both lists.
                                                                if (user_is_show_hide) {
                                                                    if (user_is_rey) {
                                                                        // user_is_rey can only be true when mUser matched a
                                                                        // record, so this check passes whenever it is
                                                                        // reached.
                                                                        if (mUser != null) {
                                                                            // every third item triggers the ads check
                                                                            conuter_edilmisDuaAdapter++;
                                                                            if (conuter_edilmisDuaAdapter == 3) {
                                                                                conuter_edilmisDuaAdapter = 0;
                                                                                AdsControl.getInstance(view.getContext()).getRemoveAds();
                                                                            }
                                                                            Dua dua = new Dua(dua_id, dua_text, dua_send_user, ms2, true, counter, true, true);
                                                                            edilmisDuaList.add(dua);
                                                                        }
                                                                    } else {
                                                                        conuter_edilmemisDuaAdapter++;
                                                                        if (conuter_edilmemisDuaAdapter == 3) {
                                                                            conuter_edilmemisDuaAdapter = 0;
                                                                            AdsControl.getInstance(view.getContext()).getRemoveAds();
                                                                        }
                                                                        Dua dua = new Dua(dua_id, dua_text, dua_send_user, ms2, true, counter, true, false);
                                                                        edilmemisDuaList.add(dua);
                                                                    }
                                                                }

                                                                // The edilmis list is made visible once it holds an
                                                                // entry; nothing here hides it again.
                                                                if (edilmisDuaList.size() > 0) {
                                                                    lv_dualar_list_1.setVisibility(View.VISIBLE);
                                                                }

                                                                // Both adapters are notified because one callback
                                                                // may have added to either list.
                                                                edilmemisDuaAdapter.notifyDataSetChanged();
                                                                edilmisDuaAdapter.notifyDataSetChanged();
                                                                // Hidden by the first sub-query to succeed, so later
                                                                // entries can still arrive after the progress view
                                                                // is gone.
                                                                ll_progress.setVisibility(View.GONE);
                                                            }
                                                        }
                                                    }
                                                });
                                    }

                                    // Independent of the approval branch: an approved entry sent
                                    // by the current user starts two sub-queries and shows up in
                                    // the istek list as well as in one of the other two lists.
                                    // dua_send_user must be present, or equals throws.
                                    if (mUser != null) {
                                        if (dua_send_user.equals(mUser.getUid())){
                                            altSorgu++;
                                            Dao.getInstance().getmFirestore().collection("Dualar")
                                                    .document(dua_id)
                                                    .collection("Users")
                                                    .get()
                                                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                        @Override
                                                        public void onComplete(Task<QuerySnapshot> task) {
                                                            if (!task.isSuccessful()) {
                                                                ll_progress.setVisibility(View.GONE);
                                                            }
                                                            if (task.isSuccessful()) {
                                                                if (task.getResult() != null) {
                                                                    int counter = 0;
                                                                    // Only the reply count is needed here; the current
                                                                    // user's visibility and reply flags play no part in
                                                                    // this list.
                                                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                                                        Map<String, Object> map_list = document.getData();
                                                                        boolean user_is_rey1 = (boolean) map_list.get("user_is_rey");
                                                                        if (user_is_rey1) {
                                                                            counter++;
                                                                        }
                                                                    }
                                                                    conuter_istekDuaAdapter++;
                                                                    if (conuter_istekDuaAdapter == 3) {
                                                                        conuter_istekDuaAdapter = 0;
                                                                        AdsControl.getInstance(view.getContext()).getRemoveAds();
                                                                    }
                                                                    // Passes the original approval flag, so the istek
                                                                    // list holds the user's own entries whether approved
                                                                    // or not.
                                                                    Dua dua = new Dua(dua_id, istekText, dua_send_user, ms2, dua_onay2, counter, true, false);
                                                                    istekDuaList.add(dua);

                                                                    istekDuaAdapter.notifyDataSetChanged();
                                                                    // Like the other branch, hides the progress view
                                                                    // after the first completing sub-query of this kind.
                                                                    ll_progress.setVisibility(View.GONE);
                                                                }
                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                }
                            }
                        }
                        // Covers a failed or empty outer query and results with no approved entry
                        // and none sent by the current user.
                        if (altSorgu == 0) {
                            ll_progress.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * color1 to color3 and drawable1 to drawable3 go to tabs one to three in order; the selected
     * tab gets the distinct color and background. Only when item is true does the pager move to
     * page pager.
     */
    private void setTab(String baslik, int color1, int color2, int color3,
                        Drawable drawable1, Drawable drawable2, Drawable drawable3,
                        boolean item, int pager) {
        tv_baslik.setText(baslik);
        tv_tab_1.setTextColor(color1);
        tv_tab_2.setTextColor(color2);
        tv_tab_3.setTextColor(color3);

        tv_tab_1.setBackground(drawable1);
        tv_tab_2.setBackground(drawable2);
        tv_tab_3.setBackground(drawable3);

        if (item) {
            vp_dua_pager.setCurrentItem(pager);
        }
    }

    private void setPopup(View view) {
        // Shown only for a signed-in user. The first item asks before signing out; the second
        // opens the add flow.
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.getMenuInflater().inflate(R.menu.popup_dua, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_1:
                        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                        alertDialogBuilder1.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
                        alertDialogBuilder1.setMessage(Utility.getInstance(view.getContext()).getString(R.string.diaol_3));
                        alertDialogBuilder1.setIcon(R.mipmap.ic_launcher);
                        alertDialogBuilder1.setPositiveButton(Utility.getInstance(view.getContext()).getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Reloading right after sign-out reads mUser as null, so the next
                                // menu tap shows the signed-out popup and the edilmis list gets no
                                // new entries.
                                Dao.getInstance().getmAuth().signOut();
                                getDuaList();
                            }
                        });
                        alertDialogBuilder1.setNegativeButton(Utility.getInstance(view.getContext()).getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                            }
                        });
                        alertDialogBuilder1.show();
                        break;
                    case R.id.item_2:
                        // setDuaAdd checks the auth state itself, so it works here and from the
                        // add icon alike.
                        setDuaAdd(view);
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Opens the add screen for a signed-in user; otherwise asks to sign in first. Reached from the
     * popup menu and from the add icon.
     */
    private void setDuaAdd(View view) {
        // Checks the live auth state, not the mUser field, so a sign-in since the last load is
        // seen.
        if(Dao.getInstance().getmAuth().getCurrentUser() != null){
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.main_container, new DuaAddFragment(), "DuaAddFragment");
            ft.addToBackStack(null);
            ft.commit();
        }else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
            alertDialogBuilder.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
            alertDialogBuilder.setMessage(Utility.getInstance(view.getContext()).getString(R.string.diaol_2));
            alertDialogBuilder.setIcon(R.drawable.web_hi_res_512);
            alertDialogBuilder.setPositiveButton(Utility.getInstance(view.getContext()).getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // Confirming moves to DuaKardesligiFragment, the same target as the signed-out
                    // popup menu.
                    ft.replace(R.id.main_container, new DuaKardesligiFragment(), "DuaKardesligiFragment");
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
            alertDialogBuilder.setNegativeButton(Utility.getInstance(view.getContext()).getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                }
            });
            alertDialogBuilder.show();
        }
    }

    /**
     * A PagerAdapter over pages that already exist in the layout: nothing is created or removed,
     * and each page object is the view itself.
     */
    class WizardPagerAdapter extends PagerAdapter {

        // pages are already part of the fragment layout; return them by position
        public Object instantiateItem(View collection, int position) {

            // Any position outside 0 to 2 keeps resId 0, so no page is found for it.
            int resId = 0;
            switch (position) {
                case 0:
                    resId = R.id.ll_page_one;
                    break;
                case 1:
                    resId = R.id.ll_page_two;
                    break;
                case 2:
                    resId = R.id.ll_page_three;
                    break;
            }
            return view.findViewById(resId);
        }

        /**
         * Left empty because the pages belong to the fragment layout; removing them would lose
         * them for the next instantiateItem call.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {

        }

        @Override
        public int getCount() {
            // Must equal the three pages that instantiateItem maps and the three tabs that setTab
            // styles.
            return 3;
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view, so identity is enough to match a view to its
            // object.
            return arg0 == arg1;
        }
    }
}

/*
 * Shows the online zikir list: one Firestore query reads the Zikirs collection, and for each
 * document two further reads, its icerik/zikir document and then its Users subcollection, are
 * chained before one ZikirOnline entry is built and appended to the list behind the adapter. The
 * adapter is bound to an empty list when the view is created and is refreshed after each append,
 * so rows appear one by one as their nested reads finish, and their order follows completion
 * rather than query order. A progress overlay is shown before the query and hidden once the
 * top-level query returns.
 */
package com.evdetix.app.fragment.zikirler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evdetix.app.R;
import com.evdetix.app.adapter.OnlineZikirlerListAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.data.Dao;
import com.evdetix.app.entity.ZikirOnline;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnlineZikirlerFragment extends Fragment {

    private View view;
    private ListView lv_zikirler_list;
    private OnlineZikirlerListAdapter onlineZikirlerListAdapter;
    private List<ZikirOnline> zikirOnlineList;
    private FrameLayout fl_progress;
    /**
     * Shared by all nested callbacks; counts built entries modulo 3 so that every third entry
     * triggers an ads check.
     */
    private int counter = 0;

    public OnlineZikirlerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_online_zikirler, container, false);

        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        lv_zikirler_list = view.findViewById(R.id.lv_zikirler_list);
        fl_progress = view.findViewById(R.id.fl_progress);
        zikirOnlineList = new ArrayList<>();
        // zikirOnlineList is handed to the adapter here and appended to later in the callbacks,
        // each append followed by notifyDataSetChanged.
        onlineZikirlerListAdapter = new OnlineZikirlerListAdapter(getActivity(), zikirOnlineList, getFragmentManager());
        lv_zikirler_list.setAdapter(onlineZikirlerListAdapter);


        // The overlay stays visible until the top-level Zikirs query completes, whether it
        // succeeds or fails.
        fl_progress.setVisibility(View.VISIBLE);

        Dao.getInstance().getmFirestore().collection("Zikirs").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    // Each zikir document starts its own chain of reads; document and data are
                    // captured by the inner callbacks, which run later.
                    for (QueryDocumentSnapshot document : task.getResult()) {

                        Map<String, Object> data = document.getData();

                        Dao.getInstance().getmFirestore().collection("Zikirs").document(document.getId()).collection("icerik").
                                document("zikir").get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                                // A failed icerik read drops this zikir silently: no entry is
                                // built and the Users read is never started.
                                if (task.isSuccessful()) {

                                    DocumentSnapshot doc = task.getResult();
                                    // data_doc is null when the icerik/zikir document does not
                                    // exist, which selects the defaults below.
                                    Map<String, Object> data_doc = doc.getData();

                                    Dao.getInstance().getmFirestore().collection("Zikirs").document(document.getId()).collection("Users")
                                            .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                        @Override
                                        public void onComplete(@NonNull Task<QuerySnapshot> task) {

                                            // A failed Users read likewise adds nothing for this
                                            // zikir.
                                            if (task.isSuccessful()){


                                                // Example: Users documents with is_katil true, false
                                                // and true, one of the true ones having the current
                                                // uid as its id, give is_katil_sayi 2 and isKatil
                                                // true.
                                                int is_katil_sayi = 0;
                                                boolean isKatil = false;

                                                for (QueryDocumentSnapshot doc : task.getResult()) {

                                                    Map<String, Object> data_users = doc.getData();

                                                    // The unboxing cast requires every Users document to
                                                    // carry a Boolean is_katil field.
                                                    if ((boolean) data_users.get("is_katil")){

                                                        // Needs a signed-in Firebase user; ZikirlerFragment
                                                        // opens this screen only when getCurrentUser is
                                                        // non-null.
                                                        if(Dao.getInstance().getmAuth().getCurrentUser().getUid().equals(doc.getId())){
                                                            isKatil = true;
                                                        }
                                                        is_katil_sayi++;
                                                    }
                                                }

                                                String id = document.getId();
                                                // Text fields come from the outer Zikirs document,
                                                // read through the captured data map, not from the
                                                // Users results.
                                                String zikir_adi = (String) data.get("zikir_adi");
                                                String zikir_sayisi = (String) data.get("zikir_sayisi");
                                                String turkce_okunusu = (String) data.get("turkce_okunusu");
                                                String turkce_meali = (String) data.get("turkce_meali");
                                                String arapcasi = (String) data.get("arapcasi");

                                                String guncel_zikir;
                                                String guncel_tur;

                                                // Without an icerik/zikir document the entry starts
                                                // from guncel_zikir "0" and guncel_tur "1".
                                                if(data_doc != null) {
                                                    guncel_zikir = (String) data_doc.get("guncel_zikir");
                                                    guncel_tur = (String) data_doc.get("guncel_tur");
                                                }else {
                                                    guncel_zikir = "0";
                                                    guncel_tur = "1";
                                                }

                                                ZikirOnline zikirOnline = new ZikirOnline(id, zikir_adi, zikir_sayisi, turkce_okunusu, turkce_meali, arapcasi, guncel_zikir, guncel_tur, is_katil_sayi, isKatil);
                                                // Example: entries one and two leave counter at 1
                                                // and 2; the third brings it to 3, calls
                                                // getRemoveAds and resets it to 0.
                                                counter++;
                                                if(counter == 3){
                                                    counter = 0;
                                                    AdsControl.getInstance(view.getContext()).getRemoveAds();
                                                }
                                                zikirOnlineList.add(zikirOnline);
                                                onlineZikirlerListAdapter.notifyDataSetChanged();
                                            }

                                        }
                                    });
                                }
                            }
                        }) ;
                    }
                    // This runs right after the loop has only scheduled the nested reads, so the
                    // overlay can disappear before any row is added.
                    fl_progress.setVisibility(View.GONE);

                } else {
                    fl_progress.setVisibility(View.GONE);
                }
            }
        });

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }
}

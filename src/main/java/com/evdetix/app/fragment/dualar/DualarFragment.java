/*
 * Entry screen of the prayer section: it reads a raw JSON resource, parses it into a flat Dua2
 * list, and groups it into general headings, each holding sub headings, each holding its prayers.
 * The general headings are listed, and a tap opens AltBaslikFragment with that heading's sub
 * headings on the back stack. mContext is set in onCreateView before getDualar() runs, because the
 * parsing depends on it.
 */
package com.evdetix.app.fragment.dualar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.adapter.DualarGenelBaslikAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.dualar.AltBaslik;
import com.evdetix.app.entity.dualar.GenelBaslik;
import com.evdetix.app.entity.json.Dua2;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DualarFragment extends Fragment {

    /**
     * Assigned in onCreateView and read by getDualar(), so it must be set before that call.
     */
    private Context mContext;
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_dualar, container, false);

        ImageView backButton = rootView.findViewById(R.id.iv_back_btn);
        ListView listView = rootView.findViewById(R.id.lv_dualar);
        LinearLayout ll_admob = rootView.findViewById(R.id.ll_admob);

        // This must come before getDualar() on the next line, which uses mContext.
        mContext = rootView.getContext();

        // The whole resource is parsed again each time the view is created; the result lives only
        // for this view.
        final List<GenelBaslik> genelBaslikList = getDualar();

        listView.setAdapter(new DualarGenelBaslikAdapter(activity,genelBaslikList));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<AltBaslik> altBaslikList = genelBaslikList.get(position).getAltBaslikList();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The clicked heading's text and its grouped sub headings go to the next screen
                // through its constructor.
                transaction.replace(R.id.main_container,new AltBaslikFragment(genelBaslikList.get(position).getGenel_baslik(),altBaslikList),"AltBaslikFragment");
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity saved in onAttach to leave this screen.
                activity.onBackPressed();
            }
        });

        // A banner is loaded when ads are on; otherwise the container is cleared.
        if(!AdsControl.getInstance(rootView.getContext()).getRemoveAds()){
            AdsControl.getInstance(rootView.getContext()).adLoading(rootView.getContext(),AdSize.BANNER,ll_admob);
        }else{
            AdsControl.getInstance(rootView.getContext()).adUnLoading(ll_admob);
        }

        return rootView;
    }

    // Groups the raw prayer list by general heading, then by sub heading.
    private List<GenelBaslik> getDualar(){

        // The raw resource stream is turned into one JSON string before Gson parses it.
        String json = Utility.getInstance(mContext).convertJsonData(getResources().openRawResource(R.raw.dualar));

        Gson gson = new Gson();
        // A TypeToken is needed because a plain class literal cannot carry the ArrayList<Dua2>
        // element type.
        List<Dua2> dualarList = gson.fromJson(json,new TypeToken<ArrayList<Dua2>>(){}.getType());

        Map<String,List<String>> map = new HashMap<>();
        // This list keeps headings in first-seen order, which the HashMap does not keep, so the
        // later loops walk this list instead of the map.
        List<String> anahtar_liste = new ArrayList<String>();

        // Headings arriving as A, B, A become [A, B].
        for(Dua2 dua : dualarList){
            if (!anahtar_liste.contains(dua.getGenel_baslik())){
                anahtar_liste.add(dua.getGenel_baslik());
            }
        }

        // For each heading, its distinct sub headings are collected in first-seen order; the put
        // is repeated, but it always stores the same list, and every heading gets an entry because
        // at least one prayer produced it.
        for (String anahtar : anahtar_liste){
            List<String> deger_liste = new ArrayList<String>();
            for(Dua2 dua : dualarList){
                if (anahtar.equals(dua.getGenel_baslik()) && !deger_liste.contains(dua.getAlt_baslik())){
                    deger_liste.add(dua.getAlt_baslik());
                    map.put(anahtar,deger_liste);
                }
            }
        }

        List<GenelBaslik> genelBaslikList = new ArrayList<>();

        for (String anahtar : anahtar_liste){

            List<String> altBaslikList = map.get(anahtar);
            List<AltBaslik> altBaslikArrayList = new ArrayList<>();

            for(String altBaslic : altBaslikList){
                List<Dua2> dua2List = new ArrayList<>();
                for (Dua2 dua2 : dualarList){
                    // Both keys must match, so a sub heading name used under two headings stays
                    // split; for example, prayers (A,x), (B,y), (A,x), (A,z) give A with x holding
                    // two prayers and z holding one, and B with y holding one.
                    if (altBaslic.equals(dua2.getAlt_baslik()) && anahtar.equals(dua2.getGenel_baslik())){
                        dua2List.add(dua2);
                    }
                }
                altBaslikArrayList.add(new AltBaslik(altBaslic,dua2List));
            }
            genelBaslikList.add(new GenelBaslik(anahtar,altBaslikArrayList));
        }

        return genelBaslikList;
    }

}

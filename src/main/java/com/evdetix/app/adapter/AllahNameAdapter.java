/*
 * Turns a list of AllahName entries into rows showing a name, a meaning and a drawable image,
 * tinted by each entry's isTrue flag. The caller supplies one MediaPlayer that every row shares.
 * Tapping a row seeks that player to the entry's time and starts it, so a single audio track
 * serves the whole list.
 */
package com.evdetix.app.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.entity.json.AllahName;
import com.evdetix.app.net.Utility;

import java.util.List;

public class AllahNameAdapter extends BaseAdapter {
    private  Context context;
    private  LayoutInflater layoutInflater;
    private  List<AllahName> myList;
    /**
     * Owned by the caller. This adapter only seeks and starts it, and never prepares or releases
     * it.
     */
    private MediaPlayer mediaPlayer;

    public AllahNameAdapter(Context context, List<AllahName> myList,MediaPlayer mediaPlayer){
        this.layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
        this.mediaPlayer = mediaPlayer;
    }

    public  List<AllahName> getMyList() {
        return this.myList;
    }

    private void updateResults(List<AllahName> results) {
        myList = results;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return myList.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the AllahName. Callers that need the entry use
        // getMyList().get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so convertView is never reused.
        View view = layoutInflater.inflate(R.layout.list_view_item_allah_name,null);

        LinearLayout esmaulLayout = (LinearLayout)view.findViewById(R.id.ll_esmaul);
        TextView adi =(TextView) view.findViewById(R.id.tv_allah_name);
        TextView mean =(TextView) view.findViewById(R.id.tv_allah_name_mean);
        ImageView pnv =(ImageView) view.findViewById(R.id.iv_allah_name_png);

        AllahName allahName = myList.get(position);
        adi.setText(allahName.getAllah_name());
        mean.setText(allahName.getMean());
        // The image is found by building a drawable resource URI from the name that getPng
        // returns.
        pnv.setImageURI(Uri.parse("android.resource://com.evdetix.app/drawable/" + myList.get(position).getPng()));

        esmaulLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry's time is read as seconds and turned into milliseconds for seekTo. For
                // example, 12.5 becomes 12500, and any fraction of a millisecond is dropped by the
                // int cast. position is final so this listener can read it later.
                mediaPlayer.seekTo((int)((Double.valueOf(myList.get(position).getTime()))*1000));
                mediaPlayer.start();
            }
        });

        // Entries whose flag is true get colorGunes on the image, name and meaning. All others get
        // colorWight, so each row sets all three colours in both cases.
        if(allahName.getIsTrue()) {
            pnv.setColorFilter(Utility.getInstance(context).getColor(R.color.colorGunes));
            adi.setTextColor(Utility.getInstance(context).getColor(R.color.colorGunes));
            mean.setTextColor(Utility.getInstance(context).getColor(R.color.colorGunes));
        }else{
            pnv.setColorFilter(Utility.getInstance(context).getColor(R.color.colorWight));
            adi.setTextColor(Utility.getInstance(context).getColor(R.color.colorWight));
            mean.setTextColor(Utility.getInstance(context).getColor(R.color.colorWight));
        }


        return view;
    }
}

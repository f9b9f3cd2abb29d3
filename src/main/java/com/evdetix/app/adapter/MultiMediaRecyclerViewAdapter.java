/*
 * Feeds a RecyclerView with image thumbnails, one for each MultimediaImage. onCreateViewHolder
 * inflates an item and wraps it in MyViewHolder. onBindViewHolder then passes the holder its image
 * and position, and setData starts the Glide thumbnail load and sets the tap handler. Tapping a
 * thumbnail opens FullScreenImageActivity with the whole list as JSON and the tapped index.
 */
package com.evdetix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evdetix.app.R;
import com.evdetix.app.activity.FullScreenImageActivity;
import com.evdetix.app.entity.multimedia.MultimediaImage;
import com.evdetix.app.net.Utility;
import com.google.gson.Gson;

import java.util.List;

public class MultiMediaRecyclerViewAdapter extends RecyclerView.Adapter<MultiMediaRecyclerViewAdapter.MyViewHolder> {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<MultimediaImage> myList;

    public MultiMediaRecyclerViewAdapter(Context context, List<MultimediaImage> myList) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.myList = myList;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ProgressBar pb_1;
        ImageView iv_image;

        MyViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            pb_1 = itemView.findViewById(R.id.pb_1);
        }

        /**
         * Called on every bind, so a recycled holder shows the progress bar again before its new
         * load starts.
         */
        void setData(final MultimediaImage image, final int position) {
            pb_1.setVisibility(View.VISIBLE);

            // The thumbnail URL is the api_multi_meadia2 string, then the image link, then
            // "_tb.jpg". Glide decodes it at 300 by 300 pixels and center-crops it to fill the
            // view.
            Glide.with(context)
                    .load(Utility.getInstance(context).getString(R.string.api_multi_meadia2) + image.getLink() + "_tb.jpg")
                    .override(300, 300)
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false after hiding the bar lets Glide still place the
                            // drawable into iv_image.
                            pb_1.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(iv_image);

            // The listener is replaced on each bind so that the captured position matches the item
            // now shown.
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Gson gson = new Gson();
                    Intent intent = new Intent(context, FullScreenImageActivity.class);
                    intent.putExtra("position", position);
                    // The whole list is serialized on each tap and sent under "image_json", with
                    // the tapped index under "position", so the extras grow with the list.
                    intent.putExtra("image_json", gson.toJson(myList));
                    context.startActivity(intent);

                    Log.e("TAG", "onClick: " + position);
                }
            });
        }

        @Override
        public void onClick(View view) {

        }
    }

    @Override
    public MultiMediaRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_multi_media_image, parent, false);
        return new MultiMediaRecyclerViewAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MultiMediaRecyclerViewAdapter.MyViewHolder holder, int position) {
        holder.setData(myList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }
}

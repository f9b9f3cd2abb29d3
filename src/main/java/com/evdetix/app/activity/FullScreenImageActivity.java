/*
 * Reads a JSON list of MultimediaImage from the intent's image_json extra with Gson and backs a
 * ViewPager with an inline PagerAdapter. That adapter inflates one PhotoView per page and fills it
 * through Glide. The view then jumps to the page given by position. The pager creates and destroys
 * pages as the user swipes, and imageList is the only state the adapter reads.
 */
package com.evdetix.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evdetix.app.R;
import com.evdetix.app.entity.multimedia.MultimediaImage;
import com.evdetix.app.net.Utility;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Shows the images of the list in "image_json" full size and zoomable, one page each, opening at
 * "position".
 */
public class FullScreenImageActivity extends AppCompatActivity {

    private List<MultimediaImage> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        ImageView iv_back_btn = findViewById(R.id.iv_back_btn);
        ViewPager vp_full_screen = findViewById(R.id.vp_full_screen);

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The anonymous TypeToken keeps the generic element type, so Gson builds MultimediaImage
        // objects rather than maps.
        imageList = new Gson().fromJson(getIntent().getStringExtra("image_json"), new TypeToken<List<MultimediaImage>>() {
        }.getType());

        vp_full_screen.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key object, so identity is
                // the whole match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView iv_full_screen = (PhotoView) LayoutInflater.from(container.getContext()).inflate(R.layout.view_pager_full_screen_image, container, false);
                // The full-size picture is the thumbnail's link without "_tb".
                Glide.with(FullScreenImageActivity.this)
                        .load(Utility.getInstance(FullScreenImageActivity.this).getString(R.string.api_multi_meadia2) + imageList.get(position).getLink() + ".jpg")
                        .into(iv_full_screen);
                // The pager expects instantiateItem to add the page to the container itself;
                // destroyItem later removes that same view.
                container.addView(iv_full_screen);
                return iv_full_screen;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the pager knows the count; without the extra the first page
        // opens, and ViewPager clamps a position past the end to the last page.
        vp_full_screen.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}

/*
 * Feeds a ViewPager one page per FeatureImage. instantiateItem inflates slide_layout, starts Glide
 * loading the image into it, adds the page to the container and returns the page itself as its
 * key; isViewFromObject and destroyItem rely on that key. A tap copies the slide into the static
 * Data fields before it starts TeamActivity, so that screen finds them already set.
 */
package com.lorveren.www.fifaworldcup2018.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorveren.www.fifaworldcup2018.R;
import com.lorveren.www.fifaworldcup2018.TeamActivity;
import com.lorveren.www.fifaworldcup2018.model.Data;
import com.lorveren.www.fifaworldcup2018.model.FeatureImage;

import java.util.List;

/**
 * Pages of the home slider, one image each. Tapping a page hands its title, description and image
 * to TeamActivity through Data.
 */
public class SlideShowAdapter extends PagerAdapter {

    private Context context;
    private List<FeatureImage> imageList;

    public SlideShowAdapter(Context context, List<FeatureImage> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key that instantiateItem returns is the page view, so a plain identity check finds
        // the page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // final so the click listener below can read it.
        final FeatureImage featureImage = imageList.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.slide_layout, container, false);
        ImageView slideImageView = view.findViewById(R.id.slide_imageView);
        // While loading and when the load fails, the launcher background drawable shows instead.
        Glide.with(context).load(featureImage.getImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_launcher_background)
                        .error(R.drawable.ic_launcher_background))
                .into(slideImageView);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Data.titles = featureImage.getTitle();
                Data.description = featureImage.getDescription();
                Data.imageString = featureImage.getImage();
                // The adapter may hold the application context, which starts activities only in
                // a new task.
                Intent intent = new Intent(context, TeamActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem added, so removing it leaves the container
        // holding only live pages.
        container.removeView((View) object);
    }
}

/*
 * Builds one ImageView per page when the pager asks for it and removes it when the pager drops it.
 * The page object is the view itself, so isViewFromObject compares identity. The adapter reads the
 * caller's list directly, so a removal from that list shows after notifyDataSetChanged.
 */
package com.picture;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.skyours.cloudheart.R;

import java.util.List;

/**
 * Pages of full pictures (file paths or URLs) for the preview screens.
 */
class PicturePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> paths;

    PicturePagerAdapter(Context context, List<String> paths) {
        this.context = context;
        // No copy is made, so the owning screen and this adapter must agree on the list's
        // contents.
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide takes the string as a file path or a URL alike, so both kinds can be mixed in one
        // list.
        Glide.with(context).load(paths.get(position)).placeholder(R.drawable.picture_placeholder)
                .fitCenter().into(image);
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are rebuilt after a picture is deleted
        return POSITION_NONE;
    }
}

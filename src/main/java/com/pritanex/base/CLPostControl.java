/*
 * Binds one CLGuideTopics to a post layout: head image, name, time, text, an optional delete
 * button and a grid of pictures. setTopicData copies the pictures, sorts them by upSort and hands
 * them to the inner adapter, which creates or reuses one image view per picture. The bound topic
 * is kept, so a delete click can pass its ID to the hosting CLSpaceActivity. The view may be bound
 * again with another topic; each call replaces all shown data.
 */
package com.pritanex.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritanex.activities.space.CLSpaceActivity;
import com.pritanex.base.imageview.CLGlideHeadImageView;
import com.pritanex.base.imageview.CLGlideImageView;
import com.pritanex.network.netdata.post.CLGuideTopics;
import com.pritanex.network.netdata.post.CLImgs;
import com.skyours.cloudheart.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One post of a space: author's head and name, time, text and pictures; the own posts carry a
 * delete button that removes the post through CLSpaceActivity.deletePost.
 */
public class CLPostControl extends FrameLayout implements View.OnClickListener {

    private CLGlideHeadImageView headImage = null;
    private TextView nameView = null;
    private TextView timeView = null;
    private TextView contentView = null;
    private CLOtherGridView imageGrid = null;
    private TextView deleteButton = null;
    /**
     * One adapter lives for the whole view and is refilled on each setTopicData.
     */
    private final ImageAdapter imageAdapter = new ImageAdapter();
    /**
     * Null until setTopicData runs; onClick ignores clicks while it is null.
     */
    private CLGuideTopics topic = null;

    public CLPostControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CLPostControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.post_control, this, true);
        headImage = (CLGlideHeadImageView) findViewById(R.id.id_post_control_head_image);
        nameView = (TextView) findViewById(R.id.id_post_control_name_text);
        timeView = (TextView) findViewById(R.id.id_post_control_time_text);
        contentView = (TextView) findViewById(R.id.id_post_control_content_text);
        imageGrid = (CLOtherGridView) findViewById(R.id.id_post_control_image_grid);
        deleteButton = (TextView) findViewById(R.id.id_post_control_delete_button);
        imageGrid.setAdapter(imageAdapter);
        deleteButton.setOnClickListener(this);
    }

    /**
     * 设置帖子数据
     *
     * @param topic     帖子
     * @param canDelete true for the user's own posts, which show the delete button
     */
    public void setTopicData(CLGuideTopics topic, boolean canDelete) {
        this.topic = topic;
        // Runs before each new source because the same view shows a different author on every
        // bind.
        headImage.resetLoadState();
        // Concatenating with "" turns the value into a String for setBitmapSource.
        headImage.setBitmapSource(topic.getGuideImg() + "");
        nameView.setText(topic.getGuideName());
        timeView.setText(topic.getCreateTime());
        contentView.setText(topic.getContent());
        deleteButton.setVisibility(canDelete ? View.VISIBLE : View.GONE);

        // pictures in their upSort order; a post without pictures has imgs null
        List<CLImgs> imgs = new ArrayList<CLImgs>();
        // The pictures are copied into a new list, so sorting does not reorder the topic's own
        // list.
        if (topic.getImgs() != null) {
            imgs.addAll(topic.getImgs());
        }
        Collections.sort(imgs, new Comparator<CLImgs>() {
            @Override
            public int compare(CLImgs a, CLImgs b) {
                // Ascending by upSort: with 2 and 1 the result is 1, so the 1 comes first.
                // Collections.sort is stable, so equal values keep their server order.
                return a.getUpSort() - b.getUpSort();
            }
        });
        imageAdapter.setImages(imgs);
        // With no pictures, the grid is hidden and takes no space.
        imageGrid.setVisibility(imgs.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The delete click acts only when the view sits directly in a CLSpaceActivity; on any
        // other screen it does nothing.
        if (v.getId() == R.id.id_post_control_delete_button && topic != null
                && getContext() instanceof CLSpaceActivity) {
            ((CLSpaceActivity) getContext()).deletePost(topic.getId());
        }
    }

    /**
     * Serves the sorted picture list to the grid. setImages keeps the list it is given rather than
     * copying it.
     */
    private class ImageAdapter extends BaseAdapter {

        private List<CLImgs> images = new ArrayList<CLImgs>();

        public void setImages(List<CLImgs> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as is; a new view gets the placeholder, centre cropping,
            // the full column width and a fixed height from post_control_image_size.
            CLGlideImageView imageView = (CLGlideImageView) convertView;
            if (imageView == null) {
                imageView = new CLGlideImageView(getContext());
                imageView.setDefaultId(R.drawable.post_control_image_default);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.post_control_image_size)));
            }
            // A reused view may still hold the previous picture's load, so it is reset before the
            // new source is set.
            imageView.resetLoadState();
            imageView.setBitmapSource(images.get(position).getTopicImg() + "");
            return imageView;
        }
    }
}

/*
 * The folder list registers with PictureSelector like the album screens, so finishing a selection
 * from a folder's picture screen closes this list too. Folders come once from queryBuckets as
 * arrays of id, name, cover path and count text. A tap passes the id and the name to
 * CLShowAllPhotoActivity, which uses them to filter its pictures and set its title.
 */
package com.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.skyours.cloudheart.R;

import java.io.File;
import java.util.List;

/**
 * The list of the device's image folders.
 * <p>
 * Each folder with its cover (newest picture) and count; tapping one opens its pictures.
 */
public class CLImageFileActivity extends Activity {
    private final PictureSelector selector = PictureSelector.getInstance();
    private List<String[]> buckets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.picture_folder_list);
        // The matching removeScreen call in onDestroy keeps the selector's screen list free of
        // destroyed activities.
        selector.addScreen(this);
        ((TextView) findViewById(R.id.picture_title)).setText(R.string.picture_folders);
        findViewById(R.id.picture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The folders are read only once, so the list does not change while the screen is open.
        buckets = PictureSelector.queryBuckets(this);
        ListView list = (ListView) findViewById(R.id.picture_list);
        list.setAdapter(new FolderAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] bucket = buckets.get(position);
                Intent intent = new Intent(CLImageFileActivity.this, CLShowAllPhotoActivity.class);
                // Index 0 is the bucket id that queryImages filters on, and index 1 is the folder
                // name shown as the next screen's title.
                intent.putExtra(PictureSelector.EXTRA_BUCKET_ID, bucket[0]);
                intent.putExtra(PictureSelector.EXTRA_BUCKET_NAME, bucket[1]);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        selector.removeScreen(this);
        super.onDestroy();
    }

    private class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return buckets.size();
        }

        @Override
        public Object getItem(int position) {
            return buckets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(CLImageFileActivity.this).inflate(R.layout.picture_folder_item, parent, false);
            }
            // Index 3 holds the count as text, counted up by queryBuckets; parseInt turns, for
            // example, "12" into 12 for the format string.
            String[] bucket = buckets.get(position);
            ((TextView) view.findViewById(R.id.picture_folder_name)).setText(
                    getString(R.string.picture_folder_name, bucket[1], Integer.parseInt(bucket[3])));
            ImageView cover = (ImageView) view.findViewById(R.id.picture_folder_cover);
            // The cover path is null when the query had no data column, and then no load is
            // started.
            if (bucket[2] != null) {
                Glide.with(CLImageFileActivity.this).load(new File(bucket[2]))
                        .placeholder(R.drawable.picture_placeholder).centerCrop().into(cover);
            }
            return view;
        }
    }
}

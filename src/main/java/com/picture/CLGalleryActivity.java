/*
 * The screen works on its own list of paths taken from the Intent, and the pager adapter shares
 * that same list. Deleting removes from it, and notifyDataSetChanged then rebuilds the pages. The
 * changed flag makes finish report the remaining paths to PictureSelector only when something was
 * deleted, and only once.
 */
package com.picture;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.skyours.cloudheart.R;

import java.util.ArrayList;

/**
 * Pages through a caller's pictures and lets the user delete some.
 * <p>
 * The delete button drops the current picture. When the screen closes after a deletion (back, or
 * the last picture deleted), PictureSelector hands the remaining pictures to the caller's listener.
 */
public class CLGalleryActivity extends Activity {
    private ArrayList<String> paths;
    private boolean changed = false;
    private ViewPager pager;
    private PicturePagerAdapter adapter;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.picture_preview);
        // When the extra is missing, the screen opens with no pages, and showPage gives a title of
        // 0 of 0.
        paths = getIntent().getStringArrayListExtra(PictureSelector.EXTRA_PATHS);
        if (paths == null) {
            paths = new ArrayList<String>();
        }
        titleView = (TextView) findViewById(R.id.picture_title);
        findViewById(R.id.picture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView action = (TextView) findViewById(R.id.picture_action);
        action.setText(R.string.picture_delete);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });

        pager = (ViewPager) findViewById(R.id.picture_pager);
        adapter = new PicturePagerAdapter(this, paths);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The start index is clamped to the list. With 3 pictures, 7 becomes 2 and -1 becomes 0.
        // With none, min gives -1 and max lifts it to 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra(PictureSelector.EXTRA_INDEX, 0), paths.size() - 1));
        pager.setCurrentItem(index);
        showPage(index);
    }

    private void deleteCurrent() {
        if (paths.isEmpty()) {
            return;
        }
        int position = pager.getCurrentItem();
        // The removal is made in the list the adapter also holds, so only the notify call is
        // needed afterwards.
        paths.remove(position);
        changed = true;
        if (paths.isEmpty()) {
            finish();
            return;
        }
        adapter.notifyDataSetChanged();
        // The pager stays at the same position, which now holds the following picture. Deleting
        // the last of 4 (position 3) moves to position 2.
        int next = Math.min(position, paths.size() - 1);
        pager.setCurrentItem(next);
        showPage(next);
    }

    private void showPage(int position) {
        titleView.setText(getString(R.string.picture_page, paths.isEmpty() ? 0 : position + 1, paths.size()));
    }

    @Override
    public void finish() {
        if (changed) {
            // The flag is cleared before delivering, so a second call to finish cannot deliver the
            // list twice.
            changed = false;
            // When every picture was deleted, the listener gets an empty list.
            PictureSelector.getInstance().deliverPreview(paths);
        }
        super.finish();
    }
}

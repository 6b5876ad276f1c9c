/*
 * The read-only pager shows the Intent's paths and never changes them. The action button appears
 * only when EXTRA_CROP is set, which only cropImage does; otherwise it is hidden. The only answer
 * this screen gives is the result code set by the confirm button.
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
import java.util.List;

/**
 * Pages through pictures (paths or URLs).
 * <p>
 * Shows "n/total" over the current picture. Started by PictureSelector.cropImage it shows the
 * cropped picture with a confirm button that answers RESULT_OK; back answers RESULT_CANCELED.
 */
public class CLPreviewActivity extends Activity {
    private List<String> paths;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.picture_preview);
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
        // Without the crop extra there is nothing to confirm, so the button is hidden and back is
        // the only way out.
        if (getIntent().getBooleanExtra(PictureSelector.EXTRA_CROP, false)) {
            action.setText(R.string.picture_confirm);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No data is attached, because the caller already has the cropped file's path
                    // as cropImage's return value.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            action.setVisibility(View.GONE);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.picture_pager);
        pager.setAdapter(new PicturePagerAdapter(this, paths));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The index is clamped as in the gallery screen; for example, 5 with two pictures becomes
        // 1.
        int index = Math.max(0, Math.min(getIntent().getIntExtra(PictureSelector.EXTRA_INDEX, 0), paths.size() - 1));
        pager.setCurrentItem(index);
        showPage(index);
    }

    private void showPage(int position) {
        // Positions are shown 1-based, so position 0 of 5 pictures shows 1 and 5.
        titleView.setText(getString(R.string.picture_page, position + 1, paths.size()));
    }
}

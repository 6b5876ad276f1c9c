package com.pritanex.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.skyours.cloudheart.R;

/**
 * Upload progress overlay: hidden until setProgress is called, then shows the percentage over the screen
 * and takes all touches until hide().
 */
public class CLUploadProgressAssembly extends FrameLayout {

    private ProgressBar progressBar = null;
    private TextView percentText = null;

    public CLUploadProgressAssembly(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.upload_progress_assembly, this, true);
        progressBar = (ProgressBar) findViewById(R.id.id_upload_progress_assembly_progressbar);
        percentText = (TextView) findViewById(R.id.id_upload_progress_assembly_percent);
        setBackgroundColor(0x66000000);
        // Consumes touches so nothing under the overlay reacts while it is shown.
        setClickable(true);
        setVisibility(GONE);
    }

    /**
     * 显示并更新进度
     *
     * @param progress 0-100
     */
    public void setProgress(int progress) {
        int value = Math.max(0, Math.min(100, progress));
        progressBar.setProgress(value);
        percentText.setText(getContext().getString(R.string.upload_progress_percent, value));
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * @return 是否正在显示
     */
    public boolean getViewShow() {
        return getVisibility() == VISIBLE;
    }
}

package com.pritanex.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.skyours.cloudheart.R;

/**
 * An image slot: empty it shows the add sign, filled it shows its picture (a local file path or
 * a URL). The owner decides what a click does (pick a picture, or preview when getISImage()).
 */
public class CLAddImageControl extends FrameLayout {

    private ImageView imageView = null;
    private String imagePath = null;
    private OnAddImageSuccessListener addImageSuccessListener = null;

    public CLAddImageControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CLAddImageControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.add_image_control, this, true);
        imageView = (ImageView) findViewById(R.id.id_add_image_control_image);
        setClickable(true);
        setBitmapSource(null);
    }

    /**
     * @param path the picture's path or URL; null or "" empties the slot
     */
    public void setBitmapSource(String path) {
        Glide.clear(imageView);
        if (TextUtils.isEmpty(path)) {
            imagePath = null;
            imageView.setImageResource(R.drawable.add_image_control_add);
            return;
        }
        imagePath = path;
        Glide.with(getContext()).load(path).placeholder(R.drawable.add_image_control_loading)
                .error(R.drawable.add_image_control_loading).centerCrop().into(imageView);
    }

    /**
     * @return true when the slot holds a picture
     */
    public boolean getISImage() {
        return imagePath != null;
    }

    public void setOnAddImageSuccessListener(OnAddImageSuccessListener listener) {
        this.addImageSuccessListener = listener;
    }

    /**
     * 图片添加成功监听
     */
    public interface OnAddImageSuccessListener {
    }
}

package com.pritanex.base.imageview.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;

/**
 * Scales the source to cover the target size, then crops the overflow according to cropType.
 */
public class CLCropTransformation implements Transformation<Bitmap> {
    private int targetWidth;
    private int targetHeight;
    private CropType cropType;
    private BitmapPool bitmapPool;

    public enum CropType {
        TOP,
        CENTER,
        BOTTOM
    }

    /**
     * TOP keeps offset 0, BOTTOM shifts up by the full overflow, and CENTER by half of it.
     */
    private float verticalOffset(float height) {
        float top = 0;
        switch (cropType) {
            case CENTER:
                top = (targetHeight - height) / 2;
                break;
            case BOTTOM:
                top = targetHeight - height;
                break;
            default:
                break;
        }
        return top;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();

        // A zero target side takes the source size and is stored back, so later calls and the key
        // keep it.
        targetWidth = targetWidth == 0 ? bitmap.getWidth() : targetWidth;
        targetHeight = targetHeight == 0 ? bitmap.getHeight() : targetHeight;

        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = bitmapPool.get(targetWidth, targetHeight, config);
        if (result == null) {
            result = Bitmap.createBitmap(targetWidth, targetHeight, config);
        }

        float scaleX = (float) targetWidth / bitmap.getWidth();
        float scaleY = (float) targetHeight / bitmap.getHeight();
        // The larger scale covers both sides. A 200x100 source into 100x100 gives scale 1, drawn
        // 200x100 at left -50.
        float scale = Math.max(scaleX, scaleY);

        float scaledWidth = scale * bitmap.getWidth();
        float scaledHeight = scale * bitmap.getHeight();

        float left = (targetWidth - scaledWidth) / 2;
        float top = verticalOffset(scaledHeight);
        RectF rectF = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, null, rectF, null);

        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        return "CropTransformation(width=" + targetWidth + ", height=" + targetHeight + ", cropType=" + cropType + ")";
    }
}

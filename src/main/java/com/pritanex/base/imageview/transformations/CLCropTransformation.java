/*
 * A Glide bitmap transformation that scales the source to cover a fixed target box, like a center
 * crop. The result is centered horizontally and aligned vertically by CropType. The output bitmap
 * is taken from Glide's bitmap pool when one of the right size and config is free, and is returned
 * in a pool-backed resource. A target side of 0 means the source's own size for that side. getId
 * supplies the cache key, which depends on all three constructor values.
 */
package com.pritanex.base.imageview.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;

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

    public CLCropTransformation(Context context, int width, int height, CropType cropType) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.targetWidth = width;
        this.targetHeight = height;
        this.cropType = cropType;
    }

    /**
     * Returns the top edge of the scaled image inside the frame. TOP gives 0, CENTER gives half
     * the difference, and BOTTOM gives the full difference. The result is negative when the image
     * is taller than the frame; for example, frame 100 and scaled height 150 give -25 for CENTER
     * and -50 for BOTTOM.
     */
    private float verticalOffset(int frameHeight, float height) {
        float top = 0;
        switch (cropType) {
            case CENTER:
                top = (frameHeight - height) / 2;
                break;
            case BOTTOM:
                top = frameHeight - height;
                break;
            default:
                break;
        }
        return top;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();

        // A zero target side takes the source size of this call only, so the fields and the key
        // stay as constructed.
        int width = targetWidth == 0 ? bitmap.getWidth() : targetWidth;
        int height = targetHeight == 0 ? bitmap.getHeight() : targetHeight;

        // A bitmap whose config is null (possible for some decoded formats) is drawn into an
        // ARGB_8888 bitmap.
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = bitmapPool.get(width, height, config);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        }

        float scaleX = (float) width / bitmap.getWidth();
        float scaleY = (float) height / bitmap.getHeight();
        // Taking the larger scale makes the image fill both sides of the box, with the overflow
        // cropped. For example, a 200x100 source and a 100x100 target give scaleX 0.5 and scaleY
        // 1, so the image is drawn at 200x100 with left at -50.
        float scale = Math.max(scaleX, scaleY);

        float scaledWidth = scale * bitmap.getWidth();
        float scaledHeight = scale * bitmap.getHeight();

        float left = (width - scaledWidth) / 2;
        float top = verticalOffset(height, scaledHeight);
        RectF rectF = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Canvas canvas = new Canvas(result);
        // A null source rect draws the whole bitmap stretched into rectF, and the canvas clips
        // whatever falls outside the result.
        canvas.drawBitmap(bitmap, null, rectF, null);

        // The result bitmap goes back to the same pool when Glide releases the resource.
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        return "CropTransformation(width=" + targetWidth + ", height=" + targetHeight + ", cropType=" + cropType + ")";
    }
}

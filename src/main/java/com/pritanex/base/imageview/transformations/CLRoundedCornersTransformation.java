/*
 * A Glide bitmap transformation that copies the source into a same-size ARGB_8888 bitmap, clipped
 * to a rectangle inset by margin with the chosen corners rounded. The cornerType value becomes
 * four per-corner flags, those become the eight-value radii array that Path.addRoundRect expects,
 * and the path is filled through a shader of the source. getId folds radius, margin and type into
 * Glide's cache key, so different settings are cached apart.
 */
package com.pritanex.base.imageview.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * 圆角图片：按CornerType把选中的角画成半径radius的圆角，其余角保持直角；
 * margin为四周留出的透明边距
 */
public class CLRoundedCornersTransformation extends BitmapTransformation {

    /**
     * 要变圆的角。TOP等为一条边上的两个角；OTHER_xxx为除xxx外的三个角；DIAGONAL_FROM_xxx为从xxx起的一对对角
     */
    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        OTHER_TOP_LEFT,
        OTHER_TOP_RIGHT,
        OTHER_BOTTOM_LEFT,
        OTHER_BOTTOM_RIGHT,
        DIAGONAL_FROM_TOP_LEFT,
        DIAGONAL_FROM_TOP_RIGHT
    }

    /**
     * Corner radius in source-bitmap pixels. It is used as both the x and the y radius of each
     * rounded corner, so the curves are circular.
     */
    private final int radius;
    /**
     * Inset on every side in source pixels; e.g. a 100x80 source with margin 5 draws into 5,5 to
     * 95,75 and leaves a transparent 5-pixel border.
     */
    private final int margin;
    private final CornerType cornerType;

    public CLRoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // Output size comes from the source bitmap, so radius and margin are measured in source
        // pixels.
        int width = source.getWidth();
        int height = source.getHeight();
        // Reusing a pooled bitmap saves an allocation. When the pool holds none of this size and
        // config it returns null, and a new bitmap is created.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // 池里取出的图可能留有旧内容
        result.eraseColor(0);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader is not offset by margin, so the margin crops the image's edges rather than
        // shrinking the whole image into the inset rectangle.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        boolean topLeft = false;
        boolean topRight = false;
        boolean bottomRight = false;
        boolean bottomLeft = false;
        // Example: OTHER_BOTTOM_LEFT rounds top-left, top-right and bottom-right, and leaves
        // bottom-left square.
        switch (cornerType) {
            case ALL:
                topLeft = topRight = bottomRight = bottomLeft = true;
                break;
            case TOP_LEFT:
                topLeft = true;
                break;
            case TOP_RIGHT:
                topRight = true;
                break;
            case BOTTOM_LEFT:
                bottomLeft = true;
                break;
            case BOTTOM_RIGHT:
                bottomRight = true;
                break;
            case TOP:
                topLeft = topRight = true;
                break;
            case BOTTOM:
                bottomLeft = bottomRight = true;
                break;
            case LEFT:
                topLeft = bottomLeft = true;
                break;
            case RIGHT:
                topRight = bottomRight = true;
                break;
            case OTHER_TOP_LEFT:
                topRight = bottomRight = bottomLeft = true;
                break;
            case OTHER_TOP_RIGHT:
                topLeft = bottomRight = bottomLeft = true;
                break;
            case OTHER_BOTTOM_LEFT:
                topLeft = topRight = bottomRight = true;
                break;
            case OTHER_BOTTOM_RIGHT:
                topLeft = topRight = bottomLeft = true;
                break;
            case DIAGONAL_FROM_TOP_LEFT:
                topLeft = bottomRight = true;
                break;
            case DIAGONAL_FROM_TOP_RIGHT:
                topRight = bottomLeft = true;
                break;
            default:
                break;
        }
        // 顺序：左上、右上、右下、左下，每个角x、y两个半径
        float[] radii = new float[8];
        // The index order must match the radii layout noted above; e.g. TOP with radius 12 gives
        // {12,12,12,12,0,0,0,0}.
        setCorner(radii, 0, topLeft);
        setCorner(radii, 1, topRight);
        setCorner(radii, 2, bottomRight);
        setCorner(radii, 3, bottomLeft);

        Path path = new Path();
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    private void setCorner(float[] radii, int corner, boolean rounded) {
        // Corner n occupies slots 2n and 2n+1; e.g. corner 2 (bottom-right) writes radii[4] and
        // radii[5].
        radii[corner * 2] = rounded ? radius : 0;
        radii[corner * 2 + 1] = rounded ? radius : 0;
    }

    @Override
    public String getId() {
        // Must include every field that affects the drawn output, because two instances with equal
        // ids share cached results.
        return "CLRoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ", cornerType="
                + cornerType.name() + ")";
    }
}

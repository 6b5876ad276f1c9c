/*
 * A Glide transformation that makes a square ARGB_8888 bitmap whose side is the source's shorter
 * edge. It fills a circle touching all four sides, using a shader of the source shifted so that
 * the source's centre square lines up with the output. getId returns a constant, since the output
 * depends on the source alone.
 */
package com.pritanex.base.imageview.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * 圆形图片（头像）：取图片中间的正方形，画成内切圆，圆外透明
 */
public class CircleTransformation extends BitmapTransformation {

    public CircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        // 池里取出的图可能留有旧内容
        result.eraseColor(0);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 把原图中间的正方形移到画布原点
        Matrix matrix = new Matrix();
        // Example: a 120x80 source gives size 80 and a shift of -20,0, so source columns 20 to 100
        // fill the square.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Canvas canvas = new Canvas(result);
        // A fractional centre keeps odd sizes centred; e.g. size 81 puts the centre and the radius
        // at 40.5.
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        return "CircleTransformation()";
    }
}

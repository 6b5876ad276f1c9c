// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView): a plain View that draws a blank map with a
// cross at the centre and the centre's coordinates, since no map renderer can be had here.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControlsShown = true;
    private boolean paused = false;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SDKInitializer.checkInitialized();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
        invalidate();
    }

    /** Drawing of the map runs only between onResume and onPause, as in the SDK. */
    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        paused = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        if (paused) {
            return;
        }
        paint.setColor(Color.rgb(0x33, 0x66, 0xCC));
        paint.setStrokeWidth(2f);
        canvas.drawLine(width / 2f - 20, height / 2f, width / 2f + 20, height / 2f, paint);
        canvas.drawLine(width / 2f, height / 2f - 20, width / 2f, height / 2f + 20, paint);
        LatLng target = map.getMapStatus().target;
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(24f);
        canvas.drawText(String.format("%.6f, %.6f", target.latitude, target.longitude), 16, height - 16, paint);
        if (zoomControlsShown) {
            canvas.drawText("+  -", width - 80, height - 16, paint);
        }
    }
}

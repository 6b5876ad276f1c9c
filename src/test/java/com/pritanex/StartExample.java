/*
 * Drives the app's start in a host-side test. The harness first points the app at the backend,
 * then the home activity is set up. After that, every activity started by it or by its successors
 * is built in turn until none is pending. The last screen's texts, the page text of its WebView
 * when it has one, and a 480 by 800 drawing saved as a PNG are printed or written. The backend is
 * stopped at the end.
 */
package com.pritanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import com.pritanex.activities.homepage.CLHomePageActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command's host part (README "Start"): the backend on this machine, the app's saved site
 * pointed at it, then the launcher as Android starts it, following the screens it starts; prints
 * what the last screen shows and writes its picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        AppHarness.pointAppAtBackend();
        Activity screen = Robolectric.buildActivity(CLHomePageActivity2.class).setup().get();
        Intent next;
        // getNextStartedActivity removes each intent it returns, so the loop ends once the newest
        // screen starts nothing; screen always holds the last activity built.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // The intent's component names the class; asSubclass throws if that class is not an
            // Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup().get();
        }
        AppHarness.settle(500);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.print(AppHarness.texts(root));
        WebView web = find(root);
        if (web != null) {
            String url = shadowOf(web).getLastLoadedUrl();
            // The page text printed next first drops script and style blocks with their content
            // (the \1 backreference makes the closing tag match the opening one). Each remaining
            // tag then becomes a space and whitespace runs collapse, so
            // <p>Hi<script>x</script></p> prints Hi.
            System.out.println("Page: " + url);
            // WebViews run no page under Robolectric: the page's text, as the backend serves it
            System.out.println(AppHarness.http(url, null).replaceAll("(?s)<(script|style).*?</\\1>", "")
                    .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        }
        // The decor view is measured and laid out at exactly the bitmap's 480 by 800; a view that
        // is never measured or laid out keeps a zero size and draws nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        AppHarness.backend().stop();
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree
     * holds none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

// Stand-in for the fir.im crash-reporter SDK (im.fir.sdk.FIR): init(Context) catches uncaught exceptions and
// writes each crash, with the custom values added by addCustomizeValue, to files/fir_crash.log before handing
// the exception on to the handler that was installed before. It sends nothing over the network.
package im.fir.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

public class FIR {

    private static final Map<String, String> customValues = new LinkedHashMap<String, String>();
    private static File crashLog;

    public static synchronized void init(Context context) {
        if (crashLog != null) {
            return;
        }
        crashLog = new File(context.getFilesDir(), "fir_crash.log");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                writeCrash(thread, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public static synchronized void addCustomizeValue(String key, String value) {
        customValues.put(key, value);
    }

    private static synchronized void writeCrash(Thread thread, Throwable throwable) {
        try {
            PrintWriter out = new PrintWriter(new FileWriter(crashLog, true));
            try {
                out.println("time=" + System.currentTimeMillis() + " thread=" + thread.getName());
                for (Map.Entry<String, String> value : customValues.entrySet()) {
                    out.println(value.getKey() + "=" + value.getValue());
                }
                throwable.printStackTrace(out);
                out.println();
            } finally {
                out.close();
            }
        } catch (Exception ignored) {
            // A crash report that cannot be written must not hide the crash itself.
        }
    }
}

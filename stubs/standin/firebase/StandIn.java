package standin.firebase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Plumbing shared by the stand-ins of Firebase (auth, firestore) and Google sign-in, which can't be
 * had here: the application context, real play-services Tasks completed on the main thread, and the
 * small JSON files under the app's files folder where their data lives on this device.
 */
public final class StandIn {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    /** The running application, as the Android runtime (or Robolectric) reports it. */
    public static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application context", e);
        }
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** A task that succeeds with the result on the main thread. */
    public static <T> Task<T> succeed(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> source.setResult(result));
        return source.getTask();
    }

    /** A task that fails with the exception on the main thread. */
    public static <T> Task<T> fail(Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> source.setException(e));
        return source.getTask();
    }

    public static File file(String name) {
        return new File(context().getFilesDir(), name);
    }

    /** The file's JSON, or null when it doesn't exist. */
    public static JsonElement read(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Can't read " + file, e);
        }
    }

    public static void write(File file, JsonElement json) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Can't write " + file, e);
        }
    }
}

// Stand-in for the ffmpeg wrapper library the app bundled: it runs Debian's ffmpeg executable.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs ffmpeg with the given arguments and reports to an ExecuteBinaryResponseHandler. The system property
 * "ffmpeg" names another executable than the one on the PATH.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private static final String FFMPEG = "ffmpeg";

    private FFmpeg() {
    }

    /** The one instance. */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Whether an ffmpeg executable can be run here. */
    public boolean isSupported() {
        // Launches the executable with -version and checks its exit code, where the real library
        // checks the device's CPU and its bundled binary.
        try {
            Process process = new ProcessBuilder(System.getProperty(FFMPEG, FFMPEG), "-version").redirectErrorStream(true).start();
            process.getInputStream().readAllBytes();
            return process.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Runs ffmpeg with exactly these arguments off the main thread. */
    public void execute(final String[] args, final ExecuteBinaryResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(handler::onStart);
                StringBuilder output = new StringBuilder();
                boolean succeeded = false;
                try {
                    List<String> command = new ArrayList<>();
                    // Runs the executable on the PATH, or the one the property names, rather than
                    // the binary the real library bundles.
                    command.add(System.getProperty(FFMPEG, FFMPEG));
                    command.addAll(Arrays.asList(args));
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainHandler.post(() -> handler.onProgress(progress));
                    }
                    succeeded = process.waitFor() == 0;
                } catch (IOException e) {
                    output.append(e);
                } catch (InterruptedException e) {
                    output.append(e);
                    Thread.currentThread().interrupt();
                }
                final String result = output.toString();
                final boolean success = succeeded;
                mainHandler.post(() -> {
                    if (success) {
                        handler.onSuccess(result);
                    } else {
                        handler.onFailure(result);
                    }
                    handler.onFinish();
                });
            }
        }).start();
    }
}

/*
 * Helpers for the Robolectric tests. clearChoices resets the static state that every test starts
 * from, and next and row move between screens and reach list rows. tone and seconds run the host's
 * ffmpeg and ffprobe binaries to make and measure real audio. playable registers lengths with the
 * media shadows so players and metadata lookups accept a path. idleUntil keeps running main-thread
 * callbacks while ffmpeg works.
 */
package com.garnenix.djnamemaker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Real audio files made with ffmpeg, fed to the media shadows as the device would, and waits. */
class AppTestSupport {
    /** Clears what MainActivity and the other screens keep in static fields between runs. */
    static void clearChoices() {
        MainActivity.music1Path = MainActivity.music2Path = MainActivity.silencePath = null;
        MainActivity.music1FileName = MainActivity.music2FileName = MainActivity.delayfileName = null;
        Const.inGain = Const.outGain = "0.6";
        Const.delays = "110";
        Const.decays = "0.5";
        Const.musicfilepos = Const.delaypos = 0;
    }

    /** Starts the screen that the activity asked for last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is taken off the queue, so each call consumes one start; if nothing was
        // started the lookup on a null intent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            fail("started " + intent.getComponent());
        }
        // setup runs the new activity through create, start and resume with the same intent, so
        // its extras are readable.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Idling lets pending layout run so the holder exists; for a position not laid out the
        // result is null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Opens MainActivity's second-track panel and taps one of its rows. */
    static void tapPanelRow(MainActivity main, int position) {
        main.findViewById(R.id.music2Lay).performClick();
        row(main.findViewById(R.id.musiclistRecyclerView), position).itemView.performClick();
    }

    /** Writes a tone of the given length and registers it with the media shadows. */
    static File tone(File file, double seconds) throws Exception {
        // The parent folder is made first because ffmpeg does not create output directories.
        file.getParentFile().mkdirs();
        // lavfi's sine source gives a 440 Hz tone of the requested length, which ffprobe later
        // reads back.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getPath());
        // Seconds become whole milliseconds for the shadows, so 1 becomes 1000 and 6 becomes 6000.
        playable(file.getPath(), (int) (seconds * 1000));
        return file;
    }

    static void playable(String path, int millis) {
        // MediaPlayer and MediaMetadataRetriever look up lengths separately, so both shadows get
        // one; the MediaInfo's second value is a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
    }

    /** The length of an audio file in seconds, as ffprobe reads it. */
    static double seconds(File file) throws Exception {
        // csv=p=0 prints only the number; trimming drops the trailing newline before parsing.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                file.getPath()).trim());
    }

    /** Runs the main looper until the condition holds, while ffmpeg works on its own thread. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 1500 rounds with a 20 ms sleep give ffmpeg about 30 seconds before the test fails.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output is read fully before waiting, so a full pipe can not stall the process; stderr is
        // merged in so a failure shows ffmpeg's message.
        String output = new String(process.getInputStream().readAllBytes());
        // A process still running after 60 seconds, or ending with a non-zero code, fails the test
        // with the command and its output.
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            fail(String.join(" ", command) + ": " + output);
        }
        return output;
    }
}

/*
 * Drives RecordedAudioActivity under Robolectric through recording, the echo value dialogs, the
 * ffmpeg echo preview and the next and back exits. The activity is opened from row 2 of
 * MainActivity's panel. In place of a microphone, tone writes a 2 s file at the activity's path
 * between the start and stop clicks. Echo runs happen off the main thread, so tests use idleUntil
 * to wait for the loading dialog to hide or the activity to finish. Results are read from static
 * fields that tests and activities share: Const.inGain, MainActivity.music2Path and
 * music2FileName.
 */
package com.garnenix.djnamemaker;

import static com.garnenix.djnamemaker.AppTestSupport.idleUntil;
import static com.garnenix.djnamemaker.AppTestSupport.next;
import static com.garnenix.djnamemaker.AppTestSupport.playable;
import static com.garnenix.djnamemaker.AppTestSupport.row;
import static com.garnenix.djnamemaker.AppTestSupport.seconds;
import static com.garnenix.djnamemaker.AppTestSupport.tapPanelRow;
import static com.garnenix.djnamemaker.AppTestSupport.tone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordedAudioActivityTest {
    /**
     * take is the file the activity records to, taken from its "path" extra. echo is EchoAudio.mp3
     * in the same folder: the file ffmpeg writes and next hands on.
     */
    RecordedAudioActivity recorder;
    File take, echo;

    @Before
    public void setUp() {
        AppTestSupport.clearChoices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapPanelRow(main, 2);
        recorder = next(main, RecordedAudioActivity.class);
        take = new File(recorder.getIntent().getStringExtra("path"));
        echo = new File(take.getParentFile(), "EchoAudio.mp3");
        playable(echo.getPath(), 2000);
    }

    /** Records a take: the test writes real audio where the microphone would. */
    private void record() throws Exception {
        recorder.findViewById(R.id.record_audio).performClick();
        // Written between the two clicks, so the take already holds 2 s of audio when the stop
        // click makes it available.
        tone(take, 2);
        recorder.findViewById(R.id.record_audio).performClick();
    }

    private int visibility(int id) {
        return recorder.findViewById(id).getVisibility();
    }

    /**
     * Gives the newest message under the ffmpegTesting tag, which tests compare with an aecho
     * filter string. If nothing was logged, get(-1) throws IndexOutOfBoundsException.
     */
    private String lastEchoFilter() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ffmpegTesting");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void recordShowsTheTimerThenPlayAndTheEchoPanel() throws Exception {
        recorder.findViewById(R.id.record_audio).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.chronometerTimer));
        assertEquals(View.GONE, visibility(R.id.playbtn));
        tone(take, 2);
        recorder.findViewById(R.id.record_audio).performClick();
        assertEquals(View.GONE, visibility(R.id.chronometerTimer));
        assertEquals(View.VISIBLE, visibility(R.id.playbtn));
        assertEquals(View.VISIBLE, visibility(R.id.loutEcho));
    }

    @Test
    public void echoValuesAreListedTickedStoredAndPreviewed() throws Exception {
        record();
        recorder.findViewById(R.id.delay_rel).performClick();
        RecyclerView delays = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The delay dialog lists 181 values, and row 1 is ticked before any pick.
        assertEquals(181, delays.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(delays, 1).itemView.findViewById(R.id.ticked).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        recorder.findViewById(R.id.ingain_rel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("In gain", ((TextView) dialog.findViewById(R.id.txtEchoName)).getText().toString());
        RecyclerView gains = dialog.findViewById(R.id.recyclerView);
        assertEquals(10, gains.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(gains, 5).itemView.findViewById(R.id.ticked).getVisibility());
        // Row 5 is the ticked 0.6 default, so tapping row 2 picks 0.3. The pick is stored in
        // Const.inGain, shown in ingain_tv and used as the first aecho value.
        row(gains, 2).itemView.performClick();
        assertEquals("0.3", Const.inGain);
        assertEquals("0.3", ((TextView) recorder.findViewById(R.id.ingain_tv)).getText().toString());
        assertEquals("aecho=0.3:0.6:110:0.5", lastEchoFilter());
        // The pick also starts a preview, and waiting for its loading dialog lets that background
        // ffmpeg run finish within this test.
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
    }

    @Test
    public void echoOffHidesTheValuesAndPreviewsTheRawTake() throws Exception {
        record();
        // With echo off, play uses the raw take directly, so playback starts before the click
        // returns, with no ffmpeg run.
        recorder.echoSwitch.setChecked(false);
        assertEquals(View.GONE, visibility(R.id.echoParams));
        recorder.findViewById(R.id.playbtn).performClick();
        assertTrue(recorder.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(take.getPath()), shadowOf(recorder.mediaPlayer).getDataSource());
    }

    @Test
    public void previewWithEchoWritesTheEchoFileAndPlaysIt() throws Exception {
        record();
        recorder.findViewById(R.id.playbtn).performClick();
        // The dialog stays up while FFmpeg.execute runs on its own thread. Its callbacks arrive
        // through the main looper, which idleUntil keeps running. Untouched values give
        // aecho=0.6:0.6:110:0.5.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("aecho=0.6:0.6:110:0.5", lastEchoFilter());
        idleUntil(() -> !loading.isShowing());
        assertTrue(recorder.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(echo.getPath()), shadowOf(recorder.mediaPlayer).getDataSource());
        assertEquals(2.0, seconds(echo), 0.2);
    }

    @Test
    public void nextIsRefusedWithoutAFinishedTakeThenHandsOnTheEchoFile() throws Exception {
        // Next is refused before any take and again during recording. After the stop click, it
        // runs ffmpeg and finishes only once the run ends, so the test waits on isFinishing.
        recorder.findViewById(R.id.nextTV).performClick();
        assertEquals("Record the audio First", ShadowToast.getTextOfLatestToast());
        recorder.findViewById(R.id.record_audio).performClick();
        recorder.findViewById(R.id.nextTV).performClick();
        assertEquals("Audio is being Recorded.", ShadowToast.getTextOfLatestToast());
        tone(take, 2);
        recorder.findViewById(R.id.record_audio).performClick();

        recorder.findViewById(R.id.nextTV).performClick();
        idleUntil(() -> recorder.isFinishing());
        assertEquals(echo.getPath(), MainActivity.music2Path);
        assertEquals("EchoAudio.mp3", MainActivity.music2FileName);
        assertEquals(2.0, seconds(echo), 0.2);
    }

    @Test
    public void failingFfmpegRunHidesTheLoadingDialogAndHandsNoEchoFileOn() throws Exception {
        record();
        // Deleting the take makes the ffmpeg run fail. The 1 s echo file written beforehand must
        // be gone afterwards, and next still finishes but leaves music2Path null.
        take.delete();
        tone(echo, 1);
        recorder.findViewById(R.id.playbtn).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        idleUntil(() -> !loading.isShowing());
        assertFalse(echo.exists());

        recorder.findViewById(R.id.nextTV).performClick();
        idleUntil(() -> recorder.isFinishing());
        assertNull(MainActivity.music2Path);
    }

    @Test
    public void backResetsTheEchoAndClearsTheSecondTrack() {
        // Pass 0 uses the back button and pass 1 the system back. Each pass sets inGain and
        // music2Path to other values and checks they are reset. It then rebuilds the activity from
        // the same intent, because the old one is finishing.
        for (int i = 0; i < 2; i++) {
            recorder.findViewById(R.id.record_audio).performClick();
            Const.inGain = "0.3";
            MainActivity.music2Path = MainActivity.music2FileName = "name.mp3";
            if (i == 0) {
                recorder.findViewById(R.id.back).performClick();
            } else {
                recorder.onBackPressed();
            }
            assertEquals("0.6", Const.inGain);
            assertNull(MainActivity.music2Path);
            assertTrue(recorder.isFinishing());
            recorder = Robolectric.buildActivity(RecordedAudioActivity.class, recorder.getIntent()).setup().get();
        }
    }

    @Test
    public void missingFfmpegIsReportedAndTheRawTakeIsUsed() throws Exception {
        // Set before the rebuild, because the support check runs during setup. The missing
        // executable makes FFmpeg.isSupported catch an IOException and return false. The property
        // is cleared in finally so later tests use the ffmpeg on the PATH again.
        System.setProperty("ffmpeg", "/nonexistent/ffmpeg");
        try {
            recorder = Robolectric.buildActivity(RecordedAudioActivity.class, recorder.getIntent()).setup().get();
            assertEquals("ffmpeg is not supported on this device.", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("ffmpeg");
        }
        record();
        // Without ffmpeg, play and next both use the raw take, and next sets music2Path at once,
        // with no wait.
        recorder.findViewById(R.id.playbtn).performClick();
        assertEquals(DataSource.toDataSource(take.getPath()), shadowOf(recorder.mediaPlayer).getDataSource());
        recorder.findViewById(R.id.nextTV).performClick();
        assertEquals(take.getPath(), MainActivity.music2Path);
    }
}

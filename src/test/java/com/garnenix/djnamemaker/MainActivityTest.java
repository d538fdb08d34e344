/*
 * Robolectric tests that drive MainActivity and the screens it opens through clicks and looper
 * time. They then check the static fields of MainActivity and Const, the slot labels, dialogs,
 * toasts and files in emulated external storage. Each test starts from cleared statics and a fresh
 * activity that has already copied the first silence. The save tests run real ffmpeg and poll with
 * idleUntil instead of asserting right away.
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

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so tests can pause and resume the activity, after which the slot labels show the static
     * choices.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;
    File appDir;

    @Before
    public void setUp() {
        // Runs before the activity is built so its onCreate sees cleared statics.
        AppTestSupport.clearChoices();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The folder under external storage where the screens keep silences, recordings and saved
        // mixes.
        appDir = new File(Environment.getExternalStorageDirectory(), "DJNameMaker");
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean ticked(RecyclerView list, int position) {
        return row(list, position).itemView.findViewById(R.id.ticked).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startShowsTheSlotsAndCopiesTheSilence() throws Exception {
        assertEquals("DJ Name Maker", text(R.id.headingMain));
        assertEquals("none", text(R.id.music1));
        assertEquals("none", text(R.id.music2));
        assertEquals(DelaytimeActivity.names[0], text(R.id.delaytime));
        AudioManager audioManager = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = main.findViewById(R.id.volumeSB);
        // The volume bar uses the music stream's range and level, and moving it sets the stream,
        // as the last check shows.
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        assertEquals(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), volume.getProgress());
        File silence = new File(appDir, ".Silence/" + DelaytimeActivity.mSongs[0] + ".mp3");
        assertEquals(silence.getPath(), MainActivity.silencePath);
        // ffprobe measures the copied first silence at one second, matching the "1 second" label.
        assertEquals(1.0, seconds(silence), 0.1);
        assertTrue(new File(appDir, ".Recordings").isDirectory());

        volume.setProgress(3);
        assertEquals(3, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void firstSlotPicksAnAudioFileFromTheMusicFolder() throws Exception {
        File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // Empty files suffice because only names are listed; notes.txt must be filtered out,
        // leaving two rows.
        new File(musicDir, "a.mp3").createNewFile();
        new File(musicDir, "b.wav").createNewFile();
        new File(musicDir, "notes.txt").createNewFile();
        main.findViewById(R.id.music1Lay).performClick();
        MusicFilesActivity files = next(main, MusicFilesActivity.class);
        RecyclerView list = files.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is ticked because clearChoices set musicfilepos to 0.
        assertTrue(ticked(list, 0));
        // Index 1 is b.wav, the second name after sorting.
        row(list, 1).itemView.performClick();

        assertTrue(files.isFinishing());
        assertEquals(new File(musicDir, "b.wav").getPath(), MainActivity.music1Path);
        assertEquals(1, Const.musicfilepos);
        // Pausing and resuming lets the main screen show the new pick in its label.
        controller.pause().resume();
        assertEquals("b.wav", text(R.id.music1));
    }

    @Test
    public void delaySlotCopiesThePickedSilence() throws Exception {
        main.findViewById(R.id.delayLay).performClick();
        DelaytimeActivity delays = next(main, DelaytimeActivity.class);
        RecyclerView list = delays.findViewById(R.id.recyclerView);
        assertEquals(DelaytimeActivity.names.length, list.getAdapter().getItemCount());
        assertTrue(ticked(list, 0));
        // Row 2 is the 3-second silence, so its copied file measures three seconds.
        row(list, 2).itemView.performClick();

        assertTrue(delays.isFinishing());
        File silence = new File(appDir, ".Silence/" + DelaytimeActivity.mSongs[2] + ".mp3");
        assertEquals(silence.getPath(), MainActivity.silencePath);
        assertEquals(3.0, seconds(silence), 0.1);
        assertEquals(2, Const.delaypos);
        controller.pause().resume();
        assertEquals(DelaytimeActivity.names[2], text(R.id.delaytime));
    }

    @Test
    public void panelRowNoneClosesThePanelAndClearsTheSecondTrack() {
        MainActivity.music2Path = "/music/name.mp3";
        MainActivity.music2FileName = "name.mp3";
        // Panel row 0 clears the second track and closes the panel; the label reads "None",
        // capitalised, unlike the "none" at start.
        tapPanelRow(main, 0);
        assertEquals(View.GONE, main.findViewById(R.id.preReLay).getVisibility());
        assertNull(MainActivity.music2Path);
        assertEquals("None", text(R.id.music2));
    }

    @Test
    public void spokenNameBecomesTheSecondTrack() {
        tapPanelRow(main, 1);
        TextToSpeechActivity speech = next(main, TextToSpeechActivity.class);
        EditText name = speech.findViewById(R.id.nameET);
        // Only spaces: trimmed to empty, so the error is set and the screen stays open.
        name.setText("  ");
        speech.findViewById(R.id.makeBtn).performClick();
        assertEquals("Enter a name", name.getError().toString());
        assertFalse(speech.isFinishing());

        name.setText("DJ Nova");
        // The shadow reports success, which lets the utterance listener store the path and finish
        // the screen.
        shadowOf(speech.textToSpeech).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        speech.findViewById(R.id.makeBtn).performClick();
        assertTrue(speech.isFinishing());
        assertTrue(new File(appDir, ".Recordings/SpokenName.wav").exists());
        controller.pause().resume();
        assertEquals("SpokenName.wav", text(R.id.music2));
    }

    @Test
    public void recordingRowHandsTheTakeBackAndStaysTicked() throws Exception {
        tapPanelRow(main, 2);
        RecordedAudioActivity recorder = next(main, RecordedAudioActivity.class);
        String path = recorder.getIntent().getStringExtra("path");
        assertEquals(new File(appDir, ".Recordings/RecordedAudio.mp3").getPath(), path);
        // The first tap starts recording, a one-second tone is then written to the take's path,
        // and the second tap stops; echo is switched off before Next.
        recorder.findViewById(R.id.record_audio).performClick();
        tone(new File(path), 1);
        recorder.findViewById(R.id.record_audio).performClick();
        recorder.echoSwitch.setChecked(false);
        recorder.findViewById(R.id.nextTV).performClick();
        assertTrue(recorder.isFinishing());

        controller.pause().resume();
        assertEquals("RecordedAudio.mp3", text(R.id.music2));
        main.findViewById(R.id.music2Lay).performClick();
        // Reopening the panel shows the recording row still ticked.
        assertTrue(ticked(main.findViewById(R.id.musiclistRecyclerView), 2));
    }

    @Test
    public void playAlternatesTheShorterTrackWithTheSilenceUntilTheLongerEnds() {
        // Track one lasts 10 s and track two 3 s, so track one is the base and track two
        // alternates with the 1 s silence.
        playable(MainActivity.music1Path = "/music/long.mp3", 10000);
        playable(MainActivity.music2Path = "/music/name.mp3", 3000);
        playable(MainActivity.silencePath, 1000);
        main.findViewById(R.id.play).performClick();
        assertTrue(main.firstPlayer.isPlaying() && main.secondPlayer.isPlaying());

        // At 3 s the name has ended and the silence plays in its place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(main.silencePlayer.isPlaying() && !main.secondPlayer.isPlaying());
        // One second later the silence ends and the name starts again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(main.secondPlayer.isPlaying() && !main.silencePlayer.isPlaying());
        // At 10 s the longer track has ended and both players have been released to null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertNull(main.firstPlayer);
        assertNull(main.secondPlayer);
    }

    @Test
    public void playAndSaveWithoutAllThreeTracksShowTheDialog() {
        // Only the first track is set, so play and save both refuse with the same message.
        MainActivity.music1Path = "/music/long.mp3";
        for (int control : new int[]{R.id.play, R.id.save}) {
            main.findViewById(control).performClick();
            assertEquals("Choose the first track, the second track and the delay first.",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void saveWritesTheMixAsLongAsTheLongerTrack() throws Exception {
        // The silence file copied on start is what ffmpeg reads; the shadows only need its length.
        playable(MainActivity.silencePath, 1000);
        for (boolean music2Longer : new boolean[]{false, true}) {
            // The 6 s tone sits in slot one on the first pass and in slot two on the second, so
            // both orders of the longer track are saved.
            MainActivity.music1Path = tone(new File(appDir, "one.mp3"), music2Longer ? 1 : 6).getPath();
            MainActivity.music2Path = tone(new File(appDir, "two.mp3"), music2Longer ? 6 : 1).getPath();
            main.findViewById(R.id.save).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText name = dialog.findViewById(R.id.editText);
            // The dialog proposes a name starting with Djmusic-; a blank name is refused with an
            // error before the real one is entered.
            assertTrue(name.getText().toString().startsWith("Djmusic-"));
            name.setText(" ");
            dialog.findViewById(R.id.okay).performClick();
            assertEquals("Enter a name", name.getError().toString());
            name.setText("mix" + music2Longer);
            dialog.findViewById(R.id.okay).performClick();

            File mix = new File(appDir, "mix" + music2Longer + ".mp3");
            // The toast names the full output path: appDir, the entered name and .mp3.
            idleUntil(() -> ("Saved to " + mix).equals(ShadowToast.getTextOfLatestToast()));
            // The mix lasts as long as the longer tone, 6 s within 0.2 s, and its path went to the
            // media scanner.
            assertEquals(6.0, seconds(mix), 0.2);
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(mix.getPath()));
        }
    }

    @Test
    public void saveReportsAFailedFfmpegRun() throws Exception {
        playable(MainActivity.silencePath, 1000);
        MainActivity.music1Path = tone(new File(appDir, "one.mp3"), 6).getPath();
        // missing.mp3 has a length in the shadows but no file on disk, so the app accepts it while
        // ffmpeg can not open it, which must end in the failure toast.
        playable(MainActivity.music2Path = new File(appDir, "missing.mp3").getPath(), 1000);
        main.findViewById(R.id.save).performClick();
        // The proposed default name is kept.
        ShadowDialog.getLatestDialog().findViewById(R.id.okay).performClick();
        idleUntil(() -> "The mix could not be saved.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backClosesThePanelFirstThenClearsEveryChoice() {
        main.findViewById(R.id.music2Lay).performClick();
        // With the panel open, back only closes it and the activity stays.
        main.findViewById(R.id.back).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.preReLay).getVisibility());
        assertFalse(main.isFinishing());

        MainActivity.music1Path = MainActivity.music1FileName = "one.mp3";
        Const.musicfilepos = Const.delaypos = 2;
        // With the panel closed, back clears the paths, the Const positions and the delay label,
        // then finishes.
        main.onBackPressed();
        assertNull(MainActivity.music1Path);
        assertNull(MainActivity.silencePath);
        assertEquals(0, Const.musicfilepos + Const.delaypos);
        assertEquals("none", text(R.id.delaytime));
        assertTrue(main.isFinishing());
    }

    @Test
    public void pickedFileIsPreviewedAndDoneMakesItTheSecondTrack() {
        // A file whose loading throws must give no preview dialog.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/music/broken.mp3"), new IOException());
        // Request code 1 carries the uri of a picked file.
        main.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/music/broken.mp3"))));
        assertNull(ShadowDialog.getLatestDialog());

        String path = "/music/picked.mp3";
        playable(path, 7000);
        Intent picked = new Intent().setData(Uri.fromFile(new File(path)));
        main.onActivityResult(1, Activity.RESULT_OK, picked);
        // Cancel leaves the second track unset.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertNull(MainActivity.music2Path);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After cancel nothing stays scheduled on the looper, so the preview's position updates
        // have stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        main.onActivityResult(1, Activity.RESULT_OK, picked);
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.dialogPlayer.isPlaying());
        assertEquals("picked.mp3", ((TextView) dialog.findViewById(R.id.audio_heading)).getText().toString());
        // The registered 7000 ms shows as 00:07.
        assertEquals("00:07", ((TextView) dialog.findViewById(R.id.endTime)).getText().toString());
        SeekBar seekBar = dialog.findViewById(R.id.mediaSeekBar);
        // A user seek to 3000 ms moves the player and shows 00:03 as the start time.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, main.dialogPlayer.getCurrentPosition());
        assertEquals("00:03", ((TextView) dialog.findViewById(R.id.startTime)).getText().toString());
        // The play control toggles playback, here pausing it.
        dialog.findViewById(R.id.loutPlay).performClick();
        assertFalse(main.dialogPlayer.isPlaying());

        // Done makes the previewed path the second track and closes the dialog.
        dialog.findViewById(R.id.btnDone).performClick();
        assertEquals(path, MainActivity.music2Path);
        assertEquals("picked.mp3", text(R.id.music2));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void recordingResultSetsTheSecondTrackOrSaysNothingWasRecorded() {
        // Request code 0 is the recording result: OK sets the recorded take as the second track,
        // and cancel shows a toast instead.
        main.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals("RecordedAudio.mp3", text(R.id.music2));
        main.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertEquals("No audio is recorded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeAdFillsItsViewsAndHidesMissingParts() {
        FrameLayout frame = new FrameLayout(main);
        // Only headline, body, call to action and icon are overridden; a null body leaves its view
        // invisible, while a null icon removes the icon view from the layout.
        main.showUnifiedNativeAd(frame, new UnifiedNativeAd() {
            public String getHeadline() {
                return "Great app";
            }

            public String getBody() {
                return null;
            }

            public String getCallToAction() {
                return "Install";
            }

            public Image getIcon() {
                return null;
            }
        });
        UnifiedNativeAdView adView = frame.findViewById(R.id.ad);
        assertEquals("Great app", ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals(View.INVISIBLE, adView.getBodyView().getVisibility());
        assertEquals("Install", ((Button) adView.getCallToActionView()).getText().toString());
        assertEquals(View.GONE, adView.getIconView().getVisibility());
    }
}

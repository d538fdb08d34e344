/*
 * Lets the user pick two audio tracks and a silence gap, preview them layered, and save the mix
 * under a chosen name. The selection lives in static fields that outlive the activity, so onResume
 * can redraw it after other screens return and both exit paths clear it. onCreate copies a bundled
 * silence clip to external storage if it is missing, and findViews creates the three preview
 * players and the list adapter. Play prepares the tracks and uses completion listeners to
 * alternate the shorter track with silence. Save computes a repetition count and passes it to
 * AsyncTaskClass with the chosen name. The second track comes from the inline action list, a
 * recording result or a picked file previewed in a dialog; native ad helpers close the class.
 */
package com.garnenix.djnamemaker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * A single onClick serves all six main click targets and dispatches on the clicked view's id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout music1Layout, music2Layout, preRecordLayout, backLayout, delayLayout;
    TextView music1Text, music2Text, delayText, headingText;
    /**
     * Labels for the inline track-2 list, one row per entry; rows 0, 1 and 2 are tied to fixed
     * actions in onBindViewHolder.
     */
    public String[] chooseAudioAction;
    /**
     * Index of the ticked list row; it returns to 0 when track 2 is cleared, a recording is
     * cancelled or a picked file fails to open.
     */
    int selectedAction = 0;
    /**
     * Written only by getRepetitionNumberandFile and read when saving, so it reflects the most
     * recent Play or Save.
     */
    boolean isMusic2Longer = false;
    ImageView saveImage, playImage;
    SeekBar volumeSeekBar;
    /**
     * The single fixed file that the recording screen is given; a RESULT_OK for request 0 adopts
     * it as track 2.
     */
    String recordingPath;
    /**
     * firstPlayer plays track 1, secondPlayer track 2 and silencePlayer the gap clip; completion
     * listeners can release them and set them to null, which is why most uses check for null
     * first.
     */
    MediaPlayer firstPlayer, secondPlayer, silencePlayer;
    RecyclerView recyclerView;
    MusicListAdapter musicListAdapter;
    /**
     * Set in findViews to the current instance so other classes can reach it statically.
     */
    public static MainActivity mainActivity;
    /**
     * Static, so a selection made here or on another screen survives until the back handling
     * clears it.
     */
    public static String  music1FileName, music2FileName, music1Path, music2Path,
            delayfileName, silencePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made full screen before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Must run before any view field is touched; it also creates the players and the adapter
        // that is attached below.
        findViews();
        headingText.setText(getString(R.string.ringtone_list));
        // Loaded before the list draws, because getItemCount and onBindViewHolder read this array.
        chooseAudioAction = getResources().getStringArray(R.array.postfix);
        recyclerView.setHasFixedSize(true);

        Context context = getApplicationContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(musicListAdapter);

        // The seek bar runs from 0 to the music stream's maximum volume, starts at the current
        // level and writes each change back.
        try {
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
                volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        assert audioManager != null;
                        // Flag 0 changes the volume without the system volume panel or sound.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The default gap is the first entry of DelaytimeActivity.mSongs, stored under the hidden
        // .Silence folder and named after that raw resource id plus ".mp3".
        silencePath = Environment.getExternalStorageDirectory() +"/"+getString(R.string.app_name) +"/.Silence" +
                File.separator + DelaytimeActivity.mSongs[0] +".mp3";
        delayfileName = DelaytimeActivity.names[0];
        String destinationPath;
        // The copy happens only when the file is missing, so later launches reuse the existing
        // copy.
        boolean availability = checkPathAvailability(silencePath);
        if (!availability) {
            // mkdir creates one level only, so the app folder is made before its .Silence child.
            File pathFile = new File(Environment.getExternalStorageDirectory() + "/" +getString(R.string.app_name));
            if (!pathFile.exists()) {
                pathFile.mkdir();
            }
            pathFile = new File(Environment.getExternalStorageDirectory() + "/" +getString(R.string.app_name)+
                    "/.Silence");
            if (!pathFile.exists()) {
                pathFile.mkdir();
            }
            String fileName = DelaytimeActivity.mSongs[0] +".mp3";
            int rawfileId = DelaytimeActivity.mSongs[0];
            destinationPath = pathFile.getAbsolutePath() + File.separator + fileName;
            // The raw clip is copied only on API 19 and above.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                try {
                    CopyRAWtoSDCard(rawfileId, destinationPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private void findViews() {
        music1Layout = (RelativeLayout) findViewById(R.id.music1Lay);
        music2Layout = (RelativeLayout) findViewById(R.id.music2Lay);
        delayLayout = (RelativeLayout) findViewById(R.id.delayLay);
        backLayout = (RelativeLayout) findViewById(R.id.back);

        music1Text = (TextView) findViewById(R.id.music1);
        music2Text = (TextView) findViewById(R.id.music2);
        delayText = (TextView) findViewById(R.id.delaytime);
        headingText = (TextView) findViewById(R.id.headingMain);

        preRecordLayout = (RelativeLayout) findViewById(R.id.preReLay);
        saveImage = (ImageView) findViewById(R.id.save);
        playImage = (ImageView) findViewById(R.id.play);

        volumeSeekBar = (SeekBar) findViewById(R.id.volumeSB);
        recyclerView = (RecyclerView) findViewById(R.id.musiclistRecyclerView);
        // Fresh players let the first clicks stop and reset them without special cases.
        firstPlayer =  new MediaPlayer();
        secondPlayer =  new MediaPlayer();
        silencePlayer =  new MediaPlayer();
        musicListAdapter = new MusicListAdapter();
        mainActivity = MainActivity.this;
        File path = Environment.getExternalStorageDirectory();
        String fName = this.getResources().getString(R.string.app_name);
        // mkdirs also creates the app folder if it does not exist yet.
        File dir = new File(path, "/" + fName + "/.Recordings");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        recordingPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + this.getResources().getString(R.string.app_name)
                + "/.Recordings/RecordedAudio.mp3";
        music1Layout.setOnClickListener(this);
        music2Layout.setOnClickListener(this);
        saveImage.setOnClickListener(this);
        playImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        delayLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        preRecordLayout.setVisibility(View.GONE);
        headingText.setText(getString(R.string.ringtone_list));
        // Labels are redrawn from the static selection on every return to this screen; null names
        // then fall back to the "none" text.
        music1Text.setText(music1FileName);
        music2Text.setText(music2FileName);
        delayText.setText(delayfileName);
        if (music1FileName == null)
            music1Text.setText(R.string.none);
        if (music2FileName == null) {
            music2Text.setText(R.string.none);
            // With no second track, the tick goes back to row 0, the row that clears track 2.
            selectedAction = 0;
        }
        if (delayfileName == null)
            delayText.setText(R.string.none);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music1Lay:

                // All three players are stopped and reset before leaving, so no preview keeps
                // sounding behind the file picker.
                if (firstPlayer != null) {
                    firstPlayer.stop();
                    firstPlayer.reset();
                }
                if (secondPlayer != null) {
                    secondPlayer.stop();
                    secondPlayer.reset();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                }
                startActivity(new Intent(this, MusicFilesActivity.class));
                break;
            case R.id.music2Lay:
                if (firstPlayer != null) {
                    firstPlayer.stop();
                    firstPlayer.reset();
                }
                if (secondPlayer != null) {
                    secondPlayer.stop();
                    secondPlayer.reset();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                }
                // Track 2 is chosen from the inline list panel rather than a new screen;
                // notifyDataSetChanged redraws the tick from selectedAction.
                preRecordLayout.setVisibility(View.VISIBLE);
                headingText.setText(getString(R.string.select_music2));
                musicListAdapter.notifyDataSetChanged();
                break;
            case R.id.delayLay:
                if (firstPlayer != null) {
                    firstPlayer.stop();
                    firstPlayer.reset();
                }
                if (secondPlayer != null) {
                    secondPlayer.stop();
                    secondPlayer.reset();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                }
                startActivity(new Intent(this, DelaytimeActivity.class));
                break;
            // Back works in two stages, the same as onBackPressed: first it closes the list panel,
            // then it clears the selection and exits.
            case R.id.back:
                if (preRecordLayout.getVisibility() == View.VISIBLE) {
                    preRecordLayout.setVisibility(View.GONE);
                    if (firstPlayer != null) {
                        firstPlayer.stop();
                    }
                    if (secondPlayer != null) {
                        secondPlayer.stop();
                    }
                    if (silencePlayer != null) {
                        silencePlayer.stop();
                    }
                    headingText.setText(getString(R.string.ringtone_list));
                } else {
                    // The static selection and the Const positions are cleared here because they
                    // would otherwise reappear on the next launch.
                    music1Path = null;
                    music2Path = null;
                    music1FileName = null;
                    music2FileName = null;
                    silencePath = null;
                    delayfileName = null;
                    Const.musicfilepos = 0;
                    Const.delaypos = 0;
                    delayText.setText(R.string.none);
                    music1Text.setText(R.string.none);
                    music2Text.setText(R.string.none);
                    if (firstPlayer != null) {
                        firstPlayer.stop();
                        firstPlayer.reset();
                        // Release is safe here only because finish follows and the players are not
                        // used again.
                        firstPlayer.release();
                    }
                    if (secondPlayer != null) {
                        secondPlayer.stop();
                        secondPlayer.reset();
                        secondPlayer.release();
                    }
                    if (silencePlayer != null) {
                        silencePlayer.stop();
                        silencePlayer.reset();
                        silencePlayer.release();
                    }
                    finish();
                }
                break;
            case R.id.play:
                // A finished preview leaves the players released and null, and a released
                // MediaPlayer cannot be reused, so every Play builds three new ones.
                if (firstPlayer != null) {
                    firstPlayer.stop();
                    firstPlayer.reset();
                    firstPlayer.release();
                }
                if (secondPlayer != null) {
                    secondPlayer.stop();
                    secondPlayer.reset();
                    secondPlayer.release();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                    silencePlayer.release();
                }
                firstPlayer =  new MediaPlayer();
                secondPlayer =  new MediaPlayer();
                silencePlayer =  new MediaPlayer();

                // All three paths must be set; otherwise only the explanatory dialog appears.
                if ((music1Path != null && music2Path != null && silencePath != null)) {
                    // The count itself is only logged here; the call matters because it also sets
                    // isMusic2Longer.
                    int numofrep = getRepetitionNumberandFile();
                    Log.d("repetition",": "+numofrep);
                    try {
                        firstPlayer.setDataSource(music1Path);
                        secondPlayer.setDataSource(music2Path);
                        silencePlayer.setDataSource(silencePath);
                        // prepare blocks until ready; both tracks start together, while silence is
                        // only prepared and waits for the shorter track to complete.
                        secondPlayer.prepare();
                        secondPlayer.start();
                        firstPlayer.prepare();
                        firstPlayer.start();
                        silencePlayer.prepare();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        // A player that could not be prepared has no duration to compare.
                        break;
                    }
                    // The shorter track alternates with the silence gap until the longer track ends.
                    if (firstPlayer.getDuration() > secondPlayer.getDuration()) {
                        // Example: track 1 lasts 60 s and track 2 lasts 20 s. Track 2 plays,
                        // silence follows, then track 2 starts again from the beginning, and so on
                        // until track 1 completes.
                        secondPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                silencePlayer.start();
                            }
                        });
                        silencePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                secondPlayer.start();
                            }
                        });
                        // When the longer track ends, all three players are released and set to
                        // null, so later handlers and clicks see null.
                        firstPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                secondPlayer.stop();
                                secondPlayer.reset();
                                secondPlayer.release();
                                secondPlayer = null;


                                silencePlayer.stop();
                                silencePlayer.reset();
                                silencePlayer.release();
                                silencePlayer = null;


                                // This player has already completed, so it is reset and released
                                // without stop.
                                firstPlayer.reset();
                                firstPlayer.release();
                                firstPlayer = null;
                            }
                        });
                    } else {
                        // Also taken when both durations are equal; track 1 then loops with
                        // silence and track 2's completion ends everything.
                        firstPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                silencePlayer.start();
                            }
                        });
                        silencePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                firstPlayer.start();
                            }
                        });
                        secondPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                firstPlayer.stop();
                                firstPlayer.reset();
                                firstPlayer.release();
                                firstPlayer = null;


                                silencePlayer.stop();
                                silencePlayer.reset();
                                silencePlayer.release();
                                silencePlayer = null;


                                secondPlayer.reset();
                                secondPlayer.release();
                                secondPlayer = null;
                            }
                        });

                    }
                }
                else {

                    // The dialog's OK button only closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(getResources().getString(R.string.dlg_confm_title));
                    builder.setMessage(getResources().getString(R.string.music_path_empty));
                    builder.setPositiveButton(getResources().getString(R.string.okay),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    builder.show();
                }
                break;
            case R.id.save:
                if (music2Path != null && music1Path != null && silencePath != null) {
                    // Computed before the dialog opens, so the count and isMusic2Longer captured
                    // by the OK listener are fixed when the save starts.
                    int repetitionNum = getRepetitionNumberandFile();
                    // Previews are stopped and reset but not released, so a later Play still
                    // rebuilds them.
                    if (firstPlayer != null){
                        firstPlayer.stop();
                        firstPlayer.reset();
                    }
                    if (secondPlayer != null){
                        secondPlayer.stop();
                        secondPlayer.reset();
                    }
                    if (silencePlayer != null){
                        silencePlayer.stop();
                        silencePlayer.reset();
                    }
                    final Dialog dialog = new Dialog(this);
                    dialog.setContentView(R.layout.rename_d);
                    final EditText editText = (EditText) dialog.findViewById(R.id.editText);
                    Button okay = (Button) dialog.findViewById(R.id.okay);
                    Button cancel = (Button) dialog.findViewById(R.id.cancel);
                    TextView heading = (TextView) dialog.findViewById(R.id.heading);
                    heading.setText(R.string.save);
                    // The default name ends with the current time in milliseconds, so repeated
                    // saves get different default names.
                    String fileName = "Djmusic" + "-" + System.currentTimeMillis();
                    editText.setText(fileName);
                    okay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A blank or whitespace-only name shows a field error and keeps the
                            // dialog open.
                            if (editText.getText().toString().trim().isEmpty()) {
                                editText.setError(getString(R.string.error_name));
                            } else {
                                dialog.dismiss();
                                // The task receives the app context, the repetition count, which
                                // track is longer and the trimmed name.
                                new AsyncTaskClass(getApplicationContext(), repetitionNum,
                                        isMusic2Longer, editText.getText().toString().trim());

                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(getResources().getString(R.string.dlg_confm_title));
                    builder.setMessage(getResources().getString(R.string.music_path_empty));
                    builder.setPositiveButton(getResources().getString(R.string.okay),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    builder.show();
                    break;
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The list panel is hidden whatever result arrives.
        preRecordLayout.setVisibility(View.GONE);
        // Request 1 returns a picked file; its URI is turned into a file path by PathUtil and
        // opened in the preview dialog.
        if (requestCode == 1) {
            if (intent != null) {
                try {
                    selectedUri = intent.getData();
                    AudioPlayerDialog(PathUtil.getPath(getApplicationContext(),
                            intent.getData()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the path lookup or the preview dialog lands here and
                    // moves the tick back to row 0.
                    selectedAction = 0;

                }
            }

        }
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // The recording file becomes track 2; the label is the text after the last
                    // "/", so "RecordedAudio.mp3" is shown.
                    music2Path = recordingPath;
                    music2FileName = music2Path.substring(music2Path.lastIndexOf("/") + 1);
                    music2Text.setText(music2FileName);
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled recording leaves track 2 unchanged apart from the tick, which
                    // returns to row 0.
                    selectedAction = 0;
                    Toast.makeText(this, "No audio is recorded.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first press closes the list panel and stops the previews without resetting them.
        if (preRecordLayout.getVisibility() == View.VISIBLE) {
            preRecordLayout.setVisibility(View.GONE);
            headingText.setText(getString(R.string.ringtone_list));
            if (firstPlayer != null) {
                firstPlayer.stop();
            }
            if (secondPlayer != null) {
                secondPlayer.stop();
            }
            if (silencePlayer != null) {
                silencePlayer.stop();
            }

        } else {
            // The second press clears the static selection, releases the players and finishes;
            // super.onBackPressed is not called, so finish alone ends the screen.
            music1Path = null;
            music2Path = null;
            music1FileName = null;
            music2FileName = null;
            silencePath = null;
            delayfileName = null;
            Const.musicfilepos = 0;
            Const.delaypos = 0;
            delayText.setText(R.string.none);
            music1Text.setText(R.string.none);
            music2Text.setText(R.string.none);
            if (firstPlayer != null) {
                firstPlayer.stop();
                firstPlayer.reset();
                firstPlayer.release();
            }
            if (secondPlayer != null) {
                secondPlayer.stop();
                secondPlayer.reset();
                secondPlayer.release();
            }
            if (silencePlayer != null) {
                silencePlayer.stop();
                silencePlayer.reset();
                silencePlayer.release();
            }
            finish();
        }

    }

    /**
     * Returns true when a file or folder exists at the path.
     */
    boolean checkPathAvailability(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Streams a raw resource to the given file path in 1 KB chunks.
     */
    void CopyRAWtoSDCard(int id, String path) throws IOException {
        InputStream in = getResources().openRawResource(id);
        FileOutputStream out = null;
        byte[] buff = new byte[1024];
        int read = 0;
        try {
            out = new FileOutputStream(path);
            // read returns -1 at the end of the stream, which stops the loop.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            // Both streams are closed even when a write fails; the IOException still reaches the
            // caller.
            in.close();
            if (out != null)
                out.close();
        }
    }


    // How often the shorter track plus the silence gap fits into the longer track.
    private int getRepetitionNumberandFile() {
        // Durations are in milliseconds and come from file metadata.
        int pathdur1, pathdur2, pathdur3, repetition;
        pathdur1 = getAudioPathDuration(music1Path);
        pathdur2 = getAudioPathDuration(music2Path);
        pathdur3 = getAudioPathDuration(silencePath);
        // Example: 60000, 20000 and a 5000 gap give 60000 / 25000 = 2, plus 1 = 3. Exact fits also
        // get the +1: 60000 over 15000 + 5000 gives 3 + 1 = 4. Ties count track 1 as the longer
        // one. A zero sum in the divisor throws ArithmeticException.
        if (pathdur1 >= pathdur2) {
            repetition = (pathdur1 / (pathdur2 + pathdur3)) + 1;
            isMusic2Longer = false;

        } else {
            repetition = (pathdur2 / (pathdur1 + pathdur3)) + 1;
            isMusic2Longer = true;
        }
        return repetition;
    }

    /**
     * Reads the duration metadata as a millisecond string and parses it.
     */
    private int getAudioPathDuration(String path) {
        Log.d("pathofm1andm2", "m1: " + music1Path);
        Log.d("pathofm1andm2", "m2: " + music2Path);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // If the file has no duration metadata, Integer.parseInt receives null and throws
        // NumberFormatException to the caller.
        int millSecond = Integer.parseInt(durationStr);
        try {
            // release is wrapped because it declares IOException.
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return millSecond;
    }

    /**
     * Previews a picked file in a dialog that cannot be dismissed from outside, so only Cancel or
     * Done close it, and both release dialogPlayer.
     */
    public void AudioPlayerDialog(final String path) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.audio_play_dialog);
        dialog.setCancelable(false);
        try {
            // A transparent window background lets the layout's own background show; a missing
            // window is only logged.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Button btnCancel, btnDone;
        final SeekBar seekBar;
        final TextView startTimeText, endTimeText, audioHeadingText;
        final LinearLayout playLayout;
        final ImageView pauseImage;
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnDone = (Button) dialog.findViewById(R.id.btnDone);
        seekBar = (SeekBar) dialog.findViewById(R.id.mediaSeekBar);
        startTimeText = (TextView) dialog.findViewById(R.id.startTime);
        endTimeText = (TextView) dialog.findViewById(R.id.endTime);
        audioHeadingText = (TextView) dialog.findViewById(R.id.audio_heading);
        pauseImage = (ImageView) dialog.findViewById(R.id.imgPause);
        playLayout = (LinearLayout) dialog.findViewById(R.id.loutPlay);
        // Held in a field so the listeners and the repeating seek-bar task all see it when Cancel
        // or Done set it to null.
        dialogPlayer = new MediaPlayer();
        try {
            dialogPlayer.setDataSource(path);
            dialogPlayer.prepare();// might take long! (for buffering, etc)
        } catch (IOException e) {
            e.printStackTrace();
            // No dialog opens on a player that is not prepared; onActivityResult resets the
            // choice instead.
            throw new IllegalArgumentException(e);
        }

        pauseImage.setImageResource(R.drawable.ic_done);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between pause and start; dialogPaused makes the seek-bar task stop
                // moving the bar while paused.
                if (dialogPlayer.isPlaying()) {
                    dialogPlayer.pause();
                    dialogPaused = true;
                } else {

                    dialogPlayer.start();
                    dialogPaused = false;
                }
                pauseImage.setImageResource(R.drawable.ic_done);
            }
        });


        // On prepare, playback starts, the heading shows the file name, and the seek bar's maximum
        // becomes the duration in milliseconds.
        preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer media) {
                dialogPlayer.start();
                dialogPaused = false;
                audioHeadingText.setText(path.substring(path.lastIndexOf("/") + 1));
                totalDuration = dialogPlayer.getDuration();
                currentPosition = dialogPlayer.getCurrentPosition();
                // Builds mm:ss text from whole seconds. Example: 7000 ms gives "00:07" and 75000 ms
                // gives "01:15".
                long seconds = TimeUnit.MILLISECONDS.toSeconds((long) totalDuration);
                String time = String.format("%02d:%02d", seconds / 60, seconds % 60);
                endTimeText.setText(time);
                seekBar.setMax((int) totalDuration);
            }
        };
        dialogPlayer.setOnPreparedListener(preparedListener);
        // When playback ends, the player is paused and the bar goes back to 0.
        dialogPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (dialogPlayer != null) {
                    dialogPlayer.pause();
                    dialogPaused = true;
                    pauseImage.setImageResource(R.drawable.ic_done);

                }
                // This setProgress is not from the user, so the change listener does not seek the
                // player; it only resets the start-time text to 00:00.
                seekBar.setProgress(0);

            }
        });

        // Releasing and setting the player to null here also stops the repeating seek-bar task.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogPlayer != null) {
                    dialogPlayer.stop();
                    dialogPlayer.reset();
                    dialogPlayer.release();
                    dialogPlayer = null;
                }
                dialog.dismiss();
            }
        });
        // The Handler is created on the UI thread, so the delayed reposts run there too.
        final Handler handler = new Handler();
        // Called from the UI thread, runOnUiThread runs the task immediately, and it then repeats
        // through the Handler.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The bar holds still while paused, because the position is only read when
                // dialogPaused is false.
                if (dialogPlayer != null && !dialogPaused) {
                    int mCurrentPosition = dialogPlayer.getCurrentPosition();
                    seekBar.setProgress(mCurrentPosition);
                    Log.d("durationPlayer", ">>curr_pos: " + mCurrentPosition);
                }
                // The runnable reposts itself every 100 ms through the Handler, so the seek bar
                // keeps tracking the playback position until Cancel or Done clears dialogPlayer.
                if (dialogPlayer != null)
                    handler.postDelayed(this, 100);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the player; the periodic updates from the task only
                // refresh the time text.
                if (dialogPlayer != null && fromUser) {
                    dialogPlayer.seekTo(progress);
                }
                Log.d("durationPlayer", ">>Seekbar on progress changed. " + progress);
                // Progress is in milliseconds, matching setMax(totalDuration). Example: 7500
                // becomes 7 s, shown as "00:07". 83000 becomes 83 s, shown as "01:23".
                int progressSeconds = progress/1000;

                String progressTxt = String.format("%02d:%02d", progressSeconds / 60, progressSeconds % 60);
                startTimeText.setText(progressTxt);

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {


            }

        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The previewed file becomes track 2; its label is the text after the last "/",
                // for example "song.mp3".
                music2Path = path;
               Log.d("bbbbbbbb","pathact"+ music2Path);
               music2FileName = music2Path.substring(music2Path.lastIndexOf("/") + 1);
                music2Text.setText(music2FileName);
                if (dialogPlayer != null) {
                    dialogPlayer.stop();
                    dialogPlayer.reset();
                    dialogPlayer.release();
                    dialogPlayer = null;
                }
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    MediaPlayer dialogPlayer = null;
    private MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Duration of the previewed file in milliseconds, set in onPrepared.
     */
    double totalDuration;
    double currentPosition;
    /**
     * Read by the seek-bar task to skip position updates while playback is paused.
     */
    boolean dialogPaused = false;
    Uri selectedUri;







    /**
     * Rows come from chooseAudioAction, and the row equal to selectedAction shows the tick.
     */
    class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.ItemRowHolder> {

        private MusicListAdapter() {
        }

        @Override
        public MusicListAdapter.ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_items, null);
            return new ItemRowHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemRowHolder holder, @SuppressLint("RecyclerView") final int position) {

            // The play/pause area is hidden on every row of this list.
            holder.playPauseLayout.setVisibility(View.GONE);
            holder.titleText.setText(chooseAudioAction[position]);

            // Only the row whose index equals selectedAction is ticked; every other row hides the
            // tick.
            if(selectedAction==position){
                holder.tickImage.setVisibility(View.VISIBLE);
            }else {
                holder.tickImage.setVisibility(View.GONE);
            }
            // Rows alternate colours: even positions such as 0 and 2 use AquaGreenwhite, and odd
            // positions such as 1 use AquaGreenTrans.
            if(position %2 == 1) {
                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.AquaGreenTrans));
            } else{
                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.AquaGreenwhite));
            }

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row 0 clears track 2 and shows its own label; rows 1 and 2 set the same four
                    // Const values, then open the text-to-speech and recording screens. Any
                    // position above 2 does nothing.
                    switch (position) {
                        case 0:
                            preRecordLayout.setVisibility(View.GONE);
                            selectedAction = 0;
                            music2Path = null;
                            music2FileName = null;
                            music2Text.setText(chooseAudioAction[0]);
                            break;
                        case 1:

                            selectedAction = 1;

                            {
                                Const.inGain = "0.6";
                                Const.outGain = "0.6";
                                Const.delays = "110";
                                Const.decays = "0.5";
                            }
                            startActivity(new Intent(getApplicationContext(), TextToSpeechActivity.class));
                            break;
                        case 2:
                            selectedAction = 2;
                            {
                                Const.inGain = "0.6";
                                Const.outGain = "0.6";
                                Const.delays = "110";
                                Const.decays = "0.5";
                            }
                            Intent in = new Intent(getApplicationContext(),RecordedAudioActivity.class);
                            // The recording screen gets the fixed recordingPath, which
                            // onActivityResult later adopts as track 2.
                            in.putExtra("path",recordingPath);
                            startActivity(in);
                            break;

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the array length, so adding labels adds rows, but only
            // positions 0 to 2 have actions.
            return chooseAudioAction.length;
        }

        /**
         * Holds the four row views found once at creation, so binding does not search for them
         * again.
         */
        class ItemRowHolder extends RecyclerView.ViewHolder {
            RelativeLayout rowLayout,playPauseLayout;
            TextView titleText;
            ImageView tickImage;


            ItemRowHolder(View view) {
                super(view);
                rowLayout = (RelativeLayout) view.findViewById(R.id.rel);
                playPauseLayout = (RelativeLayout) view.findViewById(R.id.playPause);
                titleText = (TextView) view.findViewById(R.id.pretv);
                tickImage = (ImageView) view.findViewById(R.id.ticked);
            }
        }
    }
    private NativeAds natads;
    /**
     * The ad currently on screen; it is destroyed when a newly loaded one replaces it.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Requests one native ad for the unit id in R.string.nativeid and swaps it into the given
     * frame when it loads.
     */
    private void refreshAd(final FrameLayout frameLayout) {

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.nativeid));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The previous ad is destroyed before the reference is replaced.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified2, null);

                // The inflated root itself is the ad view that gets filled.
                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                // The frame's old children are removed so it holds only the newest ad.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });

        // Default video options are requested.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder().build())
                .build();

        builder.withNativeAdOptions(adOptions);

        // A failed load does nothing, so the frame keeps whatever it showed before.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers the asset views with the ad view and then fills them from the ad.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {



        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Images that the media view adds keep their aspect ratio because adjustViewBounds is
        // turned on.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The views are registered before they are filled, and setNativeAd comes last, once every
        // asset view is set.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // A missing body or call to action is made INVISIBLE, keeping its space, while a missing
        // icon is made GONE and collapses.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

        // The video end callback only calls its super method.
        VideoController vc = nativeAd.getVideoController();

        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }

            });
        }
    }

    /**
     * Shows an ad that was loaded beforehand; the ad view is found by id inside the inflated
     * layout, and the whole layout is added to the frame.
     */
    public void showUnifiedNativeAd(FrameLayout frameLayout, UnifiedNativeAd nativeads) {
        try {

            View viewRows = getLayoutInflater().inflate(R.layout.ad_unified2, null);
            UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) viewRows.findViewById(R.id.ad);

            populateUnifiedNativeAdView(nativeads, nativeAdView);

            frameLayout.removeAllViews();
            frameLayout.addView(viewRows);
            frameLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();


        }


    }
}

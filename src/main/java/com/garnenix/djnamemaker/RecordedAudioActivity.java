/*
 * Records microphone audio to a path passed in the launching intent and lets the user preview it
 * with or without an ffmpeg aecho effect. The four echo parameters are kept as strings in the
 * static Const fields, and they are rebuilt into the shared echoFilter string whenever one of them
 * changes. A preview runs AddEcho, whose ExecuteFFMPEGBinary callbacks play the rendered file
 * because echoInProgress is set. Next either hands the raw recording or the echo output back
 * through MainActivity.music2Path and music2FileName, then finishes. Leaving by back or the back
 * button resets Const to its defaults and clears the handed-back path.
 */
package com.garnenix.djnamemaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is its own click listener, so every view bound in findViews routes through the
 * single onClick switch below.
 */
public class RecordedAudioActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView recordButton;
    RelativeLayout ingainLayout, outgainLayout, delayLayout, decayLayout, backLayout, echoLayout;
    TextView ingainText, outgainText, delayText, decayText, nextTextView;
    FFmpeg ffmpegBinary;
    private Chronometer chronometer;
    /**
     * Null until the first recording starts; Next uses null to detect that nothing has been
     * recorded yet.
     */
    String recordedPath;
    MediaPlayer mediaPlayer;
    MediaRecorder mediaRecorder;
    float density;
    Button playButton;
    View lineView, playView;
    SwitchCompat echoSwitch;
    LinearLayout echoParams;
    String echoOutputPath, echoFilter;
    /**
     * echoEnabled starts true to match the switch, which onCreate sets checked before attaching
     * its listener; echoInProgress marks a preview run of AddEcho as opposed to the run started by
     * Next.
     */
    boolean echoInProgress = false, echoEnabled = true, isRecording = false;

    public RecordedAudioActivity() {
        // Joins the four Const values in aecho order, for example "aecho=0.6:0.6:110:0.5" with the
        // defaults that the back handlers restore.
        echoFilter = "aecho=" + Const.inGain + ":" + Const.outGain + ":" + Const.delays + ":" + Const.decays;
    }

    /**
     * Deletes only the direct entries of a directory and not the directory itself; when the path
     * is a plain file, isDirectory is false and nothing is removed.
     */
    private void deleteDirectory(File directory) {
        if (directory.isDirectory()) {
            String[] children = directory.list();
            for (String n : children) {
                File myFile = new File(directory, n);
                myFile.delete();
            }
        }
    }

    private void findViews() {
        backLayout = (RelativeLayout) findViewById(R.id.back);
        nextTextView = (TextView) findViewById(R.id.nextTV);
        ingainLayout = (RelativeLayout) findViewById(R.id.ingain_rel);
        ingainText = (TextView) findViewById(R.id.ingain_tv);
        outgainLayout = (RelativeLayout) findViewById(R.id.outgain_rel);
        outgainText = (TextView) findViewById(R.id.outgain_tv);
        delayLayout = (RelativeLayout) findViewById(R.id.delay_rel);
        delayText = (TextView) findViewById(R.id.delay_tv);
        decayLayout = (RelativeLayout) findViewById(R.id.decay_rel);
        decayText = (TextView) findViewById(R.id.decay_tv);
        playButton = (Button) findViewById(R.id.playbtn);
        lineView = findViewById(R.id.viewLine);
        playView = findViewById(R.id.viewPlay);

        echoLayout = (RelativeLayout) findViewById(R.id.loutEcho);
        recordButton = (ImageView) findViewById(R.id.record_audio);
        chronometer = (Chronometer) findViewById(R.id.chronometerTimer);
        chronometer.setBase(SystemClock.elapsedRealtime());
        // When ffmpeg is unsupported, ffmpegBinary stays null, and playAudio and Next both test
        // for that to fall back to the raw recording.
        if (FFmpeg.getInstance(this).isSupported()) {
            // ffmpeg is supported
            ffmpegBinary = FFmpeg.getInstance(this);

        } else {
            // ffmpeg is not supported
            Toast.makeText(RecordedAudioActivity.this, getString(R.string.error_ffmpeg), Toast.LENGTH_SHORT).show();
        }
        // A player exists from the start, so the stop and reset calls before any playback act on a
        // real object.
        mediaPlayer = new MediaPlayer();

        echoSwitch = findViewById(R.id.echoswitch);
        echoParams = findViewById(R.id.echoParams);

        // The output path is fixed, so every echo render writes the same file, and the -y flag in
        // AddEcho lets ffmpeg overwrite it.
        echoOutputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/.Recordings/" + "EchoAudio.mp3";
        backLayout.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        ingainLayout.setOnClickListener(this);
        outgainLayout.setOnClickListener(this);
        delayLayout.setOnClickListener(this);
        decayLayout.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        // The labels show the current shared Const values, which may differ from the defaults if
        // they were set before this screen opened.
        ingainText.setText(Const.inGain);
        outgainText.setText(Const.outGain);
        delayText.setText(Const.delays);
        decayText.setText(Const.decays);
    }

    private void setParamstoStop() {
        // Replaces the button's params rather than editing them, which drops the ALIGN_PARENT_LEFT
        // rule that setparameterstoRecord adds.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The margins are in dp, scaled by the density cached in onCreate; at density 2.0 this
        // gives 30 px on the sides and 24 px on the top and bottom.
        layoutParams.setMargins((int) (15 * density), (int) (12 * density), (int) (15 * density), (int) (12 * density));
        recordButton.setLayoutParams(layoutParams);
        // The themed getDrawable overload exists only from Lollipop on, so older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recordButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_record, getApplicationContext().getTheme()));
        } else {
            recordButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_record));
        }
        chronometer.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        playView.setVisibility(View.VISIBLE);
        echoLayout.setVisibility(View.VISIBLE);
    }

    private void setparameterstoRecord() {
        // Edits the existing params in place, adding left alignment, instead of building new ones
        // as setParamstoStop does.
        RelativeLayout.LayoutParams outlayoutParams = (RelativeLayout.LayoutParams) recordButton.getLayoutParams();
        outlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        recordButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop));
        chronometer.setVisibility(View.VISIBLE);
        // Play and echo controls are hidden while recording, so a preview cannot start on a file
        // that is still being written.
        playButton.setVisibility(View.GONE);
        playView.setVisibility(View.GONE);
        echoLayout.setVisibility(View.GONE);
    }

    public void MakeSureFileWasCreatedThenMakeAvailable(File file) {
        // Asks the media scanner to index the given path; the MediaScan callback ignores the
        // result.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.toString()}, null, new MediaScan());
    }

    /**
     * Stops any current playback first. With echo on, playback starts only after ffmpeg finishes.
     * With echo off, or without ffmpeg, the raw recording is prepared synchronously and played.
     */
    public void playAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        Log.d("recordedPath", "" + recordedPath);
        if (echoEnabled && ffmpegBinary != null) {
            CDialog.showLoading(this);
            echoInProgress = true;
            new AddEcho().execute();
        } else {
            Log.d("recordedPath", "IN ELSE:>>" + recordedPath);
            // The player was only reset above, so it is released and replaced before the raw file
            // is loaded.
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(recordedPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Const is static, so the echo settings are put back to their defaults here, and the next
        // time this screen opens it starts from 0.6, 0.6, 110 and 0.5.
        Const.inGain = "0.6";
        Const.outGain = "0.6";
        Const.delays = "110";
        Const.decays = "0.5";
        echoFilter = "aecho=" + Const.inGain + ":" + Const.outGain + ":" + Const.delays + ":" + Const.decays;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        // mediaRecorder is nulled after a stop or a failed start, so a non-null recorder here
        // means a recording is still running.
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
        }
        // Clearing these tells MainActivity that no second track was chosen.
        MainActivity.music2Path = null;
        MainActivity.music2FileName = null;
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                // Does the same reset as onBackPressed, but ends with finish() instead of the
                // default back handling.
                Const.inGain = "0.6";
                Const.outGain = "0.6";
                Const.delays = "110";
                Const.decays = "0.5";
                echoFilter = "aecho=" + Const.inGain + ":" + Const.outGain + ":" + Const.delays + ":" + Const.decays;
                MainActivity.music2Path = null;
                MainActivity.music2FileName = null;
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    mediaRecorder.reset();
                    mediaRecorder.release();
                }
                finish();
                break;
            case R.id.nextTV:
                // Next works only once a recording exists and has been stopped; otherwise a toast
                // tells the user which condition failed.
                if (!isRecording && recordedPath != null) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                    if (echoEnabled && ffmpegBinary != null) {
                        CDialog.showLoading(this);
                        // The echo path is handed back before ffmpeg runs; echoInProgress is not
                        // set here, so onFinish closes the activity and onFailure clears the path
                        // again.
                        MainActivity.music2Path = echoOutputPath;
                        // Takes the text after the last slash, for example
                        // ".../.Recordings/EchoAudio.mp3" gives "EchoAudio.mp3".
                        MainActivity.music2FileName = MainActivity.music2Path.substring(MainActivity.music2Path.lastIndexOf("/") + 1);
                        new AddEcho().execute();
                    } else {
                        MainActivity.music2Path = recordedPath;
                        MainActivity.music2FileName = MainActivity.music2Path.substring(MainActivity.music2Path.lastIndexOf("/") + 1);
                        finish();
                    }
                } else {
                    if (recordedPath == null) {
                        Toast.makeText(getApplicationContext(), "Record the audio First", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Audio is being Recorded.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ingain_rel:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                // The second argument picks the parameter: 1 is in gain, 2 is out gain, 3 is delay
                // and 4 is decay.
                new EchoDialog(this, 1).setEcho();
                break;
            case R.id.outgain_rel:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                new EchoDialog(this, 2).setEcho();
                break;
            case R.id.delay_rel:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                new EchoDialog(this, 3).setEcho();

                break;
            case R.id.decay_rel:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                new EchoDialog(this, 4).setEcho();
                break;
            case R.id.playbtn:
                playAudio();
                break;
            case R.id.record_audio:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                if (!isRecording) {
                    // The output path comes from the intent extra "path" each time, so recording
                    // again targets the same file.
                    recordedPath = getIntent().getStringExtra("path");
                    Log.d("recordedPath", "" + recordedPath);
                    File file = new File(recordedPath);
                    if (file.exists()) {
                        deleteDirectory(file);
                    }
                    mediaRecorder = new MediaRecorder();
                    // MediaRecorder requires the source to be set before the output format, and
                    // the format before the encoder, bit rate, sampling rate and output file, then
                    // prepare before start.
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    // AAC at 128 kbps and 44.1 kHz, written into a 3GP container.
                    mediaRecorder.setAudioEncodingBitRate(128000);
                    mediaRecorder.setAudioSamplingRate(44100);
                    mediaRecorder.setOutputFile(recordedPath);
                    try {
                        mediaRecorder.prepare();
                        mediaRecorder.start();
                        // isRecording and the recording screen come only when both prepare and
                        // start succeed.
                        isRecording = true;
                        setparameterstoRecord();
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The back paths stop a recorder that is not null, and this one never started.
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                } else {
                    // If stop throws, the exception is only logged; the recorder is still dropped
                    // and the screen returns to its stopped state.
                    try {
                        mediaRecorder.stop();
                        mediaRecorder.release();
                        isRecording = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Nulling the recorder keeps the back handlers from stopping it a second time.
                    mediaRecorder = null;
                    chronometer.stop();
                    setParamstoStop();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recorded_audio);
        // The density must be cached before findViews and any later call to setParamstoStop, which
        // scale margins by it.
        density = getResources().getDisplayMetrics().density;
        findViews();
        // Checking the switch before the listener is attached means no callback fires for this
        // initial state.
        echoSwitch.setChecked(true);
        echoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }

                // Turning the switch changes only the flag and the visibility of the parameters;
                // it takes effect on the next Play or Next.
                echoEnabled = isChecked;
                echoParams.setVisibility(echoEnabled ? View.VISIBLE : View.GONE);

                //isChecked will be true if the switch is in the On position
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            // Only onDestroy releases the player; onPause stops and resets it, so it can be
            // prepared again after resume.
            mediaPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    @Override
    public void onResume() {
        // The labels and echoFilter are read again from Const here, so they match whatever the
        // shared values hold when the screen returns.
        ingainText.setText(Const.inGain);
        outgainText.setText(Const.outGain);
        delayText.setText(Const.delays);
        decayText.setText(Const.decays);
        echoFilter = "aecho=" + Const.inGain + ":" + Const.outGain + ":" + Const.delays + ":" + Const.decays;
        super.onResume();
    }

    /**
     * Shows a single-choice list for one echo parameter and writes the picked value into the
     * matching Const field; a new instance is made for each click.
     */
    public class EchoDialog {
        RecyclerView recyclerView;
        public Dialog echoDialog;
        public int titleValue = -1;
        public Activity activity;
        private TextView txtEchoName;
        /**
         * Ten values, from 0.1 to 1.0, used for in gain, out gain and decay.
         */
        public Double gainDecayValues[] = new Double[]{.1, .2, .3, .4, .5, .6, .7, .8, .9, 1.0};
        ArrayList<String> values = new ArrayList<String>();
        EchoParamsAdapter adapter;

        public EchoDialog(Activity mActivity, int titlevalue) {
            this.activity = mActivity;
            titleValue = titlevalue;
        }

        public void setEcho() {
            echoDialog = new Dialog(activity);
            echoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            echoDialog.setContentView(R.layout.dialog_echo);
            txtEchoName = echoDialog.findViewById(R.id.txtEchoName);
            recyclerView = echoDialog.findViewById(R.id.recyclerView);
            // Delay choices from 100 to 1900 in steps of 10, giving 181 rows; the list is appended
            // to on each setEcho call, so each call needs a fresh EchoDialog.
            for (int i = 100; i <= 1900; i += 10) {
                values.add("" + i);
            }
            // Any titleValue other than 1, 2 or 3 falls through to the decay title, the same
            // fallback the adapter uses.
            if (titleValue == 1) {
                txtEchoName.setText(activity.getResources().getString(R.string.in_gain));
            } else if (titleValue == 2) {
                txtEchoName.setText(activity.getResources().getString(R.string.out_gain));
            } else if (titleValue == 3) {
                txtEchoName.setText(activity.getResources().getString(R.string.delay));
            } else {
                txtEchoName.setText(activity.getResources().getString(R.string.decay));
            }
            adapter = new EchoParamsAdapter();
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            echoDialog.show();
        }

        class EchoParamsAdapter extends RecyclerView.Adapter<EchoParamsAdapter.ItemRowHolder> {
            private EchoParamsAdapter() {
            }

            class ItemRowHolder extends RecyclerView.ViewHolder {
                RelativeLayout rowLayout, playPauseLayout;
                TextView valueText;
                ImageView tickedImage, imageView;

                ItemRowHolder(View itemView) {
                    super(itemView);
                    rowLayout = (RelativeLayout) itemView.findViewById(R.id.rel);
                    playPauseLayout = (RelativeLayout) itemView.findViewById(R.id.playPause);
                    valueText = (TextView) itemView.findViewById(R.id.pretv);
                    tickedImage = (ImageView) itemView.findViewById(R.id.ticked);
                    imageView = (ImageView) itemView.findViewById(R.id.img);
                    imageView.setVisibility(View.GONE);

                }
            }

            @Override
            public int getItemCount() {
                // Gains and decay use the ten-value array; the delay uses the 181-entry string
                // list.
                if (titleValue == 1 || titleValue == 2 || titleValue == 4) {
                    return (null != gainDecayValues ? gainDecayValues.length : 0);
                } else {
                    return (null != values ? values.size() : 0);
                }

            }

            @Override
            public void onBindViewHolder(final ItemRowHolder holder, int position) {
                if (titleValue == 1 || titleValue == 2 || titleValue == 4) {
                    Double objectAtPosition = gainDecayValues[position];
                    Log.d("iddd " + objectAtPosition, "idd " + objectAtPosition);
                    holder.valueText.setText(Double.toString(objectAtPosition));
                } else {
                    holder.valueText.setText(values.get(position));
                }
                if (titleValue == 1) {
                    // Matching is by string, so Const.inGain "0.6" ticks the row whose text
                    // Double.toString(0.6) gives as "0.6", and a delay of "110" ticks row "110".
                    if (Const.inGain.equals(holder.valueText.getText().toString())) {
                        holder.tickedImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.tickedImage.setVisibility(View.GONE);
                    }
                } else if (titleValue == 2) {
                    if (Const.outGain.equals(holder.valueText.getText().toString())) {
                        holder.tickedImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.tickedImage.setVisibility(View.GONE);
                    }
                } else if (titleValue == 3) {
                    if (Const.delays.equals(holder.valueText.getText().toString())) {
                        holder.tickedImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.tickedImage.setVisibility(View.GONE);
                    }
                } else {
                    if (Const.decays.equals(holder.valueText.getText().toString())) {
                        holder.tickedImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.tickedImage.setVisibility(View.GONE);
                    }
                }
                holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (titleValue == 1) {
                            // The row's text becomes the new Const value, so the stored strings
                            // always use the same format as the list.
                            Const.inGain = holder.valueText.getText().toString();
                            echoDialog.dismiss();
                            ingainText.setText(Const.inGain);
                        } else if (titleValue == 2) {
                            Const.outGain = holder.valueText.getText().toString();
                            echoDialog.dismiss();
                            outgainText.setText(Const.outGain);
                        } else if (titleValue == 3) {
                            Const.delays = holder.valueText.getText().toString();
                            echoDialog.dismiss();
                            delayText.setText(Const.delays);
                        } else {
                            Const.decays = holder.valueText.getText().toString();
                            echoDialog.dismiss();
                            decayText.setText(Const.decays);
                        }
                        // The filter is rebuilt with the new value before playAudio, so an echo
                        // preview renders with the choice just made.
                        echoFilter = "aecho=" + Const.inGain + ":" + Const.outGain + ":" + Const.delays + ":" + Const.decays;
                        playAudio();

                        if (mediaPlayer != null)
                            mediaPlayer.stop();

                    }
                });

            }

            @Override
            public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_items, null);
                return new ItemRowHolder(v);

            }
        }
    }

    /**
     * Receives ffmpeg's callbacks for a run started by AddEcho; it decides between playing a
     * preview and finishing the activity.
     */
    class ExecuteFFMPEGBinary extends ExecuteBinaryResponseHandler {

        @Override
        public void onFailure(String s) {
            try {
                CDialog.hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("ffmpegExecuting", "Failed :>> " + s);
            // No echo file was made: an older one is neither played nor handed on.
            new File(echoOutputPath).delete();
            // For a Next run, the echo path set beforehand is withdrawn, so MainActivity gets no
            // second track.
            if (!echoInProgress) {
                MainActivity.music2Path = null;
                MainActivity.music2FileName = null;
            }
        }

        @Override
        public void onSuccess(String s) {
            Log.d("ffmpegExecuting", "Succeed :>> " + s);
        }

        @Override
        public void onProgress(String s) {
            Log.d("ffmpegExecuting", "onProgress :>> " + s);

        }

        @Override
        public void onStart() {
            Log.d("ffmpegExecuting", "started");

        }

        @Override
        public void onFinish() {
            Log.d("ffmpegExecuting", "finished");
            try {
                CDialog.hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // echoInProgress tells the two callers of AddEcho apart. playAudio sets it, so the
            // finished output is played as a preview. The Next button leaves it false, so the
            // activity finishes instead, with no second track if ffmpeg failed.
            if (echoInProgress) {
                try {

                    // Any IOException from loading the output is only logged, and echoInProgress
                    // is cleared either way, so the next run is judged again from its caller.
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(echoOutputPath);
                    Log.d("ffmpegExecuting", "finished>>" + echoOutputPath);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                echoInProgress = false;
            } else {
                try {
                    CDialog.hideLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closes the screen after a Next run, with music2Path already set by onClick or
                // cleared by onFailure.
                finish();
            }
            // Rescans the app's folder on external storage after every run, so the media scanner
            // sees the new or removed file.
            MakeSureFileWasCreatedThenMakeAvailable(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name)));
        }
    }

    class MediaScan implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }

    @SuppressLint("StaticFieldLeak")
    class AddEcho extends AsyncTask<Void, Void, Void> {
        private AddEcho() {
        }

        @Override
        public void onPreExecute() {
            Log.d("ffmpegTesting", "" + echoFilter);
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // -y overwrites the output, -map 0 keeps all input streams, any video is copied, and
            // the audio filter chains echo then a tenfold volume boost, for example
            // "aecho=0.6:0.6:110:0.5,volume=10.0".
            String[] args = {"-y", "-i", recordedPath, "-map", "0", "-c:v", "copy", "-af", echoFilter + ",volume=10.0", echoOutputPath};
            // The echoFilter string and the two paths are read when the task runs, so changes made
            // after this point do not affect the run already started.
            ffmpegBinary.execute(args, new ExecuteFFMPEGBinary());
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}

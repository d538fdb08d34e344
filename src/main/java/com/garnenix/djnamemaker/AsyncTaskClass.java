/*
 * Writes the saved mix by running ffmpeg. The constructor fixes the output file under the app's
 * folder in external storage and starts the task. doInBackground reads the track and silence paths
 * from MainActivity's static fields, so they must be set before construction. It passes ffmpeg one
 * argument list, and SaveMixHandler reports how the run ended.
 */
package com.garnenix.djnamemaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

/**
 * Saves the mix with ffmpeg: the shorter track then the silence, repetition times, over the longer
 * track, as long as the longer track. Constructing it starts the work.
 */
@SuppressLint("StaticFieldLeak")
public class AsyncTaskClass extends AsyncTask<Void, Void, Void> {
    Context context;
    int repetition;
    boolean isMusic2Longer;
    String outputPath;

    public AsyncTaskClass(Context context, int repetition, boolean isMusic2Longer, String name) {
        this.context = context;
        this.repetition = repetition;
        this.isMusic2Longer = isMusic2Longer;
        // The name is used as given with .mp3 appended, so saving under an existing name writes
        // over that file, which the -y flag allows.
        outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + context.getString(R.string.app_name) + "/" + name + ".mp3";
        execute();
    }

    @Override
    public Void doInBackground(Void... voids) {
        // The longer track becomes input 0 so that amix's duration=first ties the output length to
        // it: with tracks of 6 s and 1 s the mix lasts 6 s, whichever slot holds the longer one.
        String longerPath = isMusic2Longer ? MainActivity.music2Path : MainActivity.music1Path;
        String shorterPath = isMusic2Longer ? MainActivity.music1Path : MainActivity.music2Path;
        // The shorter track and the silence are joined into one turn, the turn is played
        // repetition times, and the turns are mixed over the longer track, which sets the length.
        String filter = "[1:a][2:a]concat=n=2:v=0:a=1,aloop=loop=" + (repetition - 1)
                + ":size=2147483647[turns];[0:a][turns]amix=inputs=2:duration=first";
        // The input order (longer, shorter, silence) must match the [0:a], [1:a] and [2:a] labels
        // in the filter. aloop's loop count is extra plays, so repetition 3 gives loop=2 and three
        // turns, and repetition 1 gives a single turn.
        String[] args = {"-y", "-i", longerPath, "-i", shorterPath, "-i", MainActivity.silencePath,
                "-filter_complex", filter, outputPath};
        // The task returns right after handing over the arguments, with no value of its own;
        // success or failure is seen only through SaveMixHandler's callbacks.
        FFmpeg.getInstance(context).execute(args, new SaveMixHandler());
        return null;
    }

    /**
     * Tells the user where the mix is and asks the media scanner to index it, or that it failed.
     */
    class SaveMixHandler extends ExecuteBinaryResponseHandler {
        @Override
        public void onStart() {
            Log.d("saveMix", "started");
        }

        @Override
        public void onProgress(String s) {
            Log.d("saveMix", "onProgress :>> " + s);
        }

        @Override
        public void onSuccess(String s) {
            Toast.makeText(context, context.getString(R.string.saved_to, outputPath), Toast.LENGTH_LONG).show();
            MediaScannerConnection.scanFile(context, new String[]{outputPath}, null, null);
        }

        @Override
        public void onFailure(String s) {
            Log.d("saveMix", "Failed :>> " + s);
            Toast.makeText(context, context.getString(R.string.save_failed), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinish() {
            Log.d("saveMix", "finished");
        }
    }
}

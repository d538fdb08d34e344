/*
 * Shows the silence lengths through RowsAdapter, with the row at Const.delaypos ticked. A tap
 * makes sure the matching raw resource exists as a file, stores its path and label in
 * MainActivity's static fields and the row in Const, then closes the screen.
 */
package com.garnenix.djnamemaker;

import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;

/**
 * Lists the silences that can sit between the repeats of the shorter track. A tap copies the
 * chosen silence into ".Silence" when it is missing and makes it MainActivity's delay.
 */
public class DelaytimeActivity extends AppCompatActivity implements RowsAdapter.OnRowPicked {
    // Raw silent mp3 files, one a row. MainActivity copies the first one on start.
    public static int[] mSongs = {R.raw.silence_1, R.raw.silence_2, R.raw.silence_3, R.raw.silence_4,
            R.raw.silence_5};
    /**
     * Read by the same index as mSongs, so both arrays must keep the same length and order.
     */
    public static String[] names = {"1 second", "2 seconds", "3 seconds", "4 seconds", "5 seconds"};
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RowsAdapter(names, Const.delaypos, this));
    }

    @Override
    public void onRowPicked(int position) {
        // Same place and name as the silence MainActivity copies on start.
        File silenceDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name)
                + "/.Silence");
        silenceDir.mkdirs();
        // The file is named after the resource id plus .mp3, so each silence gets its own file and
        // a later tap on the same row finds it and skips the copy.
        String path = silenceDir.getAbsolutePath() + File.separator + mSongs[position] + ".mp3";
        // Uses the running main screen held in MainActivity.mainActivity. If the copy throws, the
        // trace is printed and the steps below still run.
        if (!MainActivity.mainActivity.checkPathAvailability(path)) {
            try {
                MainActivity.mainActivity.CopyRAWtoSDCard(mSongs[position], path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        MainActivity.silencePath = path;
        MainActivity.delayfileName = names[position];
        Const.delaypos = position;
        finish();
    }
}

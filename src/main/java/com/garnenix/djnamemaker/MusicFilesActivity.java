/*
 * Lists the files in the public Music directory whose lower-cased names end in an accepted audio
 * extension, sorted, through RowsAdapter with the row at Const.musicfilepos ticked. A tap stores
 * the file's path and name in MainActivity and the row in Const.
 */
package com.garnenix.djnamemaker;

import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the audio files in the shared Music folder. A tap makes the file MainActivity's first
 * track.
 */
public class MusicFilesActivity extends AppCompatActivity implements RowsAdapter.OnRowPicked {
    RecyclerView recyclerView;
    File[] musicFiles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The regex must match the whole name, so notes.txt is dropped while a.mp3 and b.wav
        // remain.
        musicFiles = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles(
                (dir, name) -> name.toLowerCase().matches(".*\\.(mp3|wav|m4a|aac|ogg|flac|3gp|amr)"));
        // listFiles gives null when the directory is missing or unreadable; an empty array shows
        // an empty list instead.
        if (musicFiles == null) {
            musicFiles = new File[0];
        }
        // Sorting by path keeps row indices the same between visits, which the saved musicfilepos
        // tick depends on.
        Arrays.sort(musicFiles);
        String[] names = new String[musicFiles.length];
        for (int i = 0; i < musicFiles.length; i++) {
            names[i] = musicFiles[i].getName();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RowsAdapter(names, Const.musicfilepos, this));
    }

    @Override
    public void onRowPicked(int position) {
        MainActivity.music1Path = musicFiles[position].getAbsolutePath();
        MainActivity.music1FileName = musicFiles[position].getName();
        Const.musicfilepos = position;
        finish();
    }
}

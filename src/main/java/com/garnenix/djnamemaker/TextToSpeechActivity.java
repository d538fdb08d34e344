/*
 * Creates a TextToSpeech engine and registers a progress listener on start. The make button checks
 * the trimmed name and asks the engine to synthesize it into the fixed spokenPath. When the engine
 * reports the utterance done, the listener stores that path and its file name in MainActivity's
 * static fields and closes the screen. Errors are only logged and leave the screen open, and
 * onDestroy shuts the engine down.
 */
package com.garnenix.djnamemaker;

import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Screen that speaks a typed name into a file under ".Recordings" with TextToSpeech and hands the
 * file back as MainActivity's second track.
 */
public class TextToSpeechActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout backLayout;
    EditText nameEditText;
    Button makeButton;
    TextToSpeech textToSpeech;
    String spokenPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_text_to_speech);
        findViews();
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.d("textToSpeech", "init: " + status);
            }
        });
        // Set before any synthesis can start, so onDone is in place to hand the file over; onError
        // leaves MainActivity's fields unchanged.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // The engine reports from its own thread; the hand-over and finish run on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.music2Path = spokenPath;
                        // The file name is the text after the last slash, here SpokenName.wav,
                        // which the main screen shows in its second slot.
                        MainActivity.music2FileName = spokenPath.substring(spokenPath.lastIndexOf("/") + 1);
                        finish();
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                Log.d("textToSpeech", "error: " + utteranceId);
            }
        });
    }

    /**
     * Besides binding views, this fixes spokenPath and routes both clicks to onClick, so it must
     * run after setContentView.
     */
    private void findViews() {
        backLayout = (RelativeLayout) findViewById(R.id.back);
        nameEditText = (EditText) findViewById(R.id.nameET);
        makeButton = (Button) findViewById(R.id.makeBtn);
        // Each name overwrites the one spoken file in the recordings folder.
        spokenPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + getString(R.string.app_name) + "/.Recordings/SpokenName.wav";
        backLayout.setOnClickListener(this);
        makeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.makeBtn:
                // Trimming makes a name of only spaces count as empty, so the error is set and
                // nothing is synthesized.
                String name = nameEditText.getText().toString().trim();
                if (name.isEmpty()) {
                    nameEditText.setError(getString(R.string.error_name));
                } else {
                    // Each call writes over the same file; the utterance id "name" is what the
                    // listener's callbacks receive.
                    textToSpeech.synthesizeToFile(name, null, new File(spokenPath), "name");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        textToSpeech.shutdown();
        super.onDestroy();
    }
}

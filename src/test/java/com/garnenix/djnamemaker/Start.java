/*
 * Reads the heading, then the first two children of each of the three slot layouts as label and
 * value. A slot layout whose first two children are not TextViews makes the casts throw.
 */
package com.garnenix.djnamemaker;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: launches MainActivity under Robolectric and prints what its first screen shows.
 * The README's start command runs it; the test suite does not.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(((TextView) main.findViewById(R.id.headingMain)).getText());
        for (int slot : new int[]{R.id.music1Lay, R.id.music2Lay, R.id.delayLay}) {
            ViewGroup slotLayout = main.findViewById(slot);
            System.out.println("  " + ((TextView) slotLayout.getChildAt(0)).getText() + ": "
                    + ((TextView) slotLayout.getChildAt(1)).getText());
        }
    }
}

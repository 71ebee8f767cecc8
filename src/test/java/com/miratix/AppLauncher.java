package com.miratix;

import com.miratix.activities.MainActivity;

import net.eujackpot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command runs it. It starts the app as its launcher does, under
 * Robolectric (the Android host here), talking to the server named by -Dresults.api, and prints
 * what the Draws tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.waitFor(() -> activity.drawsFragment.adapter.getItemCount() > 0);
        System.out.println("Draws tab:\n" + AppTest.texts(AppTest.layout(activity.findViewById(R.id.list))));
    }
}

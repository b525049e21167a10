/*
 * Checks the home screen: a native ad fills its placeholder, the four buttons each start
 * ChooseOption with their own category, and repeated pause and resume cycles leave no portrait
 * timer thread running.
 */
package com.dalladex.ChristmasFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The four home buttons open ChooseOption with their category; a native ad fills the placeholder. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void buttonsOpenChooseOptionWithTheirCategory() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The ad view counts as loaded once the placeholder has any child.
        assertTrue(((ViewGroup) a.findViewById(R.id.fl_adplaceholder)).getChildCount() > 0);
        // ids and categories are parallel arrays, so button n must send categories[n].
        int[] ids = {R.id.landscape_frames, R.id.portrait, R.id.profile_frames, R.id.create_frames};
        String[] categories = {"frames", "portrait", "frames1", "greetings"};
        for (int n = 0; n < ids.length; n++) {
            a.findViewById(ids[n]).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(ChooseOption.class.getName(), i.getComponent().getClassName());
            assertEquals(categories[n], i.getStringExtra("category"));
        }
    }

    /** Each resume starts the timer that keeps the screen in portrait; each pause must stop it. */
    @Test
    public void pausingStopsThePortraitTimer() throws Exception {
        int before = ChooseOptionTest.timerThreads();
        // Three pauses after three starts of the timer: every one of those must be stopped for the
        // count to return.
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume().pause().resume().pause().stop().destroy();
        ChooseOptionTest.assertTimersStopped(before);
    }
}

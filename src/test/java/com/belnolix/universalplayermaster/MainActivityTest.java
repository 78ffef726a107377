/*
 * Checks the activity that the launcher intent starts. It confirms that the pager's tab titles
 * come in order, and that the help overlay shown on a first start is hidden by a tap and stays
 * hidden on the next start, because the tap stores a preference.
 */
package com.belnolix.universalplayermaster;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belnolix.universalplayermaster.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Host {

    @Test
    public void startsFromTheLauncherWithFiveTabs() throws Exception {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.pager);
        List<CharSequence> tabs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(pager.getAdapter().getPageTitle(i));
        }
        // The titles come from the pager's adapter, not from tab views, so this also fixes their
        // order: index 1 is Video and index 3 is Online Video, as the other tests use.
        assertEquals(Arrays.asList("Audio", "Video", "FM", "Online Video", "Audio List"), tabs);
        System.out.println("Started " + main.getLocalClassName() + " from the launcher intent, with the tabs " + tabs);
    }

    @Test
    public void aTapOnTheHelpOverlayHidesItForGood() throws Exception {
        View overlay = start().findViewById(R.id.demolay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        // The tap records the first run as "no" under the key "firsttim" in the "firsttime"
        // preferences. The second start() reads that within the same test, so the new activity is
        // expected to show the overlay INVISIBLE, not GONE as after the tap.
        assertEquals("no", app.getSharedPreferences("firsttime", Context.MODE_PRIVATE).getString("firsttim", null));
        assertEquals(View.INVISIBLE, start().findViewById(R.id.demolay).getVisibility());
    }
}

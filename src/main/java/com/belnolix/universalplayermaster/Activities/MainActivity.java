/*
 * Builds the main screen as a ViewPager of five tab fragments with fixed titles, and gives other
 * classes two ways in: pauseall stops the shared player in Services, and the public fm_frag field
 * lets Fm_adap pass a newly chosen station to the FM tab. onAttachFragment keeps fm_frag pointing
 * at the Fm_frag the fragment manager actually attached, so callers reach the instance on screen
 * even after the activity is recreated.
 */
package com.belnolix.universalplayermaster.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belnolix.universalplayermaster.Fragments.All_Audios_frag;
import com.belnolix.universalplayermaster.Fragments.All_Video_frag;
import com.belnolix.universalplayermaster.Fragments.Audio_List;
import com.belnolix.universalplayermaster.Fragments.Fm_frag;
import com.belnolix.universalplayermaster.Fragments.Search_Video;
import com.belnolix.universalplayermaster.R;
import com.belnolix.universalplayermaster.Services.Services;

/**
 * The launcher screen: five tabs in a ViewPager. All_Audios_frag comes first because it creates
 * the folder that the Database file lives in.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Fm_adap reads this on every station tap, so it must be the attached instance and not an
     * unused copy.
     */
    public Fm_frag fm_frag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the pager shows the restored Fm_frag, which onAttachFragment has kept.
        if (fm_frag == null) {
            fm_frag = new Fm_frag(this);
        }
        // The order here must match titles index for index, since getItem and getPageTitle share
        // the position: index 2 is FM and index 4 is Audio List, as the tests expect.
        final Fragment[] fragments = {new All_Audios_frag(this), new All_Video_frag(), fm_frag, new Search_Video(), new Audio_List()};
        final String[] titles = {"Audio", "Video", "FM", "Online Video", "Audio List"};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter looks up an already restored fragment by tag before calling
        // getItem. After recreation the new instances in the array can therefore go unused, which
        // is why fm_frag is taken from onAttachFragment.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    /**
     * This only pauses the player without releasing it. The null check covers the time before
     * Services has run once, when no player exists yet.
     */
    public void pauseall() {
        if (Services.exoPlayer != null) {
            Services.exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // During restoration this runs inside super.onCreate, so fm_frag is already set when the
        // null check in onCreate runs.
        if (fragment instanceof Fm_frag) {
            fm_frag = (Fm_frag) fragment;
        }
    }

    /**
     * The first-run help overlay's android:onClick: it never shows again.
     */
    public void closedemo(View view) {
        // apply writes in the background; the overlay is hidden at once, without waiting for the
        // write.
        getSharedPreferences("firsttime", Context.MODE_PRIVATE).edit().putString("firsttim", "no").apply();
        view.setVisibility(View.GONE);
    }
}

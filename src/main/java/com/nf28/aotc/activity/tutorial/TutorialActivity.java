/*
 * Shows a seven-page swipeable tutorial. onCreate inflates the layout and reads an optional
 * "fromMain" flag from the launching intent's extras. initContent then builds the pager, its
 * adapter and one fragment per page, and setupContent attaches the adapter to the pager. The inner
 * adapter hands out those prebuilt fragments by position, so initContent must run before
 * setupContent. The fromMain flag is only stored here and exposed through its getter and setter.
 */
package com.nf28.aotc.activity.tutorial;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.nf28.aotc.R;
import com.nf28.aotc.fragment.Tuto1Fragment;
import com.nf28.aotc.fragment.Tuto2Fragment;
import com.nf28.aotc.fragment.Tuto3Fragment;
import com.nf28.aotc.fragment.Tuto4Fragment;
import com.nf28.aotc.fragment.Tuto5Fragment;
import com.nf28.aotc.fragment.Tuto6Fragment;
import com.nf28.aotc.fragment.Tuto7Fragment;

public class TutorialActivity
    extends Activity {

    private ViewPager mPager;
    private SectionsPagerAdapter mPagerAdapter;

    /**
     * Must match the cases handled in getItem and getPageTitle: positions 0 to 6 each map to one
     * page.
     */
    private static final int NUM_PAGES = 7;

    // Pages du tutoriel
    private Tuto1Fragment fragmentPage1;
    private Tuto2Fragment fragmentPage2;
    private Tuto3Fragment fragmentPage3;
    private Tuto4Fragment fragmentPage4;
    private Tuto5Fragment fragmentPage5;
    private Tuto6Fragment fragmentPage6;
    private Tuto7Fragment fragmentPage7;

    /**
     * Stays false when the intent has no extras; when extras exist but lack the key, getBoolean
     * also yields false.
     */
    private boolean fromMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        Bundle b = getIntent().getExtras();
        // getExtras returns null when the launching intent carries no extras, hence the check
        // before reading the flag.
        if (b != null) {
            fromMain = b.getBoolean("fromMain");
        }

        // Order matters: setupContent uses mPager and mPagerAdapter, which are only created by
        // initContent, so swapping these calls would dereference null fields.
        initContent();
        setupContent();
    }

    /**
     * Initialisation des attributs locaux
     */
    private void initContent() {
        mPager = (ViewPager)findViewById(R.id.view_pager);
        // Uses the framework FragmentManager to match the v13 FragmentPagerAdapter and the
        // android.app.Fragment pages it returns.
        mPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
        fragmentPage1 = new Tuto1Fragment();
        fragmentPage2 = new Tuto2Fragment();
        fragmentPage3 = new Tuto3Fragment();
        fragmentPage4 = new Tuto4Fragment();
        fragmentPage5 = new Tuto5Fragment();
        fragmentPage6 = new Tuto6Fragment();
        fragmentPage7 = new Tuto7Fragment();
    }

    /**
     * Initialise la ViewPager + les interactions possibles
     */
    private void setupContent() {
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    /**
     * Non-static inner class so getItem can read the activity's fragment fields directly.
     */
    public class SectionsPagerAdapter
        extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment instances created in initContent rather than new ones. The
            // pager asks for a position only while no fragment for it exists yet.
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = fragmentPage1;
                    break;
                case 1:
                    fragment = fragmentPage2;
                    break;
                case 2:
                    fragment = fragmentPage3;
                    break;
                case 3:
                    fragment = fragmentPage4;
                    break;
                case 4:
                    fragment = fragmentPage5;
                    break;
                case 5:
                    fragment = fragmentPage6;
                    break;
                case 6:
                    fragment = fragmentPage7;
                    break;
                // Out-of-range positions fall back to the first page. With getCount returning 7,
                // the pager only asks for 0 to 6.
                default:
                    fragment = fragmentPage1;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are fixed labels. Any position outside 0 to 6 falls through to a null title.
            switch (position) {
                case 0:
                    return "TUTO1";
                case 1:
                    return "TUTO2";
                case 2:
                    return "TUTO3";
                case 3:
                    return "TUTO4";
                case 4:
                    return "TUTO5";
                case 5:
                    return "TUTO6";
                case 6:
                    return "TUTO7";
            }
            return null;
        }
    }

	public boolean isFromMain() {
		return fromMain;
	}

	public void setFromMain(boolean fromMain) {
		this.fromMain = fromMain;
	}


}

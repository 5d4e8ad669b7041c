/*
 * Stacks a pager, which fills the remaining height, above a 56 dp white bar of equal-width tabs.
 * The setters only store values until build(), which recreates the tabs from tabText, gives the
 * pager a FragmentListAdapter and selects defaultPage. A setter called after build() therefore
 * takes effect only on the next build(). setCurrentPage and the pager's page-change listener both
 * end in selectTab, which recolours every tab, so the highlight follows the page whichever way the
 * page changed.
 */
package com.normeno.app.saas.widget.BottomNavigation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.normeno.app.saas.R;
import com.normeno.app.saas.widget.BottomNavigation.adapter.FragmentListAdapter;

import java.util.List;

/**
 * The main screen's pages over a bar of tabs (icon above text). The builder setters take the tab
 * texts, icons and fragments; build() makes the tabs and hands the fragments to the pager. Pages
 * change only through the tabs, not by swiping.
 */
public class BottomNavigation extends LinearLayout {

    /**
     * Lets a host take over a tab tap, for example to open another screen instead. With no
     * listener set, every tap switches the page.
     */
    public interface OnTabClickListener {
        /**
         * @return true when the click is handled here and the page must not change
         */
        boolean onTabClick(View view, int position);
    }

    private final CustomViewPager mViewPager;
    /** Holds the tab bar; hidden when a page needs the whole screen. */
    private final LinearLayout addContainerLayout;
    /**
     * These arrays start empty, so calling build() before setTabText makes no tabs, and
     * setCurrentPage then ignores every position.
     */
    private String[] tabText = new String[0];
    private int[] normalIcons = new int[0];
    private int[] selectIcons = new int[0];
    /**
     * Page i shows fragments.get(i) and tab i selects it, so this list has to line up with
     * tabText.
     */
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    /** Layout of the tabs; the app uses 1, icon above text, the only one built here. */
    private int mode = 1;
    /** Icon size in pixels. */
    private int iconSize;
    private OnTabClickListener onTabClickListener;
    /**
     * The index selected by build(). It is 0 unless set and is ignored when it falls outside the
     * tab range.
     */
    private int defaultPage;
    /**
     * Decides whether setCurrentPage animates the pager. It is false by default, so a tab tap
     * jumps straight to its page.
     */
    private boolean smoothScroll;

    public BottomNavigation(Context context) {
        this(context, null);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mViewPager = new CustomViewPager(context);
        // The pager needs an id so the fragment manager can attach the page fragments inside it.
        mViewPager.setId(View.generateViewId());
        mViewPager.setCanScroll(false);
        // A height of 0 with weight 1 gives the pager all the height left after the fixed 56 dp
        // bar.
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addContainerLayout = new LinearLayout(context);
        addContainerLayout.setOrientation(HORIZONTAL);
        addContainerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        addView(addContainerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)));
        // The default size is 24 dp in pixels, for example 72 px at density 3.0. setIconSize
        // replaces it with a raw pixel value.
        iconSize = dp(24);
        // Keeps the highlight in step with page changes made on the pager directly, for instance
        // through getmViewPager().
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    public BottomNavigation setTabText(String[] tabText) {
        this.tabText = tabText;
        return this;
    }

    public BottomNavigation setNormalIcons(int[] normalIcons) {
        this.normalIcons = normalIcons;
        return this;
    }

    public BottomNavigation setSelectIcons(int[] selectIcons) {
        this.selectIcons = selectIcons;
        return this;
    }

    public BottomNavigation setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        return this;
    }

    public BottomNavigation setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public BottomNavigation setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public BottomNavigation setIconSize(int iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    public BottomNavigation setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
        return this;
    }

    public BottomNavigation setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
        return this;
    }

    public BottomNavigation setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        return this;
    }

    public BottomNavigation build() {
        addContainerLayout.removeAllViews();
        // Builds one tab per entry in tabText. Width 0 with weight 1 shares the bar equally, so 4
        // tabs take a quarter each.
        for (int i = 0; i < tabText.length; i++) {
            addContainerLayout.addView(createTab(i), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // A limit equal to the tab count keeps every page alive once created. The max with 1
        // matches the pager's own minimum when there are no tabs.
        mViewPager.setOffscreenPageLimit(Math.max(1, tabText.length));
        mViewPager.setAdapter(new FragmentListAdapter(fragmentManager, fragments));
        // Runs after the adapter is set, so the pager has items to move to.
        setCurrentPage(defaultPage);
        return this;
    }

    private View createTab(final int position) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        tab.addView(icon, new LayoutParams(iconSize, iconSize));
        TextView text = new TextView(getContext());
        text.setText(tabText[position]);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        text.setGravity(Gravity.CENTER);
        tab.addView(text);
        tab.setOnClickListener(v -> {
            // A listener that returns true leaves both the page and the highlight unchanged.
            if (onTabClickListener == null || !onTabClickListener.onTabClick(v, position)) {
                setCurrentPage(position);
            }
        });
        return tab;
    }

    public void setCurrentPage(int position) {
        // Positions out of range are ignored, including any call made before build() has created
        // tabs.
        if (position < 0 || position >= tabText.length) {
            return;
        }
        mViewPager.setCurrentItem(position, smoothScroll);
        // Called here as well because setCurrentItem fires onPageSelected only when the page
        // really changes; selecting page 0 at start, for example, would otherwise leave every tab
        // unhighlighted.
        selectTab(position);
    }

    private void selectTab(int position) {
        // Child 0 of each tab is the icon and child 1 is the text, as createTab builds them.
        // normalIcons and selectIcons need an entry for every tab index.
        for (int i = 0; i < addContainerLayout.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) addContainerLayout.getChildAt(i);
            boolean selected = i == position;
            ((ImageView) tab.getChildAt(0)).setImageResource(selected ? selectIcons[i] : normalIcons[i]);
            ((TextView) tab.getChildAt(1)).setTextColor(ContextCompat.getColor(getContext(),
                    selected ? R.color.colorPrimary : R.color.text_color_666666));
        }
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    public int getCurrentPageIdx() {
        return mViewPager.getCurrentItem();
    }

    public View getAddContainerLayout() {
        return addContainerLayout;
    }

    /**
     * Converts dp to pixels by the display density and truncates the result, for example 56 dp at
     * density 2.75 gives 154.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}

// Stand-in for Fragmentation (me.yokeyword.fragmentation.SupportFragment), which no registry
// serves: an androidx Fragment that reports when it becomes visible/invisible to the user
// (resumed, not hidden, current page), handles the back key, and starts/pops fragments in its
// container through the FragmentManagers.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {

    private boolean supportVisible;

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    /** Back key; return true when consumed. By default the host activity handles it. */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /** The host activity's animator, when it is a SupportActivity. */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        if (getActivity() instanceof SupportActivity) {
            return ((SupportActivity) getActivity()).onCreateFragmentAnimator();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    private void updateVisible() {
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint();
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
    }

    /** Adds the fragment on top of this one in the same container, hiding this one. */
    public void start(ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        String tag = fragment.getClass().getName();
        FragmentAnimator animator = onCreateFragmentAnimator();
        FragmentManager fm = requireFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        if (animator != null) {
            ft.setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit());
        }
        ft.add(getId(), fragment, tag).hide(this).addToBackStack(tag).commitAllowingStateLoss();
    }

    /** Pops the top fragment of this fragment's own child stack. */
    public void popChild() {
        getChildFragmentManager().popBackStackImmediate();
    }

    static <T extends ISupportFragment> T findIn(FragmentManager fm, Class<T> fragmentClass) {
        Fragment fragment = fm.findFragmentByTag(fragmentClass.getName());
        if (fragmentClass.isInstance(fragment)) {
            return fragmentClass.cast(fragment);
        }
        for (Fragment f : fm.getFragments()) {
            if (fragmentClass.isInstance(f)) {
                return fragmentClass.cast(f);
            }
        }
        return null;
    }

    static void showHide(FragmentManager fm, Fragment show) {
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f != show && f instanceof ISupportFragment && f.getId() == show.getId()) {
                ft.hide(f);
            }
        }
        ft.show(show).commitAllowingStateLoss();
    }

    static ISupportFragment topOf(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ISupportFragment) {
                return (ISupportFragment) fragments.get(i);
            }
        }
        return null;
    }

    /** The fragment the user sees (resumed, not hidden, current page), latest first. */
    static ISupportFragment activeOf(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isResumed() && !f.isHidden() && f.getUserVisibleHint()) {
                return (ISupportFragment) f;
            }
        }
        return null;
    }
}

// Stand-in for Fragmentation (me.yokeyword.fragmentation.SupportActivity), which no registry
// serves: an AppCompatActivity that loads, finds, shows/hides and starts its fragments through the
// support FragmentManager (one back-stack entry per fragment, tagged with its class name) and hands
// the back key to the visible fragment first.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    /** The animator of the transactions this activity starts; subclasses may override it. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    /** Adds the first fragment into the container (no animation) and makes it current at once. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = (Fragment) toFragment;
        String tag = fragment.getClass().getName();
        fm.beginTransaction()
                .add(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /** The fragment of that class in this activity's FragmentManager, or null. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.findIn(getSupportFragmentManager(), fragmentClass);
    }

    /** Shows the given fragment and hides its siblings in the same container. */
    public void showHideFragment(ISupportFragment showFragment) {
        SupportFragment.showHide(getSupportFragmentManager(), (Fragment) showFragment);
    }

    /** The last fragment added to this activity's FragmentManager that is an ISupportFragment. */
    public ISupportFragment getTopFragment() {
        return SupportFragment.topOf(getSupportFragmentManager());
    }

    /** Pops the top fragment of this activity's back stack. */
    public void pop() {
        getSupportFragmentManager().popBackStackImmediate();
    }

    /** The back key after no visible fragment consumed it: pop while more than one is stacked, else finish. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    public void onBackPressed() {
        ISupportFragment active = SupportFragment.activeOf(getSupportFragmentManager());
        if (active != null && active.onBackPressedSupport()) {
            return;
        }
        onBackPressedSupport();
    }

}

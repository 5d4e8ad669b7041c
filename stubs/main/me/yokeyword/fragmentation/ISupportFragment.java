// Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry serves: the fragment
// side of its contract, with only the members the project calls.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {

    /** The fragment became visible to the user (resumed, not hidden, current page). */
    void onSupportVisible();

    /** The fragment stopped being visible to the user. */
    void onSupportInvisible();

    /** Back key: return true when the fragment consumed it. */
    boolean onBackPressedSupport();

    FragmentAnimator onCreateFragmentAnimator();
}

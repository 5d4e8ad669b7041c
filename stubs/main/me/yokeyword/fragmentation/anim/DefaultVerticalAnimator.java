// Stand-in for Fragmentation's me.yokeyword.fragmentation.anim.DefaultVerticalAnimator: the
// library's own vertical slide resources are not available, so it uses the framework's fades.
package me.yokeyword.fragmentation.anim;

public class DefaultVerticalAnimator extends FragmentAnimator {
    public DefaultVerticalAnimator() {
        super(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
    }
}

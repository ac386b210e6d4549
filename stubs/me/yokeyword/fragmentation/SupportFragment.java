// Stand-in for Fragmentation 1.x (me.yokeyword:fragmentation, not on Maven Central): the fragment base with
// the host activity in _mActivity, child fragments loaded, found and popped through the child
// FragmentManager, and a back-press hook.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class SupportFragment extends Fragment {

    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    /**
     * Back was pressed while this fragment is the active one.
     *
     * @return true when handled here; false passes it to the parent fragment, then the activity
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Adds the fragment to the child container as the root of the child back stack. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        getChildFragmentManager().beginTransaction()
                .add(containerId, toFragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Pops the top of the child back stack. */
    public void popChild() {
        getChildFragmentManager().popBackStack();
    }

    /** The fragment of this class in the same FragmentManager as this one, or null. */
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return findFragment(getFragmentManager(), fragmentClass);
    }

    /** The fragment of this class among this fragment's children, or null. */
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return findFragment(getChildFragmentManager(), fragmentClass);
    }

    @SuppressWarnings("unchecked")
    static <T extends SupportFragment> T findFragment(FragmentManager fragmentManager, Class<T> fragmentClass) {
        if (fragmentManager == null) {
            return null;
        }
        return (T) fragmentManager.findFragmentByTag(fragmentClass.getName());
    }
}

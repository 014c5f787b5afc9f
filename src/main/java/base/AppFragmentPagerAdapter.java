/*
 * A pager adapter over two parallel lists: the fragment and the title at the same index make one
 * page. addFragment appends both and notifies the pager. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page in front reaches resumed.
 */
package base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments added in order; only the page in front is resumed.
 */
public final class AppFragmentPagerAdapter<F extends Fragment> extends FragmentPagerAdapter {

    /**
     * mFragments and mTitles always grow together, so a page's title is at its own index.
     */
    private final List<F> mFragments = new ArrayList<>();
    private final List<CharSequence> mTitles = new ArrayList<>();

    public AppFragmentPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(F fragment) {
        addFragment(fragment, null);
    }

    public void addFragment(F fragment, CharSequence title) {
        mFragments.add(fragment);
        // A null title is stored as is and returned by getPageTitle.
        mTitles.add(title);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public F getItem(int position) {
        // There is no bounds check; the pager asks only for positions below getCount.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * The position of the first page of this fragment class, or -1.
     */
    public int indexOf(Class<? extends Fragment> clazz) {
        if (clazz == null) {
            return -1;
        }
        for (int i = 0; i < mFragments.size(); i++) {
            // Classes are compared by name, so only the exact class matches, not a subclass.
            if (clazz.getName().equals(mFragments.get(i).getClass().getName())) {
                return i;
            }
        }
        return -1;
    }
}

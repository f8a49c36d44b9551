/*
 * Backs a ViewPager2 with prebuilt fragments and a parallel list of tab titles. createFragment
 * hands back the stored instance instead of building a new one, so the two lists must stay the
 * same length and order.
 */
package app.ui.screens;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * The pages of a ViewPager2 and their tab titles.
 */
public class PageAdapter extends FragmentStateAdapter {
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();

    public PageAdapter(FragmentActivity activity) {
        super(activity);
    }

    public PageAdapter(Fragment fragment) {
        super(fragment);
    }

    /**
     * Replaces both lists by reference and does not notify the pager; changes made after attaching
     * need notifyDataSetChanged from the caller.
     */
    public void setPages(ArrayList<Fragment> pages, ArrayList<String> pageTitles) {
        fragments = pages;
        titles = pageTitles;
    }

    public void addPage(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}

/*
 * Supplies the ViewPager2 pages from a map that callers fill before the pager asks for them.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.HashMap;

/** The main screen's pages, by position. */
public class MainPagerAdapter extends FragmentStateAdapter {
  /**
   * Keys must be 0 to size minus one, because getItemCount is the map's size and the pager asks
   * for positions in that range.
   */
  public final HashMap<Integer, Fragment> pages = new HashMap<>();

  public MainPagerAdapter(FragmentActivity activity) {
    super(activity);
  }

  @Override
  public Fragment createFragment(int position) {
    return pages.get(position);
  }

  @Override
  public int getItemCount() {
    return pages.size();
  }
}

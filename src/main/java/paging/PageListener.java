package paging;

import androidx.viewpager2.widget.ViewPager2;

import com.elnerix.gvortex.GvrActivity;

/** A selected page (id 2) checks its tab and names itself in the toolbar. */
public class PageListener extends ViewPager2.OnPageChangeCallback {
  public static final String[] TITLES = {"Screen Recorder", "Games", "Setup"};

  public final GvrActivity activity;
  public final int id;

  public PageListener(GvrActivity activity, int id) {
    this.activity = activity;
    this.id = id;
  }

  @Override
  public void onPageSelected(int position) {
    activity.selectTab(position);
    activity.toolbarTitle.setText(TITLES[position]);
  }
}

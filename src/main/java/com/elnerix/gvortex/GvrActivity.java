/*
 * Hosts the main three-page screen. onCreate registers one receiver object for package and app
 * broadcasts and creates three result launchers. It fills a ViewPager2 adapter with fragments
 * keyed 0 to 2 and wires the tab buttons and a page listener. It also builds a Controller that
 * links this activity to an AppState, and that Controller becomes resultRegistry with the
 * launchers under codes 1111, 2222 and 3333. onResume sends the user to InitActivity whenever
 * ServerTime reads zero. selectTab keeps the three tabs in step, and startInitializer registers
 * the initializer's receiver before starting it.
 */
package com.elnerix.gvortex;

import adapter.MainPagerAdapter;

import anim.HideAnimationListener;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.viewpager2.widget.ViewPager2;

import base.BaseActivity;

import com.elnerix.gvortex.widget.ToggleLinearLayout;
import com.elnerix.gvortex.widget.ToggleTextView;

import control.Controller;

import core.Initializer;
import core.ServerTime;

import events.InitCallback;

import fragments.FirstPageFragment;
import fragments.SecondPageFragment;
import fragments.ThirdPageFragment;

import handlers.ActivityCallback;
import handlers.BackPressedCallback;
import handlers.ServerDateRunnable;

import paging.PageListener;

import receiver.EventReceiver;

import state.AppState;

import storage.KeyValueStore;

import java.util.Calendar;

public class GvrActivity extends BaseActivity implements InitCallback {

// ---------------------------------------------------------------------------------------------------------------------------------
//
// |- DECLARATIONS --------------------------------------------------------------------------------------------------------------|
//
// ---------------------------------------------------------------------------------------------------------------------------------

  public KeyValueStore preferences;
  /**
   * Assigned only near the end of onCreate, after the three launchers exist and just before they
   * are registered on it.
   */
  public Controller resultRegistry;
  public ActivityResultLauncher<Intent> firstResultLauncher;
  public ActivityResultLauncher<Intent> secondResultLauncher;
  public ActivityResultLauncher<Intent> thirdResultLauncher;

  public ViewPager2 pager;
  public MainPagerAdapter pagerAdapter;
  public TextView toolbarTitle;
  public TextView toolbarSubtitle;
  public TextView footerText;
  public ToggleLinearLayout firstTab;
  public ToggleLinearLayout secondTab;
  public ToggleLinearLayout thirdTab;

  public SecondPageFragment secondPageFragment;
  public ThirdPageFragment thirdPageFragment;

  public Initializer initializer;

  public static final int defaultTab = 0;
// ---------------------------------------------------------------------------------------------------------------------------------
//
// |- CREATION LIFECYCLE --------------------------------------------------------------------------------------------------------|
//
// ---------------------------------------------------------------------------------------------------------------------------------
  public final void startInitializer(int by) {
    // One Initializer is created lazily and reused on later calls, with this activity as both its
    // context and its callback.
    if (initializer == null) initializer = new Initializer(this, this);
    // mode is set before start, so start sees the value passed in by.
    initializer.mode = by;
    IntentFilter intentFilter = new IntentFilter("axcore.broadcast.INITIALIZER");
    Context context = initializer.context;
    EventReceiver receiver = initializer.receiver;
    // The receiver stays registered after a successful start. It is unregistered here only when
    // start throws.
    context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    try {
      initializer.start(new HideAnimationListener(initializer));
    } catch (Exception e) {
      context.unregisterReceiver(receiver);
    }
    // preferences is copied to the initializer only after start returns or fails.
    initializer.preferences = preferences;
  }

  /**
   * Checks the tab at index 0 to 2 and unchecks the other two. On every tab, the label at child
   * position 1 is shown only on the checked tab. Any other index returns before any view is
   * touched, so selectTab(3) changes nothing.
   */
  public final void selectTab(int index) {
    ToggleLinearLayout[] tabs = new ToggleLinearLayout[] {firstTab, secondTab, thirdTab};
    ToggleLinearLayout selectedTab = switch (index) {
      case 0 -> firstTab;
      case 1 -> secondTab;
      case 2 -> thirdTab;
      default -> null;
    };

    if (selectedTab == null) return;

    for (int i = 0; i < tabs.length; i++) {
      ToggleLinearLayout tab = tabs[i];
      tab.setChecked(tab == selectedTab ? true : false);
      // The cast throws ClassCastException if a tab's second child is not a ToggleTextView.
      ToggleTextView tabTitle = (ToggleTextView) tab.getChildAt(1);
      tabTitle.setVisibility(tab == selectedTab ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    Toast.makeText(this, "MODSHARE.EXAMPLE", Toast.LENGTH_LONG).show();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gvr);

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
    intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
    // Package broadcasts carry a package: URI, so without this data scheme the filter would match
    // none of them.
    intentFilter.addDataScheme("package");
    registerReceiver(packageReceiver, intentFilter);

    IntentFilter toastFilter = new IntentFilter();
    toastFilter.addAction("gvr.broadcast.TOAST");
    toastFilter.addAction("axcore.broadcast.MODULES");
    toastFilter.addAction("axcore.broadcast.PREFERENCES");
    // The same receiver object is registered a second time, for the app's own actions, and flagged
    // not exported so other apps cannot deliver them. The single unregisterReceiver call in
    // onDestroy removes both registrations.
    registerReceiver(packageReceiver, toastFilter, Context.RECEIVER_NOT_EXPORTED);

    // registerForActivityResult has to run before the activity reaches STARTED, which is why all
    // three launchers are created in onCreate. Each ActivityCallback carries its index, 0 to 2.
    firstResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityCallback(this, 0));
    secondResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityCallback(this, 1));
    thirdResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityCallback(this, 2));

    toolbarTitle = findViewById(R.id.toolbarTitle);
    // Both fields point to one TextView, so text set through toolbarSubtitle replaces the title.
    toolbarSubtitle = toolbarTitle;
    pager = findViewById(R.id.pager);
    footerText = findViewById(R.id.appTitle);
    firstTab = findViewById(R.id.tabButton0);
    secondTab = findViewById(R.id.tabButton1);
    thirdTab = findViewById(R.id.tabButton2);

    // The second and third fragments are also kept in fields, so the activity can reach those
    // exact page instances later.
    secondPageFragment = new SecondPageFragment();
    thirdPageFragment = new ThirdPageFragment();

    pagerAdapter = new MainPagerAdapter(this);
    pagerAdapter.pages.put(0, new FirstPageFragment());
    pagerAdapter.pages.put(1, secondPageFragment);
    pagerAdapter.pages.put(2, thirdPageFragment);

    pager.setAdapter(pagerAdapter);

    Controller registry = new Controller(1);
    registry.host = this;
    AppState appState = new AppState(this);
    registry.delegate = appState;
    long serverTime = ServerTime.get();
    // The server time is read now and handed to ServerDateRunnable, which runs 100 ms later on the
    // main thread.
    new Handler().postDelayed(new ServerDateRunnable(registry, serverTime, 2), 100L);

    // Day stamp made of the year followed by the day of the year
    int today = Integer.parseInt(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))
        .concat(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR))));
    KeyValueStore statePreferences = appState.preferences;
    // The stamp joins the digits of the year and the day of the year, so days 5 and 45 give the
    // year's digits followed by "5" and "45". The stored default is 0, so the first run always
    // updates. The new stamp is written before update runs, so a later onCreate on the same day
    // skips it. The cast throws if the stored value is not an Integer.
    if ((Integer) statePreferences.get(0, "today") != today) {
      statePreferences.put(today, "today");
      appState.client.update(150, true);
    }
    // This jump happens before the page listener exists, so the listener is not told of it.
    if (!appState.config.isConfigured()) {
      pager.setCurrentItem(2);
    }
    resultRegistry = registry;

    resultRegistry.registerLauncher(3333, thirdResultLauncher);
    resultRegistry.registerLauncher(1111, firstResultLauncher);
    resultRegistry.registerLauncher(2222, secondResultLauncher);

    BackPressedCallback onBackPressedCallback = new BackPressedCallback(this);
    // Adding with this activity as lifecycle owner removes the callback automatically when the
    // activity is destroyed.
    getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    // Indices 3 to 5 are distinct from the 0 to 2 used for the result callbacks, so one
    // ActivityCallback class handles both tab checks and results, chosen by index.
    firstTab.setOnCheckedChangeListener(new ActivityCallback(this, 3));
    secondTab.setOnCheckedChangeListener(new ActivityCallback(this, 4));
    thirdTab.setOnCheckedChangeListener(new ActivityCallback(this, 5));

    pager.registerOnPageChangeCallback(new PageListener(this, 2));

    // Page 1 is set once the listener is attached, so the listener is notified. This overrides the
    // earlier jump to page 2.
    pager.setCurrentItem(1);
    // the page listener, registered only now, sees the setup page come first until the app is configured
    if (!appState.config.isConfigured()) pager.setCurrentItem(2);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // A zero server time means none has been obtained yet. finish removes this screen, so back
    // does not return to it from InitActivity.
    if (ServerTime.get() == 0L) {
      startActivity(new Intent(this, InitActivity.class));
      finish();
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    unregisterReceiver(packageReceiver);
    // Clearing the adapter drops the pager's hold on the adapter and its fragment map.
    pager.setAdapter(null);
  }

  /**
   * Field initializers run in the constructor, before onCreate, so the receiver already exists
   * when onCreate registers it.
   */
  public final EventReceiver packageReceiver = new EventReceiver(this, 1);
}

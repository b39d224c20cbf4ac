/*
 * Shows the signed-in user's name and mobile number in the drawer header and wires the search,
 * menu and banner buttons. Every drawer selection goes through displaySelectedScreen, which either
 * replaces the fragment in fragment_container or starts another screen. onCreate inflates the
 * binding and loads preferences before calling initView, because the header text is read from
 * myPreferences. Each onStart checks connectivity but only warns with a toast, so nothing is
 * blocked while offline. Each creation also logs the digests of the app's signing certificates.
 */
package com.fenvalin.movies;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.fenvalin.movies.base.BaseActivity;
import com.fenvalin.movies.databinding.ActivityMainBinding;
import com.fenvalin.movies.ui.BuyPlanActivity;
import com.fenvalin.movies.ui.ContactUsActivity;
import com.fenvalin.movies.ui.SearchActivity;
import com.fenvalin.movies.ui.auth.LoginActivity;
import com.fenvalin.movies.ui.fragment.DashboardFragment;
import com.fenvalin.movies.ui.fragment.MoreFragment;
import com.fenvalin.movies.ui.fragment.NewAndTrendingFragment;
import com.fenvalin.movies.ui.fragment.UpcomingFragment;
import com.fenvalin.movies.ui.legal.LegalActivity;
import com.fenvalin.movies.utils.DeviceUtils;
import com.fenvalin.movies.utils.MyPreferences;

import java.security.MessageDigest;

/**
 * Home screen built around a navigation drawer. The dashboard fragment is shown on creation; the
 * upcoming, new and trending and more entries swap their fragments in the same way, and the other
 * drawer entries start activities or a share chooser.
 */
public class MainActivity extends BaseActivity
  implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

  private MyPreferences myPreferences;
  private ActivityMainBinding binding;
  public View header;
  public TextView name;
  public TextView number;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivityMainBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    // Must be fetched before initView, which reads the username and mobile number from it.
    myPreferences = MyPreferences.getPreferences(this);
    initView();
    printHashKey(this);
  }

  @SuppressLint("SetTextI18n")
  private void initView() {
    // The header is the drawer's first header view, at index 0. Its name and number views are kept
    // in public fields.
    header = binding.navigationView.getHeaderView(0);
    name = header.findViewById(R.id.name);
    number = header.findViewById(R.id.number);

    name.setText(myPreferences.getUsername());
    number.setText(myPreferences.getMobileNumber());

    // The banner text opens the plan purchase screen, the same target as the subscription drawer
    // entry.
    binding.textView.setOnClickListener(
      v -> startActivity(new Intent(getApplicationContext(), BuyPlanActivity.class)));

    binding.searchBtn.setOnClickListener(this);
    binding.navBtn.setOnClickListener(this);
    binding.navigationView.setNavigationItemSelectedListener(this);

    // No toolbar is passed, so this toggle only follows drawer events for logging and state. The
    // drawer itself is opened by navBtn in onClick.
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
      this,
      binding.drawerLayout,
      null,
      R.string.navigation_drawer_open,
      R.string.navigation_drawer_close) {
      @Override
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        Log.v("Drawer", "Drawer Opened");
      }

      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        Log.v("Drawer", "Drawer Closed");
      }
    };

    binding.drawerLayout.addDrawerListener(toggle);
    // Posted so that syncState runs after the drawer has been laid out and its open or closed
    // state is known.
    binding.drawerLayout.post(toggle::syncState);

    // Runs after layout and sets the drawer's width. The width in dp is the screen width in px
    // divided by density, minus 56, capped at 320. For example, 1080 px at density 3.0 gives
    // 360 - 56 = 304 dp.
    binding.navigationView.post(() -> {
      Resources r = getResources();
      DisplayMetrics displayMetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      float maxWidth = (displayMetrics.widthPixels / r.getDisplayMetrics().density) - 56;
      float width = Math.min(maxWidth, 320);
      binding.navigationView.getLayoutParams().width = (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, width, r.getDisplayMetrics());
      binding.navigationView.requestLayout();
    });
    // Loads the dashboard on first show. This call also closes the drawer, which is still closed
    // at this point.
    displaySelectedScreen(R.id.nav_dashboard);
  }

  /**
   * Computes a SHA digest of each signing certificate of this package and logs it in Base64, one
   * log line per signature. Any failure, such as a missing package or algorithm, is logged and
   * swallowed, so it never stops onCreate.
   */
  public static void printHashKey(Context pContext) {
    try {
      PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(),
        PackageManager.GET_SIGNATURES);
      for (Signature signature : info.signatures) {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        // Base64.DEFAULT wraps long output and ends the encoded text with a newline, so each
        // logged key ends with a line break.
        String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
        Log.i("MainActivity", "printHashKey() Hash Key: " + hashKey);
      }
    } catch (Exception e) {
      Log.e("MainActivity", "printHashKey()", e);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Runs on every start, including a return from another screen, so the toast can appear again
    // each time while offline.
    checkNetwork();
  }

  private void checkNetwork() {
    if (!DeviceUtils.isNetworkAvailable(this)) {
      DeviceUtils.showToastMessage(this, "No connection available");
    }
  }

  /**
   * nav_dashboard, nav_upcoming, nav_new_and_trending and nav_more produce a fragment. Other known
   * ids start an activity or the share chooser, and an unknown id only closes the drawer.
   */
  private void displaySelectedScreen(int id) {
    Fragment fragment = null;
    switch (id) {
      case R.id.nav_dashboard:
        fragment = new DashboardFragment();
        break;
      case R.id.nav_subscription:
        startActivity(new Intent(getApplicationContext(), BuyPlanActivity.class));
        break;
      case R.id.nav_upcoming:
        fragment = new UpcomingFragment();
        break;
      case R.id.nav_new_and_trending:
        fragment = new NewAndTrendingFragment();
        break;
      case R.id.nav_more:
        fragment = new MoreFragment();
        break;
      case R.id.nav_share:
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Enjoy latest movies, web-series, short films and many more from "
          + getString(R.string.app_name)
          + "\nYou can download the application by using below link"
          + "\nhttps://play.google.com/store/apps/details?id="
          + getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share"));
        break;
      case R.id.nav_legal:
        startActivity(new Intent(getApplicationContext(), LegalActivity.class));
        break;
      case R.id.nav_contact_us:
        startActivity(new Intent(getApplicationContext(), ContactUsActivity.class));
        break;
      // finish removes this screen, so pressing back on the login screen does not return here.
      case R.id.nav_logout:
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
        break;
    }

    // Only the four fragment entries reach here with a fragment, and replace drops whatever was in
    // the container. The transaction is not added to the back stack, so back leaves the activity
    // instead of returning to the previous tab.
    if (fragment != null) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.replace(R.id.fragment_container, fragment);
      ft.commit();
    }
    // Runs for every id, including unknown ids and entries that started another screen.
    binding.drawerLayout.closeDrawer(Gravity.START);
  }

  @Override
  public void onClick(View v) {
    // Only navBtn and searchBtn register this listener, in initView, so any other id is ignored.
    int id = v.getId();
    if (id == R.id.navBtn){
      binding.drawerLayout.openDrawer(Gravity.START);
    }else if (id == R.id.searchBtn){
      startActivity(new Intent(getApplicationContext(), SearchActivity.class));
    }
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    Log.v("onNavigation", "=" + item.getTitle());
    displaySelectedScreen(item.getItemId());
    // Returning false means the tapped item is not shown as selected in the drawer.
    return false;
  }
}

/*
 * Hosts the signed-in screen: a toolbar with a side drawer, a bottom navigation bar and a frame
 * whose fragment is swapped on each menu choice. Both menus route through setFragment, and most
 * side entries also move the bottom selection so the two stay aligned, while reports and sessions
 * open separate activities instead. Logout marks the saved login as logged out and returns to
 * LoginActivity, which then prefills the form rather than restoring the session. The drawer header
 * shows the saved username and an image fetched in the background, and the back key is handed to
 * certain fragments first.
 */
package com.evtavex.vertex.vertexfxbackendmobile;

import Utilities.Constants;
import Utilities.HttpClientService;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavex.vertex.Reports.Activities.ReportsActivity;
import com.evtavex.vertex.Sessions.SessionsActivity;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private BottomNavigationView bottom_navigationView;
    private NavigationView side_navigationView;
    private DrawerLayout drawer;
    private ImageView sideNavImageView;
    private Handler handler;
    private Runnable runnable;

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    /**
     * Each tap builds a new fragment instance, so the replaced one's state is not kept; returning
     * true marks the tapped item selected, and unknown ids return false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mBottomOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.bottom_navigation_accounts:
                    setFragment(new AccountFragment());
                    return true;
                case R.id.bottom_navigation_live_transactions:
                    side_navigationView.setCheckedItem(R.id.bottom_navigation_live_transactions);
                    setFragment(new LiveTransactionsFragment());
                    return true;
                case R.id.bottom_navigation_settled_status:
                    side_navigationView.setCheckedItem(R.id.side_navigation_settled_status);
                    setFragment(new SettledStatusFragment());
                    return true;
                case R.id.bottom_navigation_floating_status:
                    side_navigationView.setCheckedItem(R.id.side_navigation_floating_status);
                    setFragment(new FloatingStatusFragment());
                    return true;
                case R.id.bottom_navigation_money_management:
                    side_navigationView.setCheckedItem(R.id.side_navigation_money_management);
                    setFragment(new MoneyManagementFragment());
                    return true;
            }
            return false;
        }
    };

    /**
     * Quotes and About have no bottom entry, so they only call setSelected(false) on the bottom
     * bar; the other fragment entries select the matching bottom item.
     */
    private NavigationView.OnNavigationItemSelectedListener mSideOnNavigationItemSelectedListener =
            new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    int id = item.getItemId();
                    if (id == R.id.side_navigation_quotes) {
                        bottom_navigationView.setSelected(false);
                        setFragment(new QuotesFragment());
                    } else if (id == R.id.side_navigation_money_management) {
                        bottom_navigationView.setSelectedItemId(R.id.bottom_navigation_money_management);
                        setFragment(new MoneyManagementFragment());
                    } else if (id == R.id.side_navigation_floating_status) {
                        bottom_navigationView.setSelectedItemId(R.id.bottom_navigation_floating_status);
                        setFragment(new FloatingStatusFragment());
                    } else if (id == R.id.side_navigation_settled_status) {
                        bottom_navigationView.setSelectedItemId(R.id.bottom_navigation_settled_status);
                        setFragment(new SettledStatusFragment());
                    } else if (id == R.id.side_navigation_about) {
                        bottom_navigationView.setSelected(false);
                        setFragment(new AboutFragment());
                    } else if (id == R.id.side_navigation_reports) {
                        startActivityReports();
                    } else if (id == R.id.side_navigation_sessions) {
                        startSessions();
                    } else if (id == R.id.side_navigation_logout) {
                        // Only loggedOut is changed; saveLogin and the stored credentials stay,
                        // which is why LoginActivity fills the form instead of skipping it.
                        SharedPreferences loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
                        SharedPreferences.Editor loginPrefsEditor = loginPreferences.edit();
                        loginPrefsEditor.putBoolean("loggedOut", true);
                        loginPrefsEditor.commit();
                        Constants.resetSelectedServer();
                        Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(loginIntent);
                        // finish() removes this screen so pressing back on the login form cannot
                        // reach it.
                        finish();
                    }
                    // The drawer closes after every choice, and true is returned even for ids that
                    // matched no branch.
                    drawer.closeDrawer(GravityCompat.START);
                    return true;
                }
            };

    private void startSessions() {
        startActivity(new Intent(MainActivity.this, SessionsActivity.class));
    }

    private void startActivityReports() {
        startActivity(new Intent(MainActivity.this, ReportsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toggle icon match the drawer's current open or closed state.
        toggle.syncState();

        bottom_navigationView = (BottomNavigationView) findViewById(R.id.navigation);
        bottom_navigationView.setOnNavigationItemSelectedListener(mBottomOnNavigationItemSelectedListener);

        side_navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = side_navigationView.getHeaderView(0);
        sideNavImageView = (ImageView) headerView.findViewById(R.id.side_nav_imageView);
        TextView sideNavTitle = (TextView) headerView.findViewById(R.id.side_nav_username);
        // The header image loads off the UI thread; the username comes from the login preferences
        // written before navigating here.
        new GetImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        SharedPreferences loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        sideNavTitle.setText(loginPreferences.getString("username", ""));
        side_navigationView.setNavigationItemSelectedListener(mSideOnNavigationItemSelectedListener);

        // setNavigationBarColor exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window activityWindow = getWindow(); //Getting Activity Window instance.
            activityWindow.setNavigationBarColor(getResources().getColor(R.color.gold));  //Setting color of navigation bar through code.

        }
        // Accounts is the starting fragment on every creation, including a recreation after a
        // configuration change.
        setFragment(new AccountFragment());
    }

    private void setFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the frame holds; the transaction is not added to the
        // back stack, so back does not undo it.
        transaction.replace(R.id.main_frame, fragment);
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pending callbacks are cancelled only when both the handler and the runnable exist.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is never handled by the activity directly; tellFragments decides per fragment.
        tellFragments();
    }

    /**
     * Tells the fragments that the back button has been pressed
     */
    private void tellFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Each fragment of the five form types gets its own onBackPressed; every other fragment,
        // null included, triggers the default back once, so several such fragments mean several
        // calls, and an empty list means back does nothing.
        for (Fragment f : fragments) {
            if (f != null && f instanceof CreateClientFragment)
                ((CreateClientFragment) f).onBackPressed();
            else if (f != null && f instanceof CreateAccountFragment)
                ((CreateAccountFragment) f).onBackPressed();
            else if (f != null && f instanceof CreateGroupFragment)
                ((CreateGroupFragment) f).onBackPressed();
            else if (f != null && f instanceof CreateOfficeFragment)
                ((CreateOfficeFragment) f).onBackPressed();
            else if (f != null && f instanceof BroadcastMessageFragment)
                ((BroadcastMessageFragment) f).onBackPressed();
            else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Downloads the drawer header image through HttpClientService; any exception is swallowed and
     * null returned, so the header image is left as it was.
     */
    private class GetImageTask extends AsyncTask<String, Void, ByteArrayOutputStream> {
        @Override
        protected ByteArrayOutputStream doInBackground(String... params) {
            ByteArrayOutputStream out = null;
            try {
                HttpClientService httpClientService = new HttpClientService();
                out = httpClientService.getAboutImage();
            } catch (Exception e) {
            }
            return out;
        }

        @Override
        protected void onPostExecute(ByteArrayOutputStream out) {
            super.onPostExecute(out);
            if (out != null) {
                byte[] data = out.toByteArray();
                // decodeByteArray returns null for data it cannot decode, which clears the image
                // view.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                sideNavImageView.setImageBitmap(bitmap);
            }
        }
    }
}

// Stand-in for androidx.appcompat.app.AppCompatActivity (not served): an android.app.Activity that
// owns a FragmentManager and moves its fragments along with its own lifecycle, and that takes
// AppCompatDelegate's night mode into its configuration's uiMode before its views are built.
package androidx.appcompat.app;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    private final FragmentManager fragmentManager = new FragmentManager(this);
    private int themeId;

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(themeId = resid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.applyNightMode(this, themeId);
        super.onCreate(savedInstanceState);
        fragmentManager.dispatchState(FragmentManager.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.dispatchState(FragmentManager.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.dispatchState(FragmentManager.RESUMED);
    }

    @Override
    protected void onPause() {
        fragmentManager.dispatchState(FragmentManager.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragmentManager.dispatchState(FragmentManager.VIEW_CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragmentManager.dispatchState(FragmentManager.INITIALIZING);
        AppCompatDelegate.removeActivity(this);
        super.onDestroy();
    }
}

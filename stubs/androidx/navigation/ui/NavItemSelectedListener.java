// Stand-in for the item listener androidx.navigation.ui.NavigationUI sets on a NavigationBarView
// (not served): choosing an item navigates to the destination with the item's id.
package androidx.navigation.ui;

import android.view.MenuItem;

import androidx.navigation.NavController;

import com.google.android.material.navigation.NavigationBarView;

public final class NavItemSelectedListener implements NavigationBarView.OnItemSelectedListener {

    public final NavController navController;

    public NavItemSelectedListener(NavController navController) {
        this.navController = navController;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return navController.navigate(item.getItemId());
    }
}

/*
 * Keeps a navigation bar's checked item in step with the current navigation destination. The bar
 * is held only weakly, so this listener does not keep a discarded view alive. On each destination
 * change it checks the items that match, and once the view has been collected it unregisters
 * itself from the controller's listener list.
 */
package app.nav.menu;

import android.view.Menu;
import android.view.MenuItem;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.ui.NavigationUI;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

import com.google.android.material.navigation.NavigationBarView;

public final class NavigationMenuUpdater implements NavController.OnDestinationChangedListener {
   /**
    * Weak so that the bar can be collected while this listener is still registered.
    */
   public final WeakReference viewRef;
   public final NavController navController;

   public NavigationMenuUpdater(WeakReference viewRef, NavController navController) {
      this.viewRef = viewRef;
      this.navController = navController;
   }

   @Override
   public final void onDestinationChanged(NavController controller, NavDestination destination) {
      Intrinsics.checkNotNullParameter(controller, "controller");
      Intrinsics.checkNotNullParameter(destination, "destination");
      NavigationBarView view = (NavigationBarView)this.viewRef.get();
      if (view == null) {
         // The view is gone, so stop listening for destination changes
         this.navController.onDestinationChangedListeners.remove(this);
      } else {
         Menu menu = view.getMenu();
         Intrinsics.checkNotNullExpressionValue(menu, "view.menu");
         int n = menu.size();

         // Items that do not match are left as they are; only matches get setChecked(true).
         for(int i = 0; i < n; ++i) {
            MenuItem item = menu.getItem(i);
            if (item == null) {
               throw new IllegalStateException("getItem(index) must not be null");
            }

            // A match means the item's id equals the destination's id or the id of one of its
            // parent graphs.
            if (NavigationUI.matchDestination(destination, item.getItemId())) {
               item.setChecked(true);
            }
         }
      }

   }
}

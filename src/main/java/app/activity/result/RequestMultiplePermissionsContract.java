/*
 * Asks for a batch of runtime permissions and returns a map from each permission name to whether
 * it was granted. The activity result launcher calls getSynchronousResult first, and only if it
 * returns null does it build the request intent with createIntent and later decode the reply with
 * parseResult. The request intent and the reply share one extra key for the names, so that key
 * must stay the same in both methods. A request whose permissions are all held already, or an
 * empty request, finishes without launching anything.
 */
package app.activity.result;

import android.app.Activity;
import android.content.Intent;

import android.content.Context;
import android.content.pm.PackageManager;
import androidx.activity.result.contract.ActivityResultContract;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RequestMultiplePermissionsContract extends ActivityResultContract {
   @Override
   public final SynchronousResult getSynchronousResult(Context context, Object input) {
      // The input must be a String array; any other type throws ClassCastException here.
      String[] permissions = (String[]) input;
      Intrinsics.checkNotNullParameter(context, "context");
      // An empty request skips the check and returns an empty map at once.
      if (permissions.length != 0) {
         boolean allGranted = true;
         // The scan stops at the first permission not held, since one miss is enough to need the
         // dialog.
         for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
               allGranted = false;
               break;
            }
         }

         if (allGranted) {
            // Sizes the map so every name fits without rehashing, with a floor of 16, so a small
            // request such as three names still gets capacity 16.
            int capacity = MapsKt.mapCapacity(permissions.length);
            Map result = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
            for (String permission : permissions) {
               result.put(permission, Boolean.TRUE);
            }

            return new SynchronousResult(result);
         }

         // Null tells the launcher that no shortcut applies and the request must go through
         // createIntent.
         return null;
      }

      return new SynchronousResult(MapsKt.emptyMap());
   }

   @Override
   public final Object parseResult(Intent intent, int resultCode) {
      Map result = MapsKt.emptyMap();
      // Any code but RESULT_OK, or no intent, gives an empty map.
      if (resultCode == Activity.RESULT_OK && intent != null) {
         // The reply carries names and grant codes as two parallel arrays, matched by position.
         String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
         int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
         // If either array is missing, the empty map set above is returned.
         if (grantResults != null && permissions != null) {
            ArrayList grantedList = new ArrayList<>(grantResults.length);
            for (int grantResult : grantResults) {
               grantedList.add(Boolean.valueOf(grantResult == PackageManager.PERMISSION_GRANTED));
            }

            // Null names are skipped before pairing.
            ArrayList permissionList = new ArrayList<>();
            for (String permission : permissions) {
               if (permission != null) {
                  permissionList.add(permission);
               }
            }

            // Pair each remaining permission with its grant result
            Iterator permissionIterator = permissionList.iterator();
            Iterator grantedIterator = grantedList.iterator();
            // The pair list is sized to the shorter of the two lists, since pairing stops there.
            ArrayList pairs = new ArrayList<>(Math.min(CollectionsKt.collectionSizeOrDefault(permissionList, 10), CollectionsKt.collectionSizeOrDefault(grantedList, 10)));
            // Pairs by position until either list runs out, so three names with two codes give two
            // entries.
            while (permissionIterator.hasNext() && grantedIterator.hasNext()) {
               Object permission = permissionIterator.next();
               Object granted = grantedIterator.next();
               pairs.add(new Pair(permission, granted));
            }

            // If a name appears twice, the later pair wins in the map.
            result = MapsKt.toMap(pairs);
         }
      }

      return result;
   }

   @Override
   public final Intent createIntent(Context context, Object input) {
      String[] permissions = (String[]) input;
      Intrinsics.checkNotNullParameter(context, "context");
      // The permission names go out under the same extra key that parseResult reads back.
      Intent intent = (new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
      Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
      return intent;
   }

   protected RequestMultiplePermissionsContract() {
      super(null);
   }
}

/*
 * Launches any caller-built intent for a result and hands back the result code together with the
 * returned data. No synchronous shortcut is given, so every launch really starts the target
 * activity.
 */
package app.activity.result;

import android.content.Intent;

import android.content.Context;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

import kotlin.jvm.internal.Intrinsics;

public final class StartActivityForResultContract extends ActivityResultContract {
   @Override
   public final Object parseResult(Intent intent, int resultCode) {
      return new ActivityResult(intent, resultCode);
   }

   @Override
   public final Intent createIntent(Context context, Object input) {
      // The input must already be an Intent; it is passed on unchanged.
      Intent intent = (Intent) input;
      Intrinsics.checkNotNullParameter(context, "context");
      return intent;
   }

   protected StartActivityForResultContract() {
      super(null);
   }
}

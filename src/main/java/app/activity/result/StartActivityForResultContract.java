package app.activity.result;

import android.content.Intent;

import android.content.Context;
import androidx.activity.result.b_2;

import base.ResultContract;

import checks.ParameterChecks;

/**
 * Passes the caller's intent through unchanged. The result wraps whatever intent and result code
 * come back, with neither checked.
 */
public final class StartActivityForResultContract extends ResultContract {
   @Override
   public final Object parseResult(Intent intent, int resultCode) {
      return new b_2(intent, resultCode);
   }

   @Override
   public final Intent createIntent(Context context, Object input) {
      Intent intent = (Intent) input;
      ParameterChecks.checkNotNullParameter(context, "context");
      return intent;
   }

   protected StartActivityForResultContract() {
      super(null);
   }
}

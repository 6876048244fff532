// Stand-in for androidx.fragment.app.FragmentContainerView (not served): a FrameLayout holding
// fragment views. Inflated with android:name in an AppCompatActivity, it creates that fragment
// (handing it the attributes through onInflate) and adds it to the activity's FragmentManager with
// itself as the container.
package androidx.fragment.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public class FragmentContainerView extends FrameLayout {

    public FragmentContainerView(Context context) {
        super(context);
    }

    public FragmentContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String name = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
        Context host = context;
        while (!(host instanceof AppCompatActivity) && host instanceof ContextWrapper) {
            host = ((ContextWrapper) host).getBaseContext();
        }
        if (name != null && host instanceof AppCompatActivity) {
            Fragment fragment = Fragment.instantiate(name);
            fragment.onInflate(context, attrs, null);
            ((AppCompatActivity) host).getSupportFragmentManager().beginTransaction().add(getId(), fragment).commit();
        }
    }
}

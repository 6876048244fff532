// Stand-in for androidx.navigation.fragment.NavHostFragment (not served): the fragment in which the
// destinations of a navigation graph are shown. Its graph is the app:navGraph resource of the
// FragmentContainerView it is inflated from; on create its controller reads the graph and shows the
// start destination in the host's own container view.
package androidx.navigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

public class NavHostFragment extends Fragment {

    public NavController navHostController;

    private int graphResId;
    private final int containerId = View.generateViewId();

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        graphResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "navGraph", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navHostController = new NavController(requireContext(), getParentFragmentManager(), containerId, graphResId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout destinationContainer = new FrameLayout(inflater.getContext());
        destinationContainer.setId(containerId);
        return destinationContainer;
    }
}

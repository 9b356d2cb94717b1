package lf.com.shopmall.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Common base of the tab fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * Shows the text of msg briefly. Does nothing once the fragment has left its activity (an
     * answer arriving after the tab was closed).
     */
    public void showToast(Object msg) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), String.valueOf(msg), Toast.LENGTH_SHORT).show();
    }
}

/* Stand-in for QMUI's arch QMUIFragment (not served): an androidx Fragment whose view comes from
 * onCreateView() and which reports onViewCreated(View). */
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class QMUIFragment extends Fragment {

    /**
     * Builds this fragment's root view.
     */
    protected abstract View onCreateView();

    /**
     * Called once the root view from onCreateView() has been created.
     */
    protected void onViewCreated(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns onCreateView() as it is; QMUI instead wraps the view in its swipe-back layout.
        return onCreateView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }
}

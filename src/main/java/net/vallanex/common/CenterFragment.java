/*
 * Placeholder container that inflates fragment_center and loads one content fragment, supplied
 * through newInstance or setContent, as the root of its center_fragment_layout container.
 */
package net.vallanex.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.vallanex.R;

/**
 * 占位的容器
 */
public class CenterFragment extends BaseFragment2 {

    /**
     * Must be set before the first onCreateView; it is null after the fragment is recreated.
     */
    private BaseFragment2 content;

    public static CenterFragment newInstance(BaseFragment2 content) {
        CenterFragment f = new CenterFragment();
        f.setContent(content);
        return f;
    }

    public void setContent(BaseFragment2 content) {
        this.content = content;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_center, container, false);
        // Skips loading when no content is set or a child of the same class already exists, so
        // recreating the view does not stack a second copy.
        if (this.content != null && findChildFragment(this.content.getClass()) == null) {
            loadRootFragment(R.id.center_fragment_layout, this.content);
        }
        return view;
    }
}

// Stand-in for androidx.core's NestedScrollView: a FrameLayout that reports scroll changes to its listener.
package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * This stub has no touch or fling scrolling of its own, unlike the androidx NestedScrollView;
 * scroll changes come only from scrollTo or scrollBy calls.
 */
public class NestedScrollView extends FrameLayout {
    private OnScrollChangeListener listener;

    public NestedScrollView(Context context) { super(context); }

    public NestedScrollView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnScrollChangeListener(OnScrollChangeListener l) { listener = l; }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) listener.onScrollChange(this, l, t, oldl, oldt);
    }

    public interface OnScrollChangeListener {
        void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}

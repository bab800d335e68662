// Stand-in for the scroll listener of the "kale" common adapter library, which is not served here.
// onScrollDown: the list moved toward its end (dy > 0); onScrollUp: toward its start (dy < 0).
// onBottom: once when a scroll reaches the end of the list, or when a gesture ends there.
package kale.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    // onBottom already called for the scroll that is going on
    private boolean mBottomCalled;

    public abstract void onScrollUp();

    public abstract void onScrollDown();

    public abstract void onBottom();

    public abstract void onMoved(int dx, int dy);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        onMoved(dx, dy);
        if (dy > 0) {
            onScrollDown();
            if (isAtEnd(recyclerView)) {
                if (!mBottomCalled) {
                    mBottomCalled = true;
                    onBottom();
                }
            } else {
                mBottomCalled = false;
            }
        } else if (dy < 0) {
            onScrollUp();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (!mBottomCalled && isAtEnd(recyclerView)) {
                onBottom();
            }
            mBottomCalled = false;
        }
    }

    // The last item is laid out and ends within the list. (canScrollVertically is not used: it
    // misses a last item of no height, such as a footer set GONE.)
    private boolean isAtEnd(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View last = layoutManager.findViewByPosition(layoutManager.getItemCount() - 1);
        return last != null && layoutManager.getDecoratedBottom(last)
                <= recyclerView.getHeight() - recyclerView.getPaddingBottom();
    }
}

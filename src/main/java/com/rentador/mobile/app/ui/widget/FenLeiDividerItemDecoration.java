/*
 * Draws divider lines for a RecyclerView grid: getItemOffsets reserves mDividerSize pixels to the
 * right of and below every item, and onDraw paints those gaps light grey beneath the items.
 */
package com.rentador.mobile.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分类网格的分割线：每个格子右边和下边各一条，宽度为dividerDp
 */
public class FenLeiDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mDividerSize;

    public FenLeiDividerItemDecoration(Context context, int dividerDp) {
        // dp to pixels, rounded up so a thin line cannot round to 0: 1 dp at density 1.5 gives
        // ceil(1.5) = 2 px.
        mDividerSize = (int) Math.ceil(dividerDp * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(0xffdddddd);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mDividerSize, mDividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs mDividerSize past the item's bottom so it also fills the corner
            // square where the two strips meet.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mDividerSize,
                    child.getBottom() + mDividerSize, mPaint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mDividerSize, mPaint);
        }
    }
}

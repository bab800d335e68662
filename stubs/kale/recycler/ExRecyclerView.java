// Stand-in for the RecyclerView of the "kale" common adapter library, which is not served here:
// a support RecyclerView that can show one footer view after the last item (across all columns
// of a GridLayoutManager) and report taps on items to an AdapterView.OnItemClickListener.
package kale.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class ExRecyclerView extends RecyclerView {

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private View mFooterView;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public ExRecyclerView(Context context) {
        super(context);
    }

    public ExRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFooterView(View footerView) {
        mFooterView = footerView;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /** Called with (null, item view, adapter position, item id) when an item is tapped. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // the footer takes a whole row
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getAdapter().getItemViewType(position) == TYPE_FOOTER ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    /** The caller's adapter plus the footer as its last item. */
    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
            mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition, toPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount() + (mFooterView != null ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == mAdapter.getItemCount()) {
                return TYPE_FOOTER;
            }
            return mAdapter.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return mAdapter.onCreateViewHolder(parent, viewType);
            }
            // A holder frame that takes no room when the footer is GONE. A footer made VISIBLE
            // while its frame is in the list (at the end) is scrolled into view.
            FrameLayout frame = new FrameLayout(parent.getContext()) {
                @Override
                protected void onChildVisibilityChanged(View child, int oldVisibility, int newVisibility) {
                    super.onChildVisibilityChanged(child, oldVisibility, newVisibility);
                    if (newVisibility == VISIBLE && getParent() == ExRecyclerView.this) {
                        // at once, before a layout drops the frame, and with an offset, since a
                        // frame of no height at the end counts as already in view
                        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(
                                getAdapter().getItemCount() - 1, 0);
                    }
                }
            };
            frame.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(frame) {
            };
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (holder.getItemViewType() == TYPE_FOOTER) {
                // the one footer view goes into the frame being shown
                if (mFooterView.getParent() != holder.itemView) {
                    if (mFooterView.getParent() != null) {
                        ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
                    }
                    ((ViewGroup) holder.itemView).addView(mFooterView,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                return;
            }
            mAdapter.onBindViewHolder(holder, position);
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (pos != NO_POSITION) {
                            mOnItemClickListener.onItemClick(null, v, pos, holder.getItemId());
                        }
                    }
                });
            }
        }
    }
}

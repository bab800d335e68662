// Stand-in for the view holder of the "kale" common adapter library, which is not served here:
// finds the views of one item view and keeps them for the next lookup.
package kale.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    private final View mItemView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        mItemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mItemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }
}

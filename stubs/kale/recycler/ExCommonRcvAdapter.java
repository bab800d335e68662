// Stand-in for the RecyclerView adapter of the "kale" common adapter library, which is not served
// here: shows a List<T>, each row built by the AdapterItem that initItemView returns.
package kale.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kale.adapter.AdapterItem;
import kale.adapter.ViewHolder;

public abstract class ExCommonRcvAdapter<T> extends RecyclerView.Adapter<ExCommonRcvAdapter<T>.RcvViewHolder> {

    private List<T> mDataList;

    protected ExCommonRcvAdapter(List<T> data) {
        mDataList = data;
    }

    @NonNull
    protected abstract AdapterItem<T> initItemView(Object type);

    /** Shows the given list (it may be the list already held) and redraws. */
    public void updateData(List<T> data) {
        mDataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public RcvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterItem<T> item = initItemView(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
        return new RcvViewHolder(view, item);
    }

    @Override
    public void onBindViewHolder(RcvViewHolder holder, int position) {
        holder.mItem.initViews(holder.mHolder, mDataList.get(position), position);
    }

    public class RcvViewHolder extends RecyclerView.ViewHolder {

        private final AdapterItem<T> mItem;
        private final ViewHolder mHolder;

        RcvViewHolder(View itemView, AdapterItem<T> item) {
            super(itemView);
            mItem = item;
            mHolder = new ViewHolder(itemView);
        }
    }
}

// Stand-in for the adapter-item interface of the "kale" common adapter library, which is not
// served here: one item builds the views of one row.
package kale.adapter;

public interface AdapterItem<T> {

    int getLayoutResId();

    void initViews(ViewHolder holder, T t, int position);
}

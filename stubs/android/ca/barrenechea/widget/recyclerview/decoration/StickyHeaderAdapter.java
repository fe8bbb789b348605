/*
 * Stand-in for the adapter interface of the outside header-decor library
 * (ca.barrenechea.widget.recyclerview.decoration), which no registry serves here.
 * An adapter that implements it gets sticky section headers from {@link StickyHeaderDecoration}: rows with the
 * same header id share one header, drawn above the first of them; a row without a header
 * (e.g. the list's footer) returns {@link StickyHeaderDecoration#NO_HEADER_ID}.
 */
package ca.barrenechea.widget.recyclerview.decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}

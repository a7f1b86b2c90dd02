/*
 * Adds grid gaps around RecyclerView items according to their column, leaving views tagged header
 * or footer without offsets.
 */
package com.ralretor.app.baba.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private int headerCount =0;
    private int  footerCount=0;

    public GridItemDecoration(int headerCount,int footerCount){
        this.headerCount = headerCount;
        this.footerCount = footerCount;
    }

    public GridItemDecoration(int spanCount, int spacing, boolean includeEdge,int headerCount,int footerCount) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerCount = headerCount;
        this.footerCount = footerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        String tag = view.getTag()!=null?(String)view.getTag():null;

        // header and footer views get no spacing
        if (tag == null || (!tag.equals("header") && !tag.equals("footer"))) {
                // item column
                int position = parent.getChildPosition(view)-headerCount;
                int column = position % spanCount;

                if (includeEdge) {
                    // With edges, spacing 30 and 3 columns give left/right offsets of 30/10, 20/20
                    // and 10/30 for columns 0 to 2, so the outer edges get the full gap and each
                    // gap between items adds up to 30.
                    outRect.left = spacing - column * spacing / spanCount;
                    outRect.right = (column + 1) * spacing / spanCount;
                    outRect.bottom = spacing; // item bottom
                } else {
                    // Without edges, the same numbers give 0/20, 10/10 and 20/0, keeping the outer
                    // sides flush while each inner gap still adds up to 30.
                    outRect.left = column * spacing / spanCount;
                    outRect.right = spacing - (column + 1) * spacing / spanCount;
                }
        }
    }

}

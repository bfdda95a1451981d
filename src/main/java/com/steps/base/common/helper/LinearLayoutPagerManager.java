/*
 * Gives every child the same size along the scroll axis, equal to the list's width or height
 * divided by pagesPerScreen. It does this by rewriting layout params whenever RecyclerView
 * generates or checks them.
 */
package com.steps.base.common.helper;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager which display exact number of pagers in screen
 */
public class LinearLayoutPagerManager extends LinearLayoutManager {
    private int pagesPerScreen;

    protected LinearLayoutPagerManager(int pagesPerScreen) {
        super(null);
        this.pagesPerScreen = pagesPerScreen;
    }

    /**
     * Example: a horizontal list 1000 px wide with 3 pages gives round(333.33) = 333. Before the
     * first layout the width is 0, so the size is 0.
     */
    private int computePageSize() {
        int i;

        if (getOrientation() == HORIZONTAL) {
            i = getWidth();
        } else {
            i = getHeight();
        }

        return Math.round(i / (float)pagesPerScreen);
    }

    private RecyclerView.LayoutParams applyPageSize(RecyclerView.LayoutParams layoutParams) {
        int pageSize = computePageSize();
        if (getOrientation() == HORIZONTAL) {
            layoutParams.width = pageSize;
        } else {
            layoutParams.height = pageSize;
        }
        return layoutParams;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Returning false when the stored width differs makes RecyclerView regenerate the params,
        // so child sizes follow a change in the list's size.
        return super.checkLayoutParams(lp) && lp.width == computePageSize();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return applyPageSize(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return applyPageSize(super.generateLayoutParams(lp));
    }
}

/*
 * Draws the line_divider drawable under each visible child of a RecyclerView. Each divider spans
 * the list's width inside its padding and is as tall as the drawable's intrinsic height.
 */
package com.dalvavik.transparent.weather.customclass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvavik.transparent.weather.R;

/**
 * 分隔
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable drawable;
    public DividerItemDecoration(Context context){
        drawable = context.getResources().getDrawable(R.drawable.line_divider);
    }

    @Override
    public void onDraw (Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0;i < childCount;i++){
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin. With bottom 200, margin 0 and a
            // 2px drawable, its bounds run from 200 to 202.
            int topMargin = child.getBottom() + params.bottomMargin;
            int bottomMargin = topMargin + drawable.getIntrinsicHeight();
            drawable.setBounds(left,topMargin,right,bottomMargin);
            drawable.draw(c);
        }
    }
}

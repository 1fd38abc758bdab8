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
public class DividerItemDecoration extends RecyclerView.h {
    private Drawable drawable;
    public DividerItemDecoration(Context context){
        drawable = context.getResources().getDrawable(R.drawable.line_divider);
    }

    @Override
    public void a (Canvas c, RecyclerView parent, RecyclerView.u state) {
        // The divider spans the parent's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0;i < childCount;i++){
            View child = parent.getChildAt(i);
            RecyclerView.j params = (RecyclerView.j) child.getLayoutParams();
            // Each divider starts just below the child's bottom margin and is as tall as the
            // drawable. For example, bottom 200, margin 8 and height 2 give 208 to 210.
            int topMargin = child.getBottom() + params.bottomMargin;
            int bottomMargin = topMargin + drawable.getIntrinsicHeight();
            drawable.setBounds(left,topMargin,right,bottomMargin);
            drawable.draw(c);
        }
    }
}

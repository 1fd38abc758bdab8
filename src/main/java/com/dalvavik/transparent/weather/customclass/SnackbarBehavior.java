/*
 * Moves a CircleIndicator inside a CoordinatorLayout up out of the way of a Snackbar.
 * layoutDependsOn makes every Snackbar layout a dependency, so onDependentViewChanged runs
 * whenever one moves. It then recomputes the offset from all dependencies and sets it as the
 * indicator's translationY.
 */
package com.dalvavik.transparent.weather.customclass;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class SnackbarBehavior extends CoordinatorLayout.Behavior<CircleIndicator> {
    public SnackbarBehavior() {
        super();
    }
    public SnackbarBehavior(Context context, AttributeSet attrs){
        super(context,attrs);
    }
    /**
     * 计算snackbar与兄弟控件的最小距离
     */
    private float calculateOffset(CoordinatorLayout parent,CircleIndicator child){
        List<View> views = parent.getDependencies(child);
        // Starts at 0 and only ever decreases, so the indicator moves up and never down. The most
        // negative Snackbar result wins: ViewCompat.getTranslationY(view) = 0 with a 48px Snackbar gives -48.
        float minOffset = 0;
        for (int i = 0, size = views.size(); i < size; i++) {
            View view = views.get(i);
            // A Snackbar that does not overlap the indicator is ignored. Once none overlap, the
            // offset returns to 0 and the indicator goes back to its place.
            if(view instanceof Snackbar.SnackbarLayout&&parent.doViewsOverlap(child,view)){
                minOffset = Math.min(minOffset,ViewCompat.getTranslationY(view)-view.getHeight());
            }
        }
        return minOffset;
    }
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, CircleIndicator child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, CircleIndicator child, View dependency) {
        float offset = calculateOffset(parent,child);
        child.setTranslationY(offset);
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }
}

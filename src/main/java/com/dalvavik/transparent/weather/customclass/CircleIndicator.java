/*
 * Draws a row or column of small views, one per ViewPager page, and marks the one for the current
 * page. Construction reads XML attributes and then fills every unset value with a default.
 * setViewPager builds the views and registers pageChangeListener. Each page change gives the
 * previous view the unselected drawable and the out animator, and the new view the selected
 * drawable and the in animator. lastPosition carries the selected index between calls. When the
 * adapter's page count changes, dataSetObserver rebuilds the views, but it only runs if the caller
 * registers getDataSetObserver() with the adapter.
 */
package com.dalvavik.transparent.weather.customclass;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.dalvavik.transparent.weather.R;

/**
 * 指示器
 */

public class CircleIndicator extends LinearLayout {
    /**
     * This one value is the default for the indicator width, the height and the margin.
     */
    private static final int INDICATOR_MARGIN_DP = 5;
    private static final int DEFAULT_ANIMATOR = R.animator.scale_with_alpha;

    private ViewPager viewPager;

    /**
     * -1 means unset. initialize replaces any negative size or margin with dpToPx(5).
     */
    private int indicatorWidth = -1;
    private int indicatorHeight = -1;
    private int margin = -1;

    private Animator animatorIn;
    private Animator animatorOut;
    /**
     * The immediate copies are given duration 0 in initialize, so views created by
     * createIndicators appear already in their end state.
     */
    private Animator immediateAnimatorIn;
    private Animator immediateAnimatorOut;

    private int animatorResId = R.animator.scale_with_alpha;
    private int animatorReverseResId = 0;

    private int indicatorBackgroundResId = R.drawable.white_radius;
    private int indicatorUnselectedBackgroundResId = R.drawable.white_radius;

    /**
     * Index of the child now shown as selected, or -1 when none is.
     */
    private int lastPosition = -1;

    public CircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    /**
     * 创建指示器
     */
    private void createIndicators() {
        // Clearing first keeps the child count equal to the adapter count, which onPageSelected
        // relies on when it uses page positions as child indexes.
        removeAllViews();//首先删除所有的图
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        int orientation = getOrientation();

        for (int i = 0; i < count; i++) {
            if (currentItem == i) {
                // All views built in one pass share the same immediate animator instance, which is
                // why addIndicator ends it before giving it a new target.
                addIndicator(orientation, indicatorBackgroundResId, immediateAnimatorIn);
            } else {
                addIndicator(orientation, indicatorUnselectedBackgroundResId, immediateAnimatorOut);
            }
        }
    }

    /**
     * 指示器
     * @param orientation 方向
     * @param animator 动画
     */
    private void addIndicator(int orientation, int backgroundResId, Animator animator) {
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }//首先需要停止动画

        View indicator = new View(getContext());
        indicator.setBackgroundResource(backgroundResId);
        addView(indicator, indicatorWidth, indicatorHeight);
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        // Margins go on both sides along the layout direction. At 5dp and density 2.0, each view
        // gets 10px on each side, so neighbouring views sit 20px apart.
        if (orientation == HORIZONTAL) {
            params.leftMargin = margin;
            params.rightMargin = margin;
        } else {
            params.topMargin = margin;
            params.bottomMargin = margin;
        }

        indicator.setLayoutParams(params);

        animator.setTarget(indicator);
        animator.start();
    }


    /**
     * 初始化
     */
    private void initialize(Context context) {
        /**
         * 初始化所有的属性
         */
        indicatorWidth = indicatorWidth < 0 ? dpToPx(INDICATOR_MARGIN_DP) : indicatorWidth;
        indicatorHeight = indicatorHeight < 0 ? dpToPx(INDICATOR_MARGIN_DP) : indicatorHeight;
        margin = margin < 0 ? dpToPx(INDICATOR_MARGIN_DP) : margin;
        // A resource id of 0 means none was given.
        animatorResId = (animatorResId == 0) ? DEFAULT_ANIMATOR : animatorResId;

        animatorIn = createInAnimator(context);
        immediateAnimatorIn = createInAnimator(context);
        immediateAnimatorIn.setDuration(0);
        animatorOut = createOutAnimator(context);
        immediateAnimatorOut = createOutAnimator(context);
        immediateAnimatorOut.setDuration(0);
        indicatorBackgroundResId = (indicatorBackgroundResId == 0) ? R.drawable.white_radius : indicatorBackgroundResId;
        // With no unselected drawable, both states use the same drawable and differ only by
        // animation.
        indicatorUnselectedBackgroundResId = (indicatorUnselectedBackgroundResId == 0) ? indicatorBackgroundResId : indicatorUnselectedBackgroundResId;
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        /**
         * 首先获取所有的属性值
         */
        readAttributes(context,attrs);
        /**
         * 根据属性值初始化各个属性
         */
        initialize(context);
    }

    private Animator createOutAnimator(Context context) {
        // Without a reverse animator resource, the out animation is the in animation with
        // ReverseInterpolator, so it plays backwards.
        if (animatorReverseResId == 0) {
            Animator animator = AnimatorInflater.loadAnimator(context, animatorResId);
            animator.setInterpolator(new ReverseInterpolator());
            return animator;
        } else {
            return AnimatorInflater.loadAnimator(context, animatorReverseResId);
        }
    }

    private Animator createInAnimator(Context context) {
        return AnimatorInflater.loadAnimator(context, animatorResId);
    }

    /**
     * 设置different dpi 利用density 将dp转换成成px
     * @return 转换好的尺寸
     */
    public int dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel. 5dp at density 1.5 is 7.5, plus 0.5 gives 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    //读取所有的属性
    private void readAttributes(Context context, AttributeSet attrs){
        //如果属性为空
        if (attrs == null) {
            // Code-only construction passes null attrs, so the field defaults stay and orientation
            // and gravity keep LinearLayout's own settings.
            return;
        }
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.CircleIndicator);

        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);
        margin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);
        animatorResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator, DEFAULT_ANIMATOR);
        animatorReverseResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator_reverse, 0);
        indicatorBackgroundResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.white_radius);
        indicatorUnselectedBackgroundResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, indicatorBackgroundResId);

        int orientation = typedArray.getInt(R.styleable.CircleIndicator_ci_orientation, -1);
        // Only an explicit VERTICAL gives a column. Any other value, including a missing one (-1),
        // gives a row.
        setOrientation(orientation == LinearLayout.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        int gravity = typedArray.getInt(R.styleable.CircleIndicator_ci_gravity, -1);
        // A missing gravity (-1) falls back to centring the indicators.
        setGravity(gravity >= 0 ? gravity : Gravity.CENTER);

        typedArray.recycle();
    }

    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        if (viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        // Removing first means repeated calls register the listener only once.
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (this.viewPager != null && this.viewPager.getAdapter() != null) {
            // Resetting here keeps the first onPageSelected from restyling a child as if it were
            // the previous page.
            lastPosition = -1;
            createIndicators();
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            this.viewPager.addOnPageChangeListener(pageChangeListener);
            // Called directly so the current page is marked at once, without waiting for a swipe.
            pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
        }
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
                return;
            }
            // One animatorIn and one animatorOut serve every change, so a running one is ended
            // before it is aimed at a new view.
            if (animatorOut.isRunning()) {
                animatorOut.end();
                animatorOut.cancel();
            }

            if (animatorIn.isRunning()) {
                animatorIn.end();
                animatorIn.cancel();
            }

            // Going from page 0 to page 2, child 0 gets the unselected drawable and fades out,
            // child 2 gets the selected drawable and fades in, and lastPosition becomes 2.
            if (lastPosition >= 0) {
                View lastIndicator = getChildAt(lastPosition);
                if (lastIndicator != null) {
                    lastIndicator.setBackgroundResource(indicatorUnselectedBackgroundResId);
                    animatorOut.setTarget(lastIndicator);
                    animatorOut.start();
                }
            }

            // getChildAt returns null for a position outside the children, and that step is then
            // skipped.
            View currentIndicator = getChildAt(position);
            if (currentIndicator != null) {
                currentIndicator.setBackgroundResource(indicatorBackgroundResId);
                animatorIn.setTarget(currentIndicator);
                animatorIn.start();
            }
            lastPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (viewPager == null) {
                return;
            }
            int newCount = viewPager.getAdapter().getCount();
            int currentCount = getChildCount();
            // An unchanged count means the existing views still fit, so nothing is rebuilt.
            if (newCount == currentCount) {
                return;
            } else if (lastPosition < newCount) {
                lastPosition = viewPager.getCurrentItem();
            } else {
                lastPosition = -1;
            }
            createIndicators();
        }
    };



    private class ReverseInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float value) {
            // Maps 0 to 1 and 1 to 0, so 0.25 becomes 0.75 and the animation runs from end to
            // start.
            return Math.abs(1.0f - value);
        }
    }
}

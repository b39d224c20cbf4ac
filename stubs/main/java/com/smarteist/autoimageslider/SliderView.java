// A small stand-in for the auto image slider library, written from this app's calls.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

/** Shows the adapter's view for the current slide and, while auto-cycling, moves on to the next one. */
public class SliderView extends FrameLayout {
    private final Runnable cycle = this::showNext;
    private SliderViewAdapter<?> adapter;
    private int current, scrollTimeInSec = 2, autoCycleDirection, indicatorUnselectedColor;
    private boolean autoCycle;
    private IndicatorAnimationType indicatorAnimation;
    private SliderAnimations sliderTransformAnimation;

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.sliderView = this;
        current = 0;
        showCurrent();
    }

    void showCurrent() {
        removeAllViews();
        int count = adapter.getCount();
        if (count == 0) return;
        if (current >= count) current = 0;
        addView(adapter.createView(this, current));
    }

    private void showNext() {
        if (!autoCycle) return;
        if (adapter != null && adapter.getCount() > 0) {
            current = (current + 1) % adapter.getCount();
            showCurrent();
        }
        postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (!autoCycle) removeCallbacks(cycle);
    }

    public void setScrollTimeInSec(int scrollTimeInSec) {
        this.scrollTimeInSec = scrollTimeInSec;
    }

    /**
     * Only stored here, so showNext always moves forward and wraps to the first slide. In the
     * library, this setting can also make the slider cycle backwards or back and forth.
     */
    public void setAutoCycleDirection(int autoCycleDirection) {
        this.autoCycleDirection = autoCycleDirection;
    }

    public void setIndicatorUnselectedColor(int indicatorUnselectedColor) {
        this.indicatorUnselectedColor = indicatorUnselectedColor;
    }

    /**
     * Only stored here; this stub draws no page indicator, unlike the library's SliderView.
     */
    public void setIndicatorAnimation(IndicatorAnimationType indicatorAnimation) {
        this.indicatorAnimation = indicatorAnimation;
    }

    public void setSliderTransformAnimation(SliderAnimations sliderTransformAnimation) {
        this.sliderTransformAnimation = sliderTransformAnimation;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}

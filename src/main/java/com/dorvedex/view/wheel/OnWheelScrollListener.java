package com.dorvedex.view.wheel;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
    
    /**
     *滚动开始的时候监听
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束的时候监听
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}

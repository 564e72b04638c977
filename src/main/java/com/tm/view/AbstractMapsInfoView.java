/*
 * Base class for a map info panel that slides up into view and back down out of it. show() makes
 * the view visible, moves it down by its own height and animates translationY back to zero. hide()
 * animates downward by the same amount and hands the end of the animation to HideListener.
 * Subclasses build their content in initView, which the attribute-taking constructors call.
 */
package com.tm.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 地图标记信息提示框布局的抽象基类
 */
public abstract class AbstractMapsInfoView extends FrameLayout {
    /**
     * 提示框动画的时间
     */
    private final long animDuration = 300L;

    /**
     * 显示动画插值器
     */
    private LinearOutSlowInInterpolator showInterpolator = new LinearOutSlowInInterpolator();
    /**
     * 隐藏时动画插值器
     */
    private FastOutLinearInInterpolator hideInterpolator = new FastOutLinearInInterpolator();

    /**
     * initView is not called here, so a subclass built this way has no content inflated.
     */
    public AbstractMapsInfoView(Context context) {
        super(context);
    }

    public AbstractMapsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AbstractMapsInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbstractMapsInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void show() {
        // Skipped when already visible, so repeated show() calls do not restart the animation.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            setY(getY() + getHeight());
            // setListener(null) clears a HideListener left by an earlier hide(), so it does not
            // fire when this show animation ends.
            animate()
                    .translationY(0)
                    .setDuration(animDuration)
                    .setInterpolator(showInterpolator)
                    .setListener(null)
                    .start();
        }
    }

    public final void hide() {
        // The target offset is the view's current y plus its height, which carries the panel below
        // its resting place.
        animate()
                .translationY(getY() + getHeight())
                .setDuration(animDuration)
                .setInterpolator(hideInterpolator)
                .setListener(new HideListener(this))
                .start();
    }

    abstract void initView(Context context);
}

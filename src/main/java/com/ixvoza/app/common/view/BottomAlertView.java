/*
 * Shows an alert panel inflated from the bottom_alert_view layout. The constructor reads the
 * title, message, button labels, font color and background from XML attributes, wires the buttons
 * and leaves the view hidden. Callers fill the panel with setTitle and setMessage, register a
 * DismissCallback or ActionCallback, and then call one of the show variants, which store the
 * callback before animating in. Clicks go through onRightClicked and onLeftClicked, which read the
 * two callback fields at click time, so a callback set after show still takes effect. A click
 * never hides the panel; that is left to the caller through hide.
 */
package com.ixvoza.app.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.evnedex.widget.R;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BottomAlertView extends FrameLayout {

    /**
     * Receives which button was pressed: Left comes from the optional left button, and Right comes
     * from the right button, which is always wired.
     */
    public interface ActionCallback {

        void onAction(Side action);

        public static enum Side {
            Left,
            Right
        }
    }
    /**
     * Called only from the right button, and before any ActionCallback; the left button never
     * triggers it.
     */
    public interface DismissCallback {

        void onDismiss();
    }
    /**
     * The two callbacks live in separate fields, so setting one never clears the other, and a
     * DismissCallback set earlier stays active across later showWithCallback calls.
     */
    private DismissCallback callback;
    private ActionCallback actionCallback;

    /**
     * Hides at once, without an animation, and leaves both callbacks in place, so the next show
     * reuses them unless they are replaced.
     */
    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void show() {
        // Skipping an already visible view keeps repeated show calls from restarting the alert_in
        // animation; since the constructor ends by hiding the view, the first show always
        // animates.
        if (getVisibility() != View.VISIBLE) {
            int animationId = R.anim.alert_in;
            Animation animation = AnimationUtils.loadAnimation(getContext(), animationId);

            this.startAnimation(animation);
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The callback is stored before show, so a click during the entrance animation still reaches
     * it.
     */
    public void showWithCallback(
            final ActionCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.setCallback(callback);
        this.show();
    }

    /**
     * Any ActionCallback stored earlier stays in place, so a right press can run both callbacks.
     */
    public void showWithDismissCallback(final DismissCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        setCallback(callback);
        show();
    }

    /**
     * Only the right button runs block; a left press reaches this callback but is ignored.
     */
    public void showWithAction(final Function0 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.showWithCallback(new ActionCallback() {
            public void onAction(ActionCallback.Side action) {
                Intrinsics.checkNotNullParameter(action, "action");
                if (action == ActionCallback.Side.Right) {
                    block.invoke();
                }

            }
        });
    }

    public void showWithActions(final Function0 actionRight, final Function0 actionLeft) {
        Intrinsics.checkNotNullParameter(actionRight, "actionRight");
        Intrinsics.checkNotNullParameter(actionLeft, "actionLeft");
        this.showWithCallback(new ActionCallback() {
            public void onAction(ActionCallback.Side action) {
                Intrinsics.checkNotNullParameter(action, "action");
                switch (action) {
                    case Left:
                        actionLeft.invoke();
                        break;
                    case Right:
                        actionRight.invoke();
                        return;
                }
            }
        });
    }

    /**
     * Unlike the ActionCallback overload, this one accepts null, which clears the dismiss
     * callback.
     */
    public void setCallback(DismissCallback callback) {
        this.callback = callback;
    }

    public void setCallback(ActionCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.actionCallback = callback;
    }

    /**
     * text is a string resource id, resolved by TextView.setText(int).
     */
    public void setMessage(int text) {
        ((TextView) this.findViewById(R.id.alertMessage)).setText(text);
    }

    public void setMessage(CharSequence text) {
        Intrinsics.checkNotNullParameter(text, "text");
        ((TextView) this.findViewById(R.id.alertMessage)).setText(text);
    }

    public void setTitle(int text) {
        ((TextView) this.findViewById(R.id.alertTitle)).setText(text);
    }

    public void setTitle(String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        ((TextView) this.findViewById(R.id.alertTitle)).setText(string);
    }

    /**
     * Passes mask 4: (4 & 2) is 0, so attrs is kept, and (4 & 4) is non-zero, so the 0 given here
     * is replaced.
     */
    public BottomAlertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    // default-argument constructor: bit 2 drops the attributes, bit 4 uses -1 as style
    public BottomAlertView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? -1 : defStyleAttr);
    }

    public BottomAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr reaches only the superclass; the custom attributes below are read with no
        // default style attribute or style resource.
        super(context, attrs, defStyleAttr);
        // Attaching with true makes the layout's views children of this FrameLayout, so the
        // findViewById lookups below and in the setters resolve against it.
        LayoutInflater.from(context).inflate(R.layout.bottom_alert_view, this, true);
        final TextView alertTitle = this.findViewById(R.id.alertTitle);
        final TextView alertMessage = this.findViewById(R.id.alertMessage);
        final Button alertActionRight = this.findViewById(R.id.alertActionRight);
        final Button alertActionLeft = this.findViewById(R.id.alertActionLeft);
        int[] styleableAcmBottomAlertView = R.styleable.AcmBottomAlertView;
        Intrinsics.checkNotNullExpressionValue(styleableAcmBottomAlertView, "AcmBottomAlertView");
        TypedArray a = context.obtainStyledAttributes(attrs, styleableAcmBottomAlertView, 0, 0);
        String title = a.getString(R.styleable.AcmBottomAlertView_title);
        String message = a.getString(R.styleable.AcmBottomAlertView_message);
        String actionRight = a.getString(R.styleable.AcmBottomAlertView_actionRight);
        String actionLeft = a.getString(R.styleable.AcmBottomAlertView_actionLeft);
        // Without a fontColor attribute, the alert_font color is resolved against the current
        // theme; the result is applied to both buttons, the title and the message.
        int fontColor = a.getColor(R.styleable.AcmBottomAlertView_fontColor,
                ResourcesCompat.getColor(context.getResources(), R.color.alert_font, context.getTheme())
        );
        // A missing title attribute hides the title view instead of showing empty text.
        if (title != null) {
            alertTitle.setText(title);
            Intrinsics.checkNotNullExpressionValue(alertTitle, "alertTitle");
            alertTitle.setVisibility(View.VISIBLE);
        } else {
            Intrinsics.checkNotNullExpressionValue(alertTitle, "alertTitle");
            alertTitle.setVisibility(View.GONE);
        }

        // The message and the right label are set even when null, which TextView shows as empty
        // text.
        alertMessage.setText(message);
        alertActionRight.setText(actionRight);
        // The lambdas pass this, so the click handlers read the callback fields as they stand at
        // click time.
        alertActionRight.setOnClickListener((v) -> BottomAlertView.onRightClicked(this, v));
        // Without an actionLeft attribute, the left button is hidden and gets no click listener,
        // so Left actions can only occur when the label is declared in XML.
        if (actionLeft != null) {
            alertActionLeft.setText(actionLeft);
            alertActionLeft.setOnClickListener((v) -> BottomAlertView.onLeftClicked(this, v));
            Intrinsics.checkNotNullExpressionValue(alertActionLeft, "alertActionLeft");
            alertActionLeft.setVisibility(View.VISIBLE);
        } else {
            Intrinsics.checkNotNullExpressionValue(alertActionLeft, "alertActionLeft");
            alertActionLeft.setVisibility(View.GONE);
        }

        alertActionLeft.setTextColor(fontColor);
        alertActionRight.setTextColor(fontColor);
        alertTitle.setTextColor(fontColor);
        alertMessage.setTextColor(fontColor);
        Drawable backgroundDrawable = a.getDrawable(R.styleable.AcmBottomAlertView_background);
        // Only the missing-attribute case is handled here: the alert_background color resource
        // becomes the background.
        if (backgroundDrawable == null) {
            int backgroundDrawableId = R.color.alert_background;
            this.setBackgroundResource(backgroundDrawableId);
        }

        // Recycling returns the TypedArray to the shared pool, so no attribute may be read from a
        // after this call.
        a.recycle();
        // Starting GONE means the panel takes no layout space until show is called.
        this.hide();
    }

    /**
     * Returning true consumes every touch that reaches the panel, so taps on it do not fall
     * through to views behind it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        return true;
    }

    /**
     * Bit 2 of mask marks actionLeft as omitted; for example, mask 2 substitutes
     * NoOpAction.INSTANCE, so the left button does nothing while the right one runs actionRight.
     */
    public static void showWithActionsDefault$default(final BottomAlertView showWithActions, Function0 actionRight, Function0 actionLeft, int mask, Object unused) {
        if ((mask & 2) != 0) {
            actionLeft = NoOpAction.INSTANCE;
        }

        showWithActions.showWithActions(actionRight, actionLeft);
    }

    /**
     * Left presses go only to the ActionCallback; with none set, the click is dropped.
     */
    private static final void onLeftClicked(final BottomAlertView this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ActionCallback actionCallback = this$0.actionCallback;
        if (actionCallback == null) {
            return;
        }
        actionCallback.onAction(ActionCallback.Side.Left);
    }

    private static final void onRightClicked(final BottomAlertView this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        // The dismiss callback runs first, then the ActionCallback with Right; either may be
        // absent, and neither one hides the panel.
        if (this$0.callback != null) {
            this$0.callback.onDismiss();
        }

        ActionCallback actionCallback = this$0.actionCallback;
        if (actionCallback == null) {
            return;
        }
        actionCallback.onAction(ActionCallback.Side.Right);

    }

}

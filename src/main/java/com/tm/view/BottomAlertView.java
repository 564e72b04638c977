/*
 * Inflates a bottom alert panel whose title, message and action button texts come from XML
 * attributes, and starts it hidden. show stores a callback and slides the panel in. The generated
 * binding routes action button clicks to onActionClick, which runs the stored callback. While the
 * panel is visible it consumes every touch.
 */
package com.tm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.tm.BottomAlertViewStyleable;

public class BottomAlertView extends FrameLayout {


    /**
     * Run when the action button is clicked, if a callback has been set.
     */
    public interface ActionCallback {

        void onAction();
    }

    public BottomAlertView(Context context) {
        this(context, null);
    }


    /**
     * Filled by the generated binding during ButterKnife.bind and cleared to null by unbind.
     */
    TextView alertTitle;

    TextView alertMessage;

    Button alertAction;

    private ActionCallback callback;

    public BottomAlertView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyle to the three-argument constructor, which does all the setup.
        this(context, attrs, -1);
    }

    public BottomAlertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp(context, attrs);
    }

    private void setUp(final Context context, final AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.custom_bottom_alert_view, this, true);
        // Binding must follow inflation so that the required views exist; after it, the three view
        // fields are non-null for the setText calls below.
        ButterKnife.bind(this);
        // Read with defStyleAttr and defStyleRes both 0, so only the XML attributes and the theme
        // apply; getString returns null for any attribute that is absent.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, BottomAlertViewStyleable.BottomAlertView, 0, 0);
        String title;
        String message;
        String actionMessage;
        // Styleable indices: 2 title, 1 message, 0 action title
        try {
            title = attributes.getString(2);
            message = attributes.getString(1);
            actionMessage = attributes.getString(0);
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            attributes.recycle();
        }

        alertTitle.setText(title);
        alertMessage.setText(message);
        alertAction.setText(actionMessage);
        // Starts GONE so that nothing shows until show or showAnimated is called.
        hide();
    }

    public void show(ActionCallback callback) {
        setCallback(callback);
        showAnimated();
    }

    public void showAnimated() {
        final Animation slideIn =
                AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        startAnimation(slideIn);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true; // Consume all touches so they don't reach views below
    }


    /**
     * Package-private so the generated binding can call it; a click with no callback set does
     * nothing.
     */
    void onActionClick() {
        if (callback != null) {
            callback.onAction();
        }

    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }
}

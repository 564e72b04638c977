/*
 * A small map marker view that inflates custom_markerview into itself and shows text in its label.
 * The attribute-taking constructors inflate the layout. The context-only one does not, which
 * leaves setText without a label to write to.
 */
package com.tm.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnedex.widget.R;

/**
 * 标记对象信息提示框自定义ViewGroup
 */
public class MarkerView extends FrameLayout {
    private TextView labelView;

    public MarkerView(Context context) {
        super(context);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarkerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // With a non-null root and no attach flag, inflate adds the layout as children of this
        // view.
        LayoutInflater.from(context).inflate(R.layout.custom_markerview, this);
        labelView = (TextView) findViewById(R.id.label);
    }

    public void setText(CharSequence s) {
        labelView.setText(s);
    }
}

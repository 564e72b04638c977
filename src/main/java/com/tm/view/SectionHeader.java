/*
 * A header row with a title and an icon, both taken from styled attributes when it is inflated.
 * init reads them, inflates the layout into this frame, finds the text and icon views, and then
 * applies the values through setTitle and setDrawable. Callers can use those setters again later.
 */
package com.tm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnedex.widget.R;

import app.device.ResourceIds;

public class SectionHeader extends FrameLayout {

    private TextView textView;
    private ImageView iconView;

    public SectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        String header = "";
        int imageId = -1;

        // Index 1 holds the title string and index 0 the icon resource; the icon defaults to -1
        // when it is unset.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.sectionHeader, 0, 0);
        try {
            header = typedArray.getString(1);
            imageId = typedArray.getResourceId(0, -1);
        } catch (Exception e) {
            // A failed read is only logged, and the defaults stay: an empty title and an icon id
            // of -1.
            Log.e("SectionHeader", e.getMessage());
        } finally {
            // The array is recycled in every case, including after a failed read.
            typedArray.recycle();
        }

        final LayoutInflater inflater = LayoutInflater.from(context);
        // The inflate must come before the lookups below, and the setters need both fields, so
        // this order has to stay.
        inflater.inflate(R.layout.custom_section_header, this);

        textView = (TextView) findViewById(R.id.text);
        iconView = (ImageView) findViewById(R.id.icon);

        setTitle(header);
        setDrawable(imageId);
    }

    public void setDrawable(int drawableId) {
        iconView.setImageResource(drawableId);
    }

    public void setTitle(String title) {
        textView.setText(title);
    }
}

/*
 * ImageView subclass whose constructors all end in setupView, which gives it RelativeLayout
 * params: fill the parent's width and wrap the content height.
 */
package com.cynevan.xfxg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AsynImageView extends ImageView
{
    public AsynImageView(Context context)
    {
        super(context);
        setupView();
    }

    public AsynImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setupView();        
    }

    public AsynImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupView();        
    }
    
    private void setupView()
    {
        // Set during construction, so an instance created in code starts with these params until
        // its parent or a caller sets others.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lParams);
    }
    
    public void load(String url)
    {
    }

}

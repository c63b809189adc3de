/*
 * Button that calls a registered listener after each draw while it is not pressed. DrawComplete
 * stores the listener, and onDraw calls it after the normal Button drawing.
 */
package com.cynevan.xfxg.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class DrawButton extends Button
{
    /**
     * Null until DrawComplete is called; while null, onDraw only draws.
     */
    protected OnButtonDrawCompleteListener mMethod = null;
    
    public DrawButton(Context context)
    {
        super(context);
        init();
    }

    public DrawButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DrawButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    public void DrawComplete(OnButtonDrawCompleteListener l)
    {
        mMethod = l;
    }
    
    private void init()
    {
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Skipped while pressed, so redraws from touch feedback do not fire it. It fires once for
        // every unpressed draw, which can be many times.
        if(mMethod!=null && !isPressed())
            mMethod.OnButtonDrawComplete();
    }
    

    public interface OnButtonDrawCompleteListener
    {
        public void OnButtonDrawComplete();
    }
}

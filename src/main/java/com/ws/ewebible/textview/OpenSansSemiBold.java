package com.ws.ewebible.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in Open Sans Semibold, loaded from the app's assets.
 */
public class OpenSansSemiBold extends TextView {

    public OpenSansSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf"));
    }
}

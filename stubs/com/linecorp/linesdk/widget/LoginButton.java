// Stand-in for the LINE SDK's LoginButton: a plain Button a layout can hold; own code (LineLoginApi) starts the sign-in from setCallback.
package com.linecorp.linesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A click runs the listener given to setOnClickListener (the layout's), then the one given to
 * setCallback (own code, e.g. LineLoginApi, which starts the sign-in and reports its result).
 */
public class LoginButton extends Button {
    private View.OnClickListener onClick;
    private View.OnClickListener callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(v);
                }
                if (callback != null) {
                    callback.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        onClick = listener;
    }

    public void setCallback(View.OnClickListener callback) {
        this.callback = callback;
    }
}

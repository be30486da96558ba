package com.a.q.aq.accounts;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 悬浮球：加在游戏 Activity 的内容区上，创建后隐藏，点击打开账号中心
 */
public class FloatPresentImpl {
    private static FloatPresentImpl instance;
    private TextView ball;

    public static FloatPresentImpl getInstance() {
        if (instance == null) {
            instance = new FloatPresentImpl();
        }
        return instance;
    }

    public void CreateFloat(Activity activity) {
        destoryFloat();
        ball = new TextView(activity);
        ball.setText("AQ");
        ball.setTextColor(Color.WHITE);
        ball.setGravity(Gravity.CENTER);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        ball.setBackground(shape);
        ball.setVisibility(View.GONE);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AQAccountCenter.getInstance().showAccountCenter();
            }
        });
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        activity.addContentView(ball, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public boolean isCreateFloat() {
        return ball != null;
    }

    public void showFloat() {
        ball.setVisibility(View.VISIBLE);
    }

    public void hideFloat(Activity activity) {
        ball.setVisibility(View.GONE);
    }

    public void destoryFloat() {
        if (ball != null && ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        ball = null;
    }
}

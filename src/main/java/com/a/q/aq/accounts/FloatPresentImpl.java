/*
 * Keeps one floating ball per process. CreateFloat removes any earlier ball, inflates a new one,
 * makes a click open the account center, and adds it to the given activity. The show and hide
 * calls only toggle visibility. destroyFloat detaches the view and clears the reference, after
 * which isCreateFloat returns false.
 */
package com.a.q.aq.accounts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.a.q.aq.utils.AQUniR;

/**
 * 悬浮球：加在游戏 Activity 的内容区上，创建后隐藏，点击打开账号中心
 */
public class FloatPresentImpl {
    private static FloatPresentImpl instance;
    private View ball;

    public static FloatPresentImpl getInstance() {
        if (instance == null) {
            instance = new FloatPresentImpl();
        }
        return instance;
    }

    public void CreateFloat(Activity activity) {
        destroyFloat();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflating against the content frame with attachToRoot false gives the ball that frame's
        // kind of layout params without attaching it. addContentView then adds it exactly once.
        ball = LayoutInflater.from(activity).inflate(AQUniR.getLayoutId(activity, "aq_float_ball"), content, false);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AQAccountCenter.getInstance().showAccountCenter();
            }
        });
        activity.addContentView(ball, ball.getLayoutParams());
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

    public void destroyFloat() {
        if (ball != null && ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        ball = null;
    }
}

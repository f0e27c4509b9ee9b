/*
 * Shared floating ball: initFloatBall builds a hidden circular TextView and adds it over the
 * activity's content. showFloatBall then writes the nickname into it and makes it visible.
 * initFloatBall must run first, because showFloatBall uses mBall without a null check; each init
 * call adds a new view and points mBall at it.
 */
package com.welretia.sdk.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/*悬浮球 显示玩家昵称 (占位: 纯色圆形, 不加载头像)*/
public class WelretiaFloatBall {
    private TextView mBall;

    //单例模式
    private static class Holder {
        private static final WelretiaFloatBall sInstance = new WelretiaFloatBall();
    }

    public static WelretiaFloatBall getInstance() {
        return Holder.sInstance;
    }

    //在界面内容上方添加悬浮球 先隐藏
    public void initFloatBall(Activity activity) {
        // 56 dp in pixels, truncated to int; at density 2.0 the ball is 112 by 112 pixels.
        int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xFF1565C0);
        mBall = new TextView(activity);
        mBall.setBackground(shape);
        mBall.setTextColor(Color.WHITE);
        mBall.setTextSize(10);
        mBall.setGravity(Gravity.CENTER);
        mBall.setSingleLine();
        mBall.setEllipsize(TextUtils.TruncateAt.END);
        mBall.setVisibility(View.GONE);
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Added as the last child, so it draws above the game's views, at the left edge and
        // centred vertically.
        content.addView(mBall, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    //显示悬浮球和玩家昵称
    public void showFloatBall(String token, String nickName, String user_id, String icon_url) {
        mBall.setText(nickName);
        mBall.setVisibility(View.VISIBLE);
    }
}

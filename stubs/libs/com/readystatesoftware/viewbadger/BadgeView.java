/*
 * Stand-in for android-viewbadger's BadgeView, which no registry here serves: a TextView that
 * shows its text on a rounded badge over a corner of a target view. On construction the target
 * is swapped, in its parent and with the same layout params, for a FrameLayout that holds the
 * target and this badge. The wrapper gets no id, so a RelativeLayout or ConstraintLayout sibling
 * placed relative to the target's id loses that anchor. The badge stays hidden until show().
 * Only the members the app calls.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public static final int POSITION_TOP_RIGHT = 2;

    private static final int DEFAULT_BADGE_COLOR = Color.RED;

    private final GradientDrawable badgeBackground = new GradientDrawable();

    public BadgeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int padH = Math.round(5 * density);
        int padV = Math.round(1 * density);
        setPadding(padH, padV, padH, padV);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        badgeBackground.setCornerRadius(8 * density);
        badgeBackground.setColor(DEFAULT_BADGE_COLOR);
        setBackground(badgeBackground);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        setLayoutParams(params);
        setVisibility(View.GONE);
    }

    /** A badge over the top right corner of target; it shows once show() is called. */
    public BadgeView(Context context, View target) {
        this(context, (AttributeSet) null);
        if (target != null) {
            attachTo(target);
        }
    }

    public void setBadgeBackgroundColor(int color) {
        badgeBackground.setColor(color);
        invalidate();
    }

    /** Only POSITION_TOP_RIGHT is offered; the badge sits at the top right corner. */
    public void setBadgePosition(int position) {
        FrameLayout.LayoutParams params = badgeParams();
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        setLayoutParams(params);
    }

    /** Distance from the target's edges, in pixels: horizontal from the side, vertical from the top. */
    public void setBadgeMargin(int horizontal, int vertical) {
        FrameLayout.LayoutParams params = badgeParams();
        params.setMargins(horizontal, vertical, horizontal, vertical);
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    private FrameLayout.LayoutParams badgeParams() {
        return (FrameLayout.LayoutParams) getLayoutParams();
    }

    /** Puts a FrameLayout holding target and this badge where target was in its parent. */
    private void attachTo(View target) {
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        group.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
        if (targetParams != null) {
            group.addView(container, index, targetParams);
        } else {
            group.addView(container, index);
        }
    }
}

/*
 * Static helpers for views: scrolling a ScrollView to a nested view, setting margins given in dp,
 * a shrink-on-press touch effect, and showing the cart count badge from the application object.
 */
package org.bravitro.app.helper;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

public class ViewsUtility {
    public static void scrollToView(final ScrollView scrollView, View targetView) {
        // sum the top offsets up to the direct child of the ScrollView
        int offset = targetView.getTop();
        // targetView must sit somewhere inside a ScrollView; the loop climbs through parents until
        // the next parent is the ScrollView.
        while (!(targetView.getParent() instanceof ScrollView)) {
            targetView = (View) targetView.getParent();
            offset += targetView.getTop();
        }
        final int finalOffset = offset;
        // Posting defers the scroll to a later pass of the looper. The Handler uses the calling
        // thread's looper.
        new Handler().post(() -> scrollView.smoothScrollTo(0, finalOffset));
    }

    public static void setMargins(View view, Context context, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Values are given in dp and rounded to pixels. For example, 3 dp at density 1.5 gives
            // 3 * 1.5 + 0.5 = 5, so 5 px.
            final float scale = context.getResources().getDisplayMetrics().density;
            layoutParams.setMargins(
                    (int) (left * scale + 0.5f),
                    (int) (top * scale + 0.5f),
                    (int) (right * scale + 0.5f),
                    (int) (bottom * scale + 0.5f));
            view.requestLayout();
        }
    }

    public static void viewPress(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.setScaleX(0.9f);
                        view.setScaleY(0.9f);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        break;
                }
                // Returning false leaves the event unconsumed, so clicks still reach the view's
                // click listener.
                return false;
            }
        });
    }

    public static void setupCartBadge(Context context, TextView cartBadge) {
        int badgeCount = ((MyApplication) context.getApplicationContext()).getCartItemCount();

        // A count of zero hides the badge, and any other count is shown as text. The visibility
        // checks skip setting a state that is already in place.
        if (badgeCount == 0) {
            if (cartBadge.getVisibility() != View.GONE) {
                cartBadge.setVisibility(View.GONE);
            }
        } else {
            cartBadge.setText(String.valueOf(badgeCount));
            if (cartBadge.getVisibility() != View.VISIBLE) {
                cartBadge.setVisibility(View.VISIBLE);
            }
        }
    }
}

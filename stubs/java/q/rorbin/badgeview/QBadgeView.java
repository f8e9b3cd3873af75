// Stand-in for BadgeView (q.rorbin.badgeview, not served): draws a number in a red circle over a
// target view, placed by gravity and offsets; a number of 0 hides it.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Each setter stores its value and redraws. setShowShadow ignores its argument, so no shadow is
 * ever drawn, unlike the library's badge.
 */
public class QBadgeView extends View implements Badge {
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;
    private int gravity = Gravity.END | Gravity.TOP;
    private float padding;
    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        super(context);
        circle.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(dp(10));
        padding = dp(5);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Puts the target and this badge in one frame at the target's place in its parent. */
    public Badge bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, params);
        }
        return this;
    }

    public int getBadgeNumber() {
        return number;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? dp(padding) : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only 0 hides the badge. A negative number is drawn as its digits, where the library
        // draws a dot.
        if (number == 0) return;
        String label = number > 99 ? "99+" : String.valueOf(number);
        float radius = Math.max(text.measureText(label) / 2f, -text.ascent() / 2f) + padding / 2f;
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        float cx = horizontal == Gravity.LEFT ? offsetX + radius
                : horizontal == Gravity.CENTER_HORIZONTAL ? getWidth() / 2f
                : getWidth() - offsetX - radius;
        float cy = vertical == Gravity.TOP ? offsetY + radius
                : vertical == Gravity.BOTTOM ? getHeight() - offsetY - radius
                : getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, circle);
        canvas.drawText(label, cx, cy - (text.ascent() + text.descent()) / 2f, text);
    }
}

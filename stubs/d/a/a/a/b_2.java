package d.a.a.a;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the unserved guide view library: a dimmed overlay over the whole activity with a
 * box of title and text placed below the target view (above it when the target sits in the lower
 * half). A touch anywhere dismisses it and tells the listener, with the target. No animation.
 */
public class b_2 extends FrameLayout {
    private final a_2 builder;

    b_2(a_2 builder) {
        super(builder.activity);
        this.builder = builder;
        setBackgroundColor(0x99000000);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(24, 24, 24, 24);
        box.addView(text(builder.b, builder.g));
        box.addView(text(builder.c, builder.h));
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Places the box once the overlay and its target are laid out. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Rect target = new Rect();
        builder.a.getGlobalVisibleRect(target);
        View root = builder.activity.getWindow().getDecorView();
        LayoutParams params = (LayoutParams) getChildAt(0).getLayoutParams();
        if (target.centerY() > root.getHeight() / 2) {
            params.bottomMargin = root.getHeight() - target.top;
            params.gravity = android.view.Gravity.BOTTOM;
        } else {
            params.topMargin = target.bottom;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    private TextView text(String s, int size) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextSize(size);
        view.setTextColor(Color.BLACK);
        return view;
    }

    /** Shows the guide over the activity. */
    public void a() {
        ((ViewGroup) builder.activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ((ViewGroup) getParent()).removeView(this);
            if (builder.f != null) {
                builder.f.a(builder.a);
            }
        }
        return true;
    }

    public static class a_2 {
        final Activity activity;
        /** the target view */
        public View a;
        /** title and text */
        public String b, c;
        public d.a.a.a.a.b_2 d_4;
        public d.a.a.a.a.a_2 e;
        public d.a.a.a.b.a_2 f;
        /** title and text sizes, in sp */
        public int g, h;

        public a_2(Activity activity) {
            this.activity = activity;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}

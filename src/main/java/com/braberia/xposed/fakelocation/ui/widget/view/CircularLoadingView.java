/*
 * Spinner view that draws a faint full circle as a track, with a 100 degree arc on top that turns
 * by an animated angle. Arc color, padding, stroke width and auto start come from styled
 * attributes, and the track uses the arc color at alpha 100. startSpinning replaces any current
 * animation with an endless one second linear animator. Its value from 0 to 1 becomes a start
 * angle from 0 to 360 degrees, and each update triggers a redraw. Spinning starts on attach when
 * auto start is set and on becoming visible; it stops on detach and when the view becomes gone or
 * invisible.
 */
package com.braberia.xposed.fakelocation.ui.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.braberia.xposed.fakelocation.R;

public class CircularLoadingView extends View {

    private Paint arcPaint;
    private Paint trackPaint;
    private int arcColor = Color.WHITE;
    private int trackColor;
    /**
     * Most recent spin animator, kept so stopSpinning can halt it; null until startSpinning first
     * runs.
     */
    private ValueAnimator animator;
    private boolean autoStart = false;

    /**
     * Smaller measured side, set in onMeasure; circle and arc are drawn in a square of this size
     * anchored at the top-left corner.
     */
    private float diameter = 0;
    /**
     * padding and strokeWidth are in pixels; initAttributes overwrites these starting values with
     * the attribute values or the same defaults.
     */
    private float padding = 5;
    private float strokeWidth = 8;

    public CircularLoadingView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public CircularLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public CircularLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircularLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, defStyleAttr);
    }

    /**
     * Keeps the arc's red, green and blue and sets alpha to 100 of 255, giving a translucent copy
     * of the arc color.
     */
    private int toTrackColor(int arcColor) {
        return Color.argb(100, Color.red(arcColor), Color.green(arcColor), Color.blue(arcColor));
    }

    /**
     * Stores the new animator in the field as well as returning it, and starts it at once;
     * startSpinning ignores the return value.
     */
    private ValueAnimator createSpinAnimator(float start, float stop, long duration) {
        animator = ValueAnimator.ofFloat(start, stop);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                // Example: an animated value of 0.25 gives a start angle of 90, so the arc covers
                // 90 to 190 degrees.
                rotationAngle = progress * 360;
                invalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        if (!animator.isRunning()) {
            animator.start();
        }
        return animator;
    }


    private void initAttributes(AttributeSet attrs, int defStyle) {
        final TypedArray attributeArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.CircularLoadingView, defStyle, 0);

        arcColor = attributeArray.getColor(R.styleable.CircularLoadingView_loadingArcColor, Color.WHITE);
        padding = attributeArray.getDimension(R.styleable.CircularLoadingView_loadingPadding, 5);
        strokeWidth = attributeArray.getDimension(R.styleable.CircularLoadingView_loadingStrokeWidth, 8);
        autoStart = attributeArray.getBoolean(R.styleable.CircularLoadingView_loadingAutoStart, false);
        attributeArray.recycle();

        trackColor = toTrackColor(arcColor);
        initPaints();
    }

    private void initPaints() {
        //Arc paint
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(strokeWidth);

        //path paint
        trackPaint = new Paint(arcPaint);
        // Copying arcPaint keeps anti-aliasing, stroke style and width the same, so the track lies
        // exactly under the arc and differs only in color.
        trackPaint.setColor(trackColor);
    }

    public void startSpinning() {
        // Stopping first means at most one animator updates rotationAngle.
        stopSpinning();
        createSpinAnimator(0, 1, 1000L);
    }

    public void stopSpinning() {
        // Does nothing before the first startSpinning, because animator is still null then;
        // afterwards the field keeps the stopped animator until startSpinning replaces it.
        if (animator != null) {
            clearAnimation();
            animator.setRepeatCount(0);
            animator.cancel();
            animator.end();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            startSpinning();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpinning();
    }

    /**
     * Start angle of the arc in degrees, written by the animator's update listener.
     */
    private float rotationAngle = 0;
    /**
     * Reused on every draw so onDraw does not allocate.
     */
    RectF arcBounds = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track radius is half the diameter less padding, matching the arc bounds inset by
        // padding on each side. Diameter 48 and padding 5 give radius 19 centered at 24.
        canvas.drawCircle(diameter / 2, diameter / 2, (diameter / 2) - padding, trackPaint);
        arcBounds.set(padding, padding, diameter - padding, diameter - padding);
        // Sweeps 100 degrees clockwise from rotationAngle without joining the ends to the center.
        canvas.drawArc(arcBounds, rotationAngle, 100, false, arcPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size comes from the default View measurement; the smaller side is used so
        // the circle fits.
        if (getMeasuredWidth() > getMeasuredHeight()) {
            diameter = getMeasuredHeight();
        } else {
            diameter = getMeasuredWidth();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        // Comparing with the old visibility means a repeated call with the same value does not
        // restart the spin from 0.
        if (visibility != oldVisibility) {
            if (visibility == VISIBLE) {
                startSpinning();
            }
            if (visibility == GONE || visibility == INVISIBLE) {
                stopSpinning();
            }
        }
    }

}

/*
 * Custom view that draws a filled circle with a short text centered in it. Text, colors and text
 * size come from styled XML attributes at construction. White text, cyan fill, size 25 and the
 * text "A" are the fallbacks, and the values are then applied to two Paint objects. onMeasure
 * takes the smaller side as the circle diameter, and onDraw centers both circle and text in the
 * view. The setters update the fields and paints and request a redraw.
 */
package com.braberia.xposed.fakelocation.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.braberia.xposed.fakelocation.R;

public class CircleLetterView extends View {

    /**
     * Fallbacks shared by all instances. defaultTextSize is passed to TypedArray.getDimension, so
     * it is in pixels.
     */
    private static int defaultTextColor = Color.WHITE;
    private static int defaultBackgroundColor = Color.CYAN;
    private static float defaultTextSize = 25;
    private static String defaultText = "A";
    private int textColor = defaultTextColor;
    private int backgroundColor = defaultBackgroundColor;
    private String text = defaultText;
    private float textSize = defaultTextSize;
    private Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
    private TextPaint textPaint;
    private Paint backgroundPaint;
    private RectF circleBounds;
    /**
     * Set in onMeasure to the smaller of width and height; it is 0 before the first measure, so
     * the circle has no size until then.
     */
    private int circleDiameter;

    public CircleLetterView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public CircleLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public CircleLetterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void applyTextStyle() {
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        invalidate();
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Values given in XML take precedence over those from the defStyle theme attribute; the
        // TypedArray is recycled once read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircleLetterView, defStyle, 0);

        // Text is only replaced when the attribute is present, so an absent attribute keeps the
        // default text instead of null.
        if (typedArray.hasValue(R.styleable.CircleLetterView_circleText)) {
            text = typedArray.getString(R.styleable.CircleLetterView_circleText);
        }
        textColor = typedArray.getColor(R.styleable.CircleLetterView_circleTextColor, defaultTextColor);
        backgroundColor = typedArray.getColor(R.styleable.CircleLetterView_circleBackgroundColor, defaultBackgroundColor);
        textSize = typedArray.getDimension(R.styleable.CircleLetterView_circleTextSize, defaultTextSize);

        typedArray.recycle();

        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setLinearText(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        backgroundPaint = new Paint();
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        circleBounds = new RectF();
    }

    private void updateBackgroundPaint() {
        backgroundPaint.setColor(backgroundColor);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circleBounds.set(0, 0, circleDiameter, circleDiameter);
        // The offset centers the circle. A 100 by 60 view gives diameter 60, so the circle shifts
        // (100 - 60) / 2 = 20 pixels right.
        circleBounds.offset((getWidth() - circleDiameter) / 2, (getHeight() - circleDiameter) / 2);

        float textPositionX = circleBounds.centerX();
        float textPositionY = circleBounds.centerY();
        // Ascent is negative and descent positive, so the baseline moves down by minus their mean
        // to center the glyphs on the circle. With ascent -20 and descent 5 it moves down by 7.5.
        textPositionY -= ((textPaint.descent() + textPaint.ascent()) / 2);

        canvas.drawOval(circleBounds, backgroundPaint);
        canvas.drawText(text, (int) textPositionX, (int) textPositionY, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A 48 pixel size used when the measure spec leaves size open; resolveSize caps it at an
        // AT_MOST limit and replaces it with an EXACTLY size.
        int defaultDimension = 48;
        int width = resolveSize(defaultDimension, widthMeasureSpec);
        int height = resolveSize(defaultDimension, heightMeasureSpec);
        circleDiameter = Math.min(width, height);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        updateBackgroundPaint();
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Size and typeface both go through applyTextStyle, which sets both on the paint again and
     * redraws.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        applyTextStyle();
    }

    public void setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
        applyTextStyle();
    }
}

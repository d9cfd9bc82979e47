package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieChart (com.github.PhilJay:MPAndroidChart, not served by Maven
 * Central), with the members the app calls. It keeps its settings and draws the data set as a ring
 * of slices in the set's colours, starting at the rotation angle, around a hole of holeRadius percent.
 * Like the library's charts it is a ViewGroup (callers look it up as one), with no children of its own.
 */
public class PieChart extends ViewGroup {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    private boolean dragDecelerationEnabled = true;
    private boolean drawHoleEnabled = true;
    private int holeColor = 0xFFFFFFFF;
    private int transparentCircleColor = 0xFFFFFFFF;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawEntryLabels = true;
    private boolean drawCenterText = true;
    private boolean drawMarkers = true;
    private boolean drawRoundedSlices = false;
    private boolean drawSlicesUnderHole = false;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) { super(context); setWillNotDraw(false); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); setWillNotDraw(false); }

    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); setWillNotDraw(false); }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) { }

    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setData(PieData data) { this.data = data; }
    public PieData getData() { return data; }
    public void setDragDecelerationEnabled(boolean enabled) { dragDecelerationEnabled = enabled; }
    public boolean isDragDecelerationEnabled() { return dragDecelerationEnabled; }
    public void setDrawHoleEnabled(boolean enabled) { drawHoleEnabled = enabled; }
    public boolean isDrawHoleEnabled() { return drawHoleEnabled; }
    public void setHoleColor(int color) { holeColor = color; }
    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public float getHoleRadius() { return holeRadius; }
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }
    public float getTransparentCircleRadius() { return transparentCircleRadius; }
    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }
    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }
    public void setDrawMarkers(boolean enabled) { drawMarkers = enabled; }
    public void setDrawRoundedSlices(boolean enabled) { drawRoundedSlices = enabled; }
    public void setDrawSlicesUnderHole(boolean enabled) { drawSlicesUnderHole = enabled; }
    public void setRotationAngle(float angle) { rotationAngle = angle; }
    public float getRotationAngle() { return rotationAngle; }
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }
    public boolean isRotationEnabled() { return rotationEnabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTapEnabled = enabled; }
    public boolean isHighlightPerTapEnabled() { return highlightPerTapEnabled; }

    /** This stand-in highlights nothing; null (as the app passes) clears highlights. */
    public void highlightValues(Object[] highs) { }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) return;
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        for (PieEntry e : entries) total += Math.abs(e.getValue());
        if (total <= 0f) return;
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF((getWidth() - size) / 2f, (getHeight() - size) / 2f,
                (getWidth() + size) / 2f, (getHeight() + size) / 2f);
        float start = rotationAngle;
        List<Integer> colors = set.getColors();
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / total * 360f;
            paint.setColor(colors.isEmpty() ? 0xFF999999 : colors.get(i % colors.size()));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        if (drawHoleEnabled) {
            paint.setColor(holeColor);
            canvas.drawCircle(oval.centerX(), oval.centerY(), size / 2f * holeRadius / 100f, paint);
        }
    }
}

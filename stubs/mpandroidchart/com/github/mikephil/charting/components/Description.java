package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Description: the text in a chart's corner. */
public class Description extends ComponentBase {
}

// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer; its Pdfium renderer is native code that cannot load in a JVM):
// a callback of the view. Called members only.
package com.github.barteksc.pdfviewer.listener;

public interface OnDrawListener {
    void onLayerDrawn(android.graphics.Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}

// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer; its Pdfium renderer is native code that cannot load in a JVM):
// a callback of the view. Called members only.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}

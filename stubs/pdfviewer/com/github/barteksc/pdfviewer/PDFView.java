// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer; its Pdfium renderer is native code that cannot load in a JVM):
// the PDF view. With no renderer, loading a document ends the way the real view ends when the document
// can't be opened: the error listener hears why, and the page count stays 0. Called members only.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PDFView extends RelativeLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mPageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return mPageCount;
    }

    public class Configurator {
        private final File mFile;
        private int mDefaultPage;
        private boolean mSwipeHorizontal;
        private boolean mEnableDoubletap = true;
        private boolean mEnableSwipe = true;
        private OnErrorListener mOnErrorListener;
        private OnLoadCompleteListener mOnLoadCompleteListener;
        private OnDrawListener mOnDrawListener;

        private Configurator(File file) {
            mFile = file;
        }

        public Configurator defaultPage(int defaultPage) {
            mDefaultPage = defaultPage;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            mSwipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            mEnableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            mEnableSwipe = enableSwipe;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            mOnErrorListener = onErrorListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            mOnLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onDraw(OnDrawListener onDrawListener) {
            mOnDrawListener = onDrawListener;
            return this;
        }

        public void load() {
            mPageCount = 0;
            final Throwable error = mFile == null || !mFile.exists()
                    ? new FileNotFoundException(String.valueOf(mFile))
                    : new IOException("no PDF renderer (Pdfium) to open " + mFile);
            mHandler.post(() -> {
                if (mOnErrorListener != null) mOnErrorListener.onError(error);
            });
        }
    }
}

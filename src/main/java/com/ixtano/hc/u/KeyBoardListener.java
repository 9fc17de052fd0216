/*
 * Watches for the soft keyboard on an Activity page. init() adds a global-layout listener to the
 * given view's root; on each layout it compares the window's visible frame with the root's height
 * and, when the keyboard appears or goes away, calls onShow with the screen y where the keyboard
 * starts, or onHidden.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示/隐藏监听
 */
public class KeyBoardListener {

    private final View mRootView;
    private final OnChangeHeightListener mListener;
    private boolean mShowing;

    private KeyBoardListener(View view, OnChangeHeightListener listener) {
        mRootView = view.getRootView();
        mListener = listener;
    }

    /**
     * activity is the page that holds view; the view's root is what gets watched.
     */
    public static KeyBoardListener getInstance(Activity activity, View view, OnChangeHeightListener listener) {
        return new KeyBoardListener(view, listener);
    }

    public void init() {
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                int rootHeight = mRootView.getHeight();
                // A covered part larger than a quarter of the root is taken as the keyboard.
                boolean showing = rootHeight - r.bottom > rootHeight / 4;
                if (showing == mShowing) {
                    return;
                }
                mShowing = showing;
                if (showing) {
                    mListener.onShow(r.bottom);
                } else {
                    mListener.onHidden();
                }
            }
        });
    }

    public interface OnChangeHeightListener {
        void onShow(int screen_top);

        void onHidden();
    }
}

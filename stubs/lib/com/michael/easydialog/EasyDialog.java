/*
 * A small stand-in for the EasyDialog library, written for this project because the registry
 * doesn't serve it; it holds only the members the app calls. show() opens an android.app.Dialog
 * that covers the window in the outside colour and holds the given layout in a box of the
 * background colour, placed below the attached view (gravity 1) or above it (any other gravity)
 * and kept on screen. A tap outside the box dismisses it when setTouchOutsideDismiss(true).
 */
package com.michael.easydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class EasyDialog {
    private final Dialog dialog;
    private final FrameLayout root;
    private final FrameLayout box;
    private View attachedView;
    private int gravity;
    private boolean touchOutsideDismiss;
    private boolean matchParent = true;
    private int marginLeft;
    private int marginRight;

    public EasyDialog(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        root = new FrameLayout(context);
        box = new FrameLayout(context);
        box.setClickable(true);
        root.addView(box);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchOutsideDismiss) {
                    dismiss();
                }
            }
        });
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                place();
            }
        });
        dialog.setContentView(root);
    }

    public EasyDialog setLayout(View layout) {
        box.removeAllViews();
        box.addView(layout);
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        box.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        attachedView = view;
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        touchOutsideDismiss = dismiss;
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    /**
     * Margins in pixels between the box and the sides of the screen.
     */
    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    public EasyDialog show() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        box.setLayoutParams(params);
        if (root.getBackground() == null) {
            root.setBackgroundColor(Color.TRANSPARENT);
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    // Puts the box next to the attached view, centred on it, within the margins and the screen.
    private void place() {
        if (attachedView == null) {
            return;
        }
        int[] rootAt = new int[2];
        int[] viewAt = new int[2];
        root.getLocationOnScreen(rootAt);
        attachedView.getLocationOnScreen(viewAt);
        int top = viewAt[1] - rootAt[1];
        int y = gravity == 1 ? top + attachedView.getHeight() : top - box.getHeight();
        box.setY(Math.max(0, Math.min(y, root.getHeight() - box.getHeight())));
        if (!matchParent) {
            int x = viewAt[0] - rootAt[0] + (attachedView.getWidth() - box.getWidth()) / 2;
            box.setX(Math.max(marginLeft, Math.min(x, root.getWidth() - marginRight - box.getWidth())));
        }
    }
}

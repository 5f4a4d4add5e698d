package com.syritix.muslim.util.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a single tap on a RecyclerView row into onItemClick(row, adapter position). The position
 * is RecyclerView.NO_POSITION (-1) when the row has no adapter position, for example during a
 * layout change.
 */
public class RecyclerItemClick implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClick(Context context, OnItemClickListener listener) {
        mListener = listener;
        // The detector returns true only for the up of a single tap, so a scroll, fling or long
        // press never counts as a click.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // A tap that lands between rows, where no child is under the finger, or that comes with no
        // listener set, calls nothing.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // The touch is never taken over, so scrolling and the rows' own clicks still work.
        return false;
    }

    /**
     * Interception never happens, so RecyclerView never routes events here and this stays empty.
     */
    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

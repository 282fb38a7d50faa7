/*
 * Extends the platform seek bar with a single flag that is checked on every touch; the flag starts
 * true, so a bar behaves normally until setSeekable(false) is called.
 */
package com.motorola.audioeffects.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A seek bar that can be made display-only: when not seekable it ignores touches, so the user
 * cannot drag it while the code still sets its progress.
 */
public class SeekBar extends android.widget.SeekBar {
    private boolean mSeekable = true;

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekable(boolean seekable) {
        mSeekable = seekable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not seekable, the short-circuit never passes the event to the parent, and returning
        // false reports the touch as unhandled.
        return mSeekable && super.onTouchEvent(event);
    }
}

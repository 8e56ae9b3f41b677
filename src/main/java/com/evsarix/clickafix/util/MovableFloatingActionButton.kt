package com.evsarix.clickafix.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.math.hypot

/**
 * The support button: a FloatingActionButton the user can drag anywhere inside its parent, so it
 * does not hide what lies under it. A touch that does not move past the touch slop stays a click.
 */
class MovableFloatingActionButton(context: Context, attrs: AttributeSet?) :
    FloatingActionButton(context, attrs) {

    /**
     * The distance in pixels a finger may move before the touch becomes a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var downTranslationX = 0f
    private var downTranslationY = 0f
    private var dragging = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used because event.x moves with the button as it is
                // dragged.
                downX = event.rawX
                downY = event.rawY
                downTranslationX = translationX
                downTranslationY = translationY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                if (!dragging && hypot(dx, dy) > touchSlop) {
                    dragging = true
                    // From here the touch moves the button: the press ends without a click.
                    val cancel = MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_CANCEL }
                    // Passing a cancel to super clears the pressed state, so no click fires.
                    super.onTouchEvent(cancel)
                    cancel.recycle()
                }
                if (dragging) {
                    val parent = parent as View
                    // Keeps the button inside its parent. Example: left 900, right 1000 in a
                    // 1080-wide parent allows translationX from -900 to 80.
                    translationX = (downTranslationX + dx).coerceIn(-left.toFloat(), (parent.width - right).toFloat())
                    translationY = (downTranslationY + dy).coerceIn(-top.toFloat(), (parent.height - bottom).toFloat())
                }
            }
        }
        // Once dragging, every event is consumed, including ACTION_UP, so super never sees it and
        // no click fires. The flag resets on the next down.
        return dragging || super.onTouchEvent(event)
    }
}

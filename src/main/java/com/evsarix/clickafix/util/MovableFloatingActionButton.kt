package com.evsarix.clickafix.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.math.abs

/**
 * A floating button the user can drag anywhere inside its parent. A touch that moves less than
 * CLICK_DRAG_TOLERANCE pixels counts as a click.
 */
class MovableFloatingActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FloatingActionButton(context, attrs, defStyleAttr), View.OnTouchListener {

    private val CLICK_DRAG_TOLERANCE = 10f
    private var downRawX = 0f
    private var downRawY = 0f
    private var dX = 0f
    private var dY = 0f

    init {
        setOnTouchListener(this)
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = motionEvent.rawX
                downRawY = motionEvent.rawY
                dX = view.x - downRawX
                dY = view.y - downRawY
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val parent = view.parent as View
                val newX = (motionEvent.rawX + dX).coerceIn(0f, (parent.width - view.width).toFloat().coerceAtLeast(0f))
                val newY = (motionEvent.rawY + dY).coerceIn(0f, (parent.height - view.height).toFloat().coerceAtLeast(0f))
                view.animate().x(newX).y(newY).setDuration(0).start()
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (abs(motionEvent.rawX - downRawX) < CLICK_DRAG_TOLERANCE &&
                    abs(motionEvent.rawY - downRawY) < CLICK_DRAG_TOLERANCE
                ) {
                    return performClick()
                }
                return true
            }
            else -> return super.onTouchEvent(motionEvent)
        }
    }
}

/*
 * A switch that builds its own rounded track and thumb tint from theme colors in its constructor.
 * The track is a rectangle GradientDrawable with all corners set to one radius and filled with a
 * color list that depends on checked and enabled state. That drawable is wrapped in a
 * LayerDrawable so it can be inset inside the switch bounds. A second color list tints the thumb,
 * and the on/off labels are turned off.
 */
package com.lanviren.taxi.design.customviews

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.lanviren.taxi.driver.pinktaxiegypt.R
import palette.DefaultColorStateBuilder
import palette.ThemeColors

class Switch(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs) {
    init {
        val dimensionPixelSize = resources.getDimension(R.dimen.switch_corner_radius)
        // GradientDrawable.cornerRadii takes four corners as x/y pairs, so eight entries; giving
        // each the same value makes all corners equally round.
        val cornerRadii = FloatArray(8)
        for (index in 0..7) {
            cornerRadii[index] = dimensionPixelSize
        }
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.cornerRadii = cornerRadii

        // Track colors by checked and enabled state, ending with the fallback color
        val colors = DefaultColorStateBuilder().apply {
            put(ThemeColors.forContext(context).scheme().color(3), checked = false, enabled = true)
            put(ThemeColors.forContext(context).scheme().color(1), checked = true, enabled = true)
            put(ThemeColors.forContext(context).accents.color(6), checked = false)
            put(ThemeColors.forContext(context).accents.color(5))
        }.build()
        // A ColorStateList fill needs API 21; older versions get only the list's default color, so
        // there the track color does not follow state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gradientDrawable.setColor(colors)
        } else {
            gradientDrawable.setColor(colors.defaultColor)
        }

        val layerDrawable = LayerDrawable(arrayOf(gradientDrawable))
        val topBottomInset = resources.getDimensionPixelSize(R.dimen.switch_track_vertical_padding)
        // Both insets read the same vertical padding dimension, so the track is inset by one
        // amount on all four sides.
        val leftRightInset = resources.getDimensionPixelSize(R.dimen.switch_track_vertical_padding)
        // Index 0 is the single layer wrapping the rounded rectangle.
        layerDrawable.setLayerInset(0, leftRightInset, topBottomInset, leftRightInset, topBottomInset)
        setSwitchMinWidth(resources.getDimensionPixelSize(R.dimen.switch_min_width))
        trackDrawable = layerDrawable
        setShowText(false)

        // Thumb colors by checked and enabled state, ending with the fallback color
        val thumbColors = DefaultColorStateBuilder().apply {
            put(ThemeColors.forContext(context).scheme().color(4), checked = false, enabled = true)
            put(ThemeColors.forContext(context).scheme().color(2), checked = true, enabled = true)
            put(ThemeColors.forContext(context).accents.color(7), checked = false)
            put(ThemeColors.forContext(context).accents.color(9))
        }.build()
        thumbTintList = thumbColors
        // Empty labels together with showText off keep any on/off text from being drawn.
        textOn = ""
        textOff = ""
    }
}

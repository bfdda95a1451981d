/*
 * Draw callback that captures a brush, a draw style, three floats and a flag. On invoke it casts
 * its single argument to a DrawScope, hands everything to MainHomeStepTodayItemKt.drawGauge and
 * returns that result. An argument that is not a DrawScope makes the cast throw
 * ClassCastException.
 */
package app.home;

import functions.CancelHandler;

import graphics.BrushFactory;

import androidx.compose.ui.graphics.drawscope.DrawScope;
import drawing.DrawStyle;

public final class GaugeDrawLambda implements CancelHandler {
    public final float $weightAlignment;
    public final BrushFactory $brush;
    public final float $cornerRadius;
    public final boolean $degrees;
    public final float $shape;
    public final DrawStyle $padding;

    public GaugeDrawLambda(float weightAlignment, BrushFactory brush, float cornerRadius, boolean degrees, float shape, DrawStyle padding) {
        this.$weightAlignment = weightAlignment;
        this.$brush = brush;
        this.$cornerRadius = cornerRadius;
        this.$degrees = degrees;
        this.$shape = shape;
        this.$padding = padding;
    }

    @Override
    public final Object invoke(Object scope) {
        return MainHomeStepTodayItemKt.drawGauge(this.$weightAlignment, this.$brush, this.$cornerRadius, this.$degrees, this.$shape, this.$padding, (DrawScope)scope);
    }
}

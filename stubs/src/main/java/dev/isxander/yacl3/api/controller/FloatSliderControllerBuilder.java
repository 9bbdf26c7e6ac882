// Stand-in for YACL's FloatSliderControllerBuilder: a value set is clamped to the range and snapped
// to the step.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class FloatSliderControllerBuilder implements ControllerBuilder<Float> {
    private float min;
    private float max;
    private float step;

    public static FloatSliderControllerBuilder create(Option<Float> option) {
        return new FloatSliderControllerBuilder();
    }

    public FloatSliderControllerBuilder range(Float min, Float max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public FloatSliderControllerBuilder step(Float step) {
        this.step = step;
        return this;
    }

    /**
     * Range and step go unchecked here, while YACL's slider refuses a step of zero.
     */
    @Override
    public Float parse(String text) {
        double value = Math.max(min, Math.min(max, Double.parseDouble(text)));
        return (float) Math.min(max, min + Math.round((value - min) / step) * (double) step);
    }
}

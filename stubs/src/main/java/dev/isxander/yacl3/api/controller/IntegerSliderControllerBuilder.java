// Stand-in for YACL's IntegerSliderControllerBuilder: a value set is clamped to the range and
// snapped to the step.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class IntegerSliderControllerBuilder implements ControllerBuilder<Integer> {
    private int min;
    private int max;
    private int step;

    public static IntegerSliderControllerBuilder create(Option<Integer> option) {
        return new IntegerSliderControllerBuilder();
    }

    public IntegerSliderControllerBuilder range(Integer min, Integer max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public IntegerSliderControllerBuilder step(Integer step) {
        this.step = step;
        return this;
    }

    /**
     * Range and step go unchecked here, while YACL's slider refuses a step of zero or less.
     */
    @Override
    public Integer parse(String text) {
        int value = Math.max(min, Math.min(max, Integer.parseInt(text)));
        return Math.min(max, min + Math.round((value - min) / (float) step) * step);
    }
}

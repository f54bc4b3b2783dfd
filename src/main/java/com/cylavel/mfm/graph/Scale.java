/*
 * Works out where the ticks of one graph axis go and how their labels read. The constructor uses
 * the raw data as the tick range with one interval. computeTicks then widens that range to whole
 * steps. Both end in updateLabels, which picks the thousands unit and measures the end labels
 * through format, so unit and digits match the ticks only after one of them has run.
 */
package com.cylavel.mfm.graph;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * One axis of a graph: the range of the data and the range of the ticks drawn for it. Ticks are
 * whole multiples of a step of 1, 2, 2.5 or 5 times a power of ten. Labels of large values are
 * shown in thousands, millions or billions, named by unitName.
 */
class Scale {
    /**
     * The final 10 is there so a value of rough above 5 × magnitude still finds a step. For
     * example, rough 700 with magnitude 100 takes a step of 1000.
     */
    private static final double[] STEPS = {1, 2, 2.5, 5, 10};
    private static final String[] UNIT_NAMES = {"", "thousands", "millions", "billions"};

    final double dataMin;
    final double dataMax;
    double tickMin;
    double tickMax;
    int tickCount = 1;
    /** Power of a thousand the labels are divided by, 0 for plain values. */
    int unit;
    /** Characters in the longest label. */
    int digits;

    Scale(double min, double max) {
        dataMin = min;
        dataMax = max;
        tickMin = min;
        tickMax = max;
        updateLabels();
    }

    static String unitName(int unit) {
        return UNIT_NAMES[Math.max(0, Math.min(unit, UNIT_NAMES.length - 1))];
    }

    double dataRange() {
        return dataMax - dataMin;
    }

    double tickRange() {
        return tickMax - tickMin;
    }

    double tickStep() {
        return tickRange() / tickCount;
    }

    /**
     * Chooses a step that gives about twice density intervals over the data and widens the tick
     * range to whole steps. For example, 0 to 1000 with density 2.3 gives a step of 250 and four
     * intervals.
     */
    void computeTicks(double density) {
        double range = dataRange();
        // Flat data has no range, so its own size or 1 is used instead. Tracing 5 to 5 with
        // density 1: rough is 2.5 and the step is 2.5. Both tick ends land on 5, so tickCount is
        // 0, and the branch below widens this to 5 to 7.5.
        if (range <= 0)
            range = Math.max(Math.abs(dataMax), 1);
        double rough = range / (2 * density);
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double step = STEPS[STEPS.length - 1] * magnitude;
        for (double s : STEPS) {
            if (s * magnitude >= rough) {
                step = s * magnitude;
                break;
            }
        }
        tickMin = Math.floor(dataMin / step) * step;
        tickMax = Math.ceil(dataMax / step) * step;
        tickCount = (int) Math.round((tickMax - tickMin) / step);
        if (tickCount < 1) {
            tickMax = tickMin + step;
            tickCount = 1;
        }
        updateLabels();
    }

    /**
     * The label of v in the axis unit, with as many decimals as the step needs.
     */
    String format(double v) {
        double divisor = Math.pow(1000, unit);
        double step = tickStep() / divisor;
        // Rounding to six significant digits drops the binary tail of the double. A step of 0.1 is
        // exactly 0.1000000000000000055…, which rounds to 0.1 and gives one decimal. A step of 250
        // strips to scale −1 and gives none.
        int decimals = step <= 0 ? 0
                : Math.max(0, new BigDecimal(step).round(new MathContext(6)).stripTrailingZeros().scale());
        String text = new BigDecimal(v / divisor).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
        // "-0" and "-0.0" read as zero.
        return new BigDecimal(text).signum() == 0 ? text.replace("-", "") : text;
    }

    private void updateLabels() {
        double largest = Math.max(Math.abs(tickMin), Math.abs(tickMax));
        unit = largest >= 1e9 ? 3 : largest >= 1e6 ? 2 : largest >= 1e4 ? 1 : 0;
        digits = Math.max(format(tickMin).length(), format(tickMax).length());
    }
}

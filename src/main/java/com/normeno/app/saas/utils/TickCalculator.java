/*
 * Chooses evenly spaced axis tick values that start at min.
 */
package com.normeno.app.saas.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TickCalculator {

    static int[] niceSteps = new int[]{10, 20, 25, 50, 75, 100};

    /**
     * 根据最大最小值以及刻度的个数，计算每个刻度的值并返回值的集合
     *
     * @param min   最小值
     * @param max   最大值
     * @param hintCount  刻度的个数
     * @return 刻度值得集合
     */
    public static List<Double> calculateTicks(double min, double max, int hintCount) {

        List<Double> stepValues = new ArrayList<>();

        // Equal bounds are widened by 1 so the span is never zero. hintCount must be at least 2,
        // and max must not be below min.
        if (max == min) {
            max = min + 1;
        }

        //计算每个刻度的值
        double span = max - min;//跨度

        //每个刻度的平均值
        double average = span / (hintCount - 1);

        //指数
        double magnitude = Math.pow(10, Math.floor(Math.log10(average) - 1));

        //取得比平均值大的符合刻度的值，乘指数
        average /= magnitude;
        double step = 0;
        // Magnitude puts average within [10, 100), so a step is always found. The comparison is
        // strictly greater: for 0..100 with 5 ticks, average 25 picks 50, giving 0, 50, 100, 150,
        // 200.
        for (int i = 0; i < niceSteps.length; i++) {
            if (niceSteps[i] > average) {
                step = niceSteps[i] * magnitude;
                break;
            }
        }

        int maxCount = hintCount - 1;//刻度计算的次数
        double endData = maxCount * step + min;//最后一个刻度
        double data = min;//当前的刻度值
        while (data <= endData) {
            stepValues.add(new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            // Each value is recomputed from min, so no error accumulates. The final value equals
            // endData exactly, which yields hintCount values.
            data = min + step * stepValues.size();
        }
        return stepValues;
    }

}

package com.cylavel.mfm.graph;

import android.content.Context;

/**
 * Bar graph with one group per x label and, in each group, one bar per data row drawn from the
 * bottom of the y scale. The y scale starts at zero for positive data. Rows with a name appear in
 * the legend above the bars.
 */
class BarGraph extends BaseGraph
{
    private static final int SERIES_COUNT = 2;
    private static final double DEFAULT_TICK_SCALE = 2.3;
    private String legend = "";
    private final String[] rowLabels = new String[SERIES_COUNT];
    private final double[][] rows = new double[SERIES_COUNT][];
    private String[] xLabels = new String[0];
    private int padding = 2;
    /**
     * Bar area of the last drawing, shared by all instances, used to map a touch to a group.
     */
    public static Rect lastBounds;

    BarGraph(Context context) {
        super(context);
    }

    public void setLegend(String legend)
    {
        this.legend = legend;
    }

    public void setRow(
        int index,
        double[] row,
        String name)
    {
        if (index < 0 || index >= SERIES_COUNT)
            throw new IllegalArgumentException(
                "Bar Graph data row index out of range.");

        rowLabels[index] = (name != null) ? name : "";
        rows[index] = row;
    }

    /**
     * One label per group, in group order.
     */
    public void setXLabels(String[] labels)
    {
        xLabels = (labels != null) ? labels : new String[0];
    }

    public void setPadding(int p)
    {
        padding = p;
    }

    @Override
    public void draw()
    {
        applyPadding(bounds, padding);
        drawLegend();

        int groups = xLabels.length;
        double max = 0;
        for (double[] row : rows)
        {
            if (row == null)
                continue;
            groups = Math.max(groups, row.length);
            for (double v : row)
                max = Math.max(max, v);
        }
        Scale yAxis = new Scale(0, max > 0 ? max : 1);
        yAxis.computeTicks(DEFAULT_TICK_SCALE);

        // The y title is the legend text, followed by the unit when labels are scaled.
        String yTitle = legend;
        if (yAxis.unit != 0)
            yTitle = (isBlank(yTitle) ? "" : yTitle + ", ") + Scale.unitName(yAxis.unit);
        if (!isBlank(yTitle))
        {
            setFont(titleFont);
            int tw = textWidth(yTitle);
            int th = textHeight(yTitle);
            drawVerticalText(yTitle, titleColor, plotArea.x, plotArea.y + (plotArea.height - tw) / 2, tw + 1, th + 1);
            plotArea.inset(th + 1 + padding, 0, 0, 0);
        }

        setFont(labelFont);
        int labelHeight = textHeight("0");
        int yLabelWidth = 0;
        for (int i = 0; i <= yAxis.tickCount; i++)
            yLabelWidth = Math.max(yLabelWidth, textWidth(yAxis.format(yAxis.tickMin + yAxis.tickStep() * i)));

        Rect axes = new Rect(
            plotArea.x + yLabelWidth + padding, plotArea.y + labelHeight / 2,
            plotArea.width - yLabelWidth - padding,
            plotArea.height - labelHeight / 2 - labelHeight - labelGap - bottomMargin);
        drawBox(axes, xAxisColor, yAxisColor, backgroundColor);

        // grid lines and y labels, centred on their line
        for (int i = 0; i <= yAxis.tickCount; i++)
        {
            int y = axes.bottom() - 1 - (axes.height - 1) * i / yAxis.tickCount;
            if (i > 0 && i < yAxis.tickCount)
                fillRect(axes.left() + 1, y, axes.right() - 1, y + 1, yGridColor);
            String label = yAxis.format(yAxis.tickMin + yAxis.tickStep() * i);
            drawText(label, axes.x - padding - textWidth(label), y + labelHeight / 2, tickLabelColor);
        }

        if (groups > 0)
        {
            int series = 0;
            for (double[] row : rows)
                if (row != null)
                    series++;

            double sy = (axes.height - 1) / yAxis.tickRange();
            for (int g = 0; g < groups; g++)
            {
                int gx1 = axes.x + axes.width * g / groups;
                int gx2 = axes.x + axes.width * (g + 1) / groups;
                // A fifth of the group width is left free on each side of its bars.
                int gap = Math.max(1, (gx2 - gx1) / 5);
                int barsWidth = gx2 - gx1 - 2 * gap;
                int slot = 0;
                for (int s = 0; s < SERIES_COUNT; s++)
                {
                    if (rows[s] == null)
                        continue;
                    double v = g < rows[s].length ? rows[s][g] : 0;
                    int bx1 = gx1 + gap + barsWidth * slot / series;
                    int bx2 = gx1 + gap + barsWidth * (slot + 1) / series;
                    int top = axes.bottom() - 1 - (int) ((v - yAxis.tickMin) * sy);
                    fillRect(bx1, top, bx2, axes.bottom() - 1, rowColors[s]);
                    slot++;
                }
            }

            // Labels are centred under their group; when they would overlap, only every
            // stride-th group is labelled.
            int widest = 0;
            for (String label : xLabels)
                if (!isBlank(label))
                    widest = Math.max(widest, textWidth(label));
            int groupWidth = Math.max(1, axes.width / groups);
            int stride = Math.max(1, (widest + padding + groupWidth - 1) / groupWidth);
            for (int g = 0; g < xLabels.length; g += stride)
            {
                if (isBlank(xLabels[g]))
                    continue;
                int centre = axes.x + axes.width * (2 * g + 1) / (2 * groups);
                drawText(xLabels[g], centre - textWidth(xLabels[g]) / 2,
                    axes.bottom() + labelGap + labelHeight, tickLabelColor);
            }
        }

        BarGraph.lastBounds = new Rect(axes.x, axes.y, axes.width, axes.height);
    }

    /**
     * One line of named rows, centred at the top of the plot area, which loses its height.
     */
    private void drawLegend()
    {
        setFont(legendFont);
        int markWidth = textWidth("M");
        int lineHeight = textHeight("M");
        int width = 0;
        for (int i = 0; i < SERIES_COUNT; i++)
        {
            if (rows[i] != null && !isBlank(rowLabels[i]))
                width += markWidth + padding + textWidth(rowLabels[i]) + 4 * padding;
        }
        if (width == 0)
            return;

        int lx = plotArea.x + Math.max(0, (plotArea.width - width) / 2);
        for (int i = 0; i < SERIES_COUNT; i++)
        {
            if (rows[i] == null || isBlank(rowLabels[i]))
                continue;
            drawBox(new Rect(lx, plotArea.y + 1, markWidth, lineHeight - 2), legendBorderColor, legendBorderColor, rowColors[i]);
            lx += markWidth + padding;
            drawText(rowLabels[i], lx, plotArea.y + lineHeight, legendTextColor);
            lx += textWidth(rowLabels[i]) + 4 * padding;
        }
        plotArea.inset(0, lineHeight + padding, 0, 0);
    }
}

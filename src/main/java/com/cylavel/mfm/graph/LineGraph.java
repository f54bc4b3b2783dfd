/*
 * Renders up to four numeric series as a line chart with an optional legend, axis titles, tick
 * labels, grid lines, ticks and zero lines. Callers store rows, names and optional sparse x
 * labels; draw() then rebuilds the x and y scales through computeRange() before anything is laid
 * out, because every later step reads xAxis, yAxis and maxPoints. The legend and axis titles each
 * shrink the shared plotArea before measureAxes() reads it, so the drawing order decides the final
 * axes rectangle. Missing samples are marked with NO_VALUE and are skipped or bridged when ranges
 * are computed and lines are drawn.
 */
package com.cylavel.mfm.graph;

import android.content.Context;

class LineGraph extends BaseGraph
{
    /**
     * Fixed number of series slots; rows, rowLabels and seriesColors are parallel arrays indexed
     * by slot.
     */
    private static final int SERIES_COUNT = 4;
    private String legend = "";
    private final String[] rowLabels = new String[SERIES_COUNT];
    /**
     * A null slot means no series; an empty array is still counted by countSeries() but is skipped
     * when drawing.
     */
    private final double[][] rows = new double[SERIES_COUNT][];
    /**
     * Length of the longest row, raised to cover the highest sparse label position; zero makes
     * drawLines() and drawSeries() draw nothing.
     */
    private int                maxPoints = 0;
    private Scale              xAxis = null;
    private Scale              yAxis = null;
    /**
     * When non-null, x positions come from sample indexes mapped linearly across the axes instead
     * of from the numeric x scale.
     */
    private TickLabel[]        xLabels = null; // sparse labels
    /**
     * Reference row index for the explicit minX/maxX branch of computeRange(); -1 means no
     * reference row has been chosen.
     */
    private int longestRow = -1;
    private static final double EPSILON = 1.0E-7;
    //Double.MIN_VALUE is how null values are represented
    private double minX = Double.MIN_VALUE;
    private double maxX = Double.MIN_VALUE;
    /**
     * Any sample exactly equal to this value is treated as missing by the range calculation and
     * both line renderers.
     */
    private static final double NO_VALUE = Double.MIN_VALUE;

    /**
     * Passed to Scale.computeTicks() for both the numeric x scale and the y scale.
     */
    private static final double DEFAULT_TICK_SCALE = 2.3;
    private final int[] seriesColors = new int[] {
        NO_COLOR, NO_COLOR, NO_COLOR, NO_COLOR
    };
    /**
     * Static, so it is shared by every instance and holds the axes rectangle of whichever graph
     * was drawn last.
     */
    public static Rect lastBounds;

    LineGraph(Context context) {
        super(context);
    }

    public void setLegend(String legend)
    {
        this.legend = legend;
    }

    /**
     * Replaces the series in one slot; a null row empties the slot, and a null name is stored as
     * an empty string so label checks never see null.
     */
    public void setRow(
        int index,
        double[] row,
        String name)
    {
        if (index < 0 || index >= SERIES_COUNT)
            throw new IllegalArgumentException(
                "Line Graph data row index out of range.");

        rowLabels[index] = (name != null) ? name : "";
        rows[index] = row;
    }

    public void setXLabels(
        int[] position,
        String[] label)
    {
        // A null or empty position array switches back to the numeric x scale.
        if (position == null || position.length <= 0)
        {
            xLabels = null;
            return;
        }

        xLabels = new TickLabel[position.length];
        for (int nl = 0; nl < position.length; nl++)
        {
            xLabels[nl] = new TickLabel();
            xLabels[nl].position = position[nl];
            // A missing, short or blank label array entry becomes an empty string, so the tick and
            // grid line still appear but no text is drawn.
            if (label == null || label.length <= nl || isBlank(label[nl]))
                xLabels[nl].text = "";
            else
                xLabels[nl].text = label[nl];
        }

        // force a range calc
        longestRow = -1;
        maxX = minX = NO_VALUE;
    }

    /**
     * Static, so setPadding() changes the spacing for every LineGraph instance, not just one.
     */
    private static int padding = 2;

    public static void setPadding(
        int p)
    {
        padding = p;
    }

    @Override
    public void draw()
    {
        // Must come first: it sets xAxis, yAxis and maxPoints, which the title, measuring, label
        // and line steps all read.
        computeRange();
        applyPadding(bounds, padding);

        // render legend
        drawLegend();

        // axis titles
        drawAxisTitles();

        // Filled by measureAxes(): mx holds the x-label strip size, my the y-label strip size, and
        // mo an offset whose y is the label height.
        Point mx = new Point(0, 0);
        Point my = new Point(0, 0);
        Point mo = new Point(0, 0);

        // Runs after the legend and titles have shrunk plotArea, so the label strips are sized
        // against the space that is left.
        measureAxes(mx, my, mo);

        // axes is the drawable part (not including axis labels)
        Rect axes = new Rect(
            plotArea.x + my.x + padding, plotArea.y + mo.y/2,
            plotArea.width - my.x -padding, plotArea.height - mo.y/2 - mx.y - bottomMargin);

        // axes positioning fudge factor
        axes.inset(0, 0, Math.max(padding, xLabelOverhang(axes)), 0);

        // axes lines
        drawBox(
            axes,
            xAxisColor,
            yAxisColor,
            backgroundColor);

        // Pulls the drawable area inside the one-pixel axis lines so grid lines and series do not
        // paint over the box drawn just above.
        if (xAxisColor != NO_COLOR)
            axes.inset(1, 1, 0, 0);
        if (yAxisColor != NO_COLOR)
        {
            axes.inset(0, 0, 1, 1);
            if (yGridColor != NO_COLOR)
                axes.inset(0, 0, 1, 0);
            if (xGridColor != NO_COLOR)
                axes.inset(0, 0, 0, 1);
        }

        // axis labels
        Rect xlb = new Rect(axes.x,  axes.bottom() + padding,
            axes.width, mx.y);
        // The y-label strip sits left of the axes, separated by padding, and spans the same height
        // so labels line up with horizontal grid lines.
        Rect ylb = new Rect(axes.x - padding - my.x, axes.y,
            my.x, axes.height);
        drawTickLabels(xlb, ylb);

        // inside axes
        drawLines(axes);
        drawGridLines(axes);

        // Captured after grid lines but before the series, which are drawn last so they sit on top
        // of everything else.
        LineGraph.lastBounds = new Rect();
        LineGraph.lastBounds.x = axes.x;
        LineGraph.lastBounds.y = axes.y;
        LineGraph.lastBounds.width = axes.width;
        LineGraph.lastBounds.height = axes.height;
        drawSeries(axes);
    }

    private void drawLegend()
    {
        // A single series needs no legend, so plotArea is left unchanged.
        if (countSeries() <= 1)
            return;

        // Gap between swatch and label text, at least one pixel even when padding is 0 or 1.
        int e = Math.max(1, padding/2);

        setFont(legendFont);
        int markWidth = textWidth("M");
        int lineHeight = textHeight("M");
        Rect[] bounds = new Rect[SERIES_COUNT];

        int lx = 0;
        int ly = 0;
        int width = 0;

        // Lays entries out left to right and wraps when the next one would pass plotArea.width.
        // Example with width 100, padding 2, swatch 8, gap 1: a 20-pixel name gives an entry 29
        // wide at x 0, moving lx to 33; a 70-pixel name gives 79, and 33 + 79 > 100 starts a new
        // line.
        for (int i=0; i < SERIES_COUNT; i++)
        {
            if (rows[i] == null)
                continue;

            int labelWidth = markWidth;
            if (!isBlank(rowLabels[i]))
                labelWidth += e + textWidth(rowLabels[i]);

            if (lx + labelWidth > plotArea.width)
            {
                // An entry that is too wide even at the start of a line is clamped to the plot
                // width less padding on both sides rather than wrapped forever.
                if (lx > 0)
                {
                    lx = 0;
                    ly += lineHeight + e;
                }
                else
                    labelWidth = plotArea.width - (2 * padding); // >overflow
            }

            bounds[i] = new Rect(lx, ly, labelWidth, lineHeight);
            lx += labelWidth + 2*padding;
            // width tracks the widest line so the whole legend block can be centred as one unit.
            if (width < bounds[i].right() + 1)
                width = bounds[i].right() + 1;
        }

        int height = ly + lineHeight;

        // offset in plot area
        Offset offset = new Offset(
            plotArea.x + ((plotArea.width - width)/2),
            plotArea.y); // top align

        // Second pass: the layout was built at the origin and is now shifted to its centred,
        // top-aligned place before drawing swatch and text.
        for (int d=0; d < SERIES_COUNT; d++)
        {
            if (rows[d] == null)
                continue;

            bounds[d].moveBy(offset.x, offset.y);
            drawBox(
                new Rect(bounds[d].x + 1, bounds[d].y + 1, markWidth, lineHeight -2), legendBorderColor, legendBorderColor,
                rowColors[d]);
            if (!isBlank(rowLabels[d]))
            {
                int lxx = bounds[d].x + markWidth + e;
                // drawText takes a baseline y, so bottom of the entry box is passed.
                drawText(rowLabels[d], lxx, bounds[d].y + lineHeight, legendTextColor);
            }
        }

        // Removes the legend height plus padding from the top of plotArea so later steps lay out
        // below it.
        plotArea.inset(0, height + padding, 0, 0);
    }

    private void drawAxisTitles()
    {
        // The legend text becomes the vertical y-axis title, with the y scale's unit name
        // appended.
        String yAxisTitle = legend;
        String xAxisTitle = "";
        // An x title is produced only for the numeric x scale; sparse labels get no unit title.
        if (xLabels == null && xAxis != null && xAxis.unit != 0)
        {
            if (!isBlank(xAxisTitle))
            {
                xAxisTitle += ", ";
            }
            xAxisTitle += Scale.unitName(xAxis.unit);
        }

        if (yAxis != null && yAxis.unit != 0)
        {
            if (!isBlank(yAxisTitle))
            {
                yAxisTitle += ", ";
            }
            yAxisTitle += Scale.unitName(yAxis.unit);
        }

        // Both titles use titleFont; each one takes only the space it needs.
        if (!isBlank(xAxisTitle) || !isBlank(yAxisTitle))
        {
            setFont(titleFont);
            int xth = 0;
            if (!isBlank(xAxisTitle))
            {
                int tx = textWidth(xAxisTitle);
                drawText(xAxisTitle,
                    plotArea.x + (plotArea.width - tx) / 2,
                    plotArea.bottom() , titleColor);
                xth = textHeight(xAxisTitle);
            }

            int yth = 0;
            if (!isBlank(yAxisTitle))
            {
                int ty = textWidth(yAxisTitle);
                yth = textHeight(yAxisTitle);
                int tx = plotArea.x;
                // Centres the rotated title vertically, because its text width runs along the y
                // direction.
                int yy = plotArea.y + (plotArea.height - ty) / 2;
                drawVerticalText(yAxisTitle, titleColor, tx, yy, ty + 1, yth + 1);
            }

            // Reserves the y title's height on the left and the x title's height at the bottom so
            // axes and labels do not overlap the titles.
            plotArea.inset(yth, 0, 0, xth);
        }
    }

    /**
     * Writes results into the caller's Point objects rather than returning them, since three sizes
     * are produced.
     */
    private void measureAxes(Point xlab, Point ylab, Point ofs)
    {
        setFont(labelFont);
        int labNumWidth = textWidth("0000");
        int labH = textHeight("0000");
        // Width per digit, about a third of a four-digit sample rounded up; for a sample 40 wide
        // this is 14, so a five-digit scale reserves 70 pixels.
        int sideMargin = (labNumWidth + 3) / 3;

        // y axis labels
        if (yAxis != null)
        {
            ylab.set(sideMargin * yAxis.digits, plotArea.height);
            ofs.set(ylab.x, labH);
        }
        else
        {
            ylab.set(0, 0);
            ofs.set(0, 0);
        }

        // x axis labels
        boolean hasXLabels = (xLabels != null || xAxis != null);
        // Sparse labels reserve a label row only if at least one of them has text.
        if (xLabels != null)
        {
            hasXLabels = false;
            for (TickLabel xLabel : xLabels)
            {
                if (!isBlank(xLabel.text))
                {
                    hasXLabels = true;
                    break;
                }
            }
        }
        if (hasXLabels)
            xlab.set(plotArea.width - ylab.x, labH);
        else
            xlab.set(0, 0);
    }

    /**
     * Right-edge overhang of the last x label, which is centred on its tick and can extend past
     * the axes.
     */
    private int xLabelOverhang(Rect axes)
    {
        int overhang = 0;
        if (tickLabelColor != NO_COLOR)
        {
            setFont(labelFont);
            if (xLabels == null)
            {
                // The numeric scale always ends with its tickMax label centred on the right edge,
                // so half its width overhangs.
                int sampleW = textWidth(xAxis.format(xAxis.tickMax));
                overhang = sampleW / 2;
            }
            else if (maxPoints > 1 && !isBlank(xLabels[xLabels.length - 1].text))
            {
                TickLabel last = xLabels[xLabels.length - 1];
                int labelWidth = textWidth(last.text);
                // Example: axes width 201, maxPoints 11, last position 10 gives right 200; a
                // 30-pixel label reaches 215, so the overhang is 14.
                int right = (axes.width - 1) * last.position / (maxPoints - 1);
                int edge = labelWidth / 2 + right;
                overhang = Math.max(0, edge - axes.width);
            }
        }

        return overhang;
    }

    private void drawTickLabels(
        Rect xlb, Rect ylb)
    {
        // With no tick-label colour, neither axis gets text.
        if (tickLabelColor == NO_COLOR)
            return;

        setFont(labelFont);

        // X labels
        if (xLabels != null)
        {
            if (maxPoints > 0)
            {
                int stride = 1;
                if (maxPoints > 1)
                {
                    // calc stride
                    boolean lgood = false;
                    // Finds a stride that keeps drawn labels apart. Two neighbours collide when
                    // half their combined width exceeds the distance between their centres; each
                    // collision raises the step, and the pass repeats with the larger stride until
                    // one pass has no collision. Once the stride reaches the label count, the
                    // inner loop does not run, so the search stops.
                    while (!lgood)
                    {
                        int lwidth1 = textWidth(xLabels[0].text);
                        int lpos1 = (xlb.width - 1) *xLabels[0].position / (maxPoints - 1);
                        int s2 = stride;
                        lgood = true;
                        for (int i=stride; i < xLabels.length; i+=s2)
                        {
                            int lwidth2 = textWidth(xLabels[i].text);
                            int lpos2 = (xlb.width - 1) *xLabels[i].position / (maxPoints - 1);
                            int w = lwidth1 + lwidth2;
                            int d = lpos2 - lpos1;
                            if (w/2 > d)
                            {
                                s2++;
                                lgood = false;
                            }
                            lwidth1 = lwidth2;
                            lpos1 = lpos2;
                        }
                        stride = s2;
                    }
                }

                for (int i=0; i < xLabels.length; i+=stride)
                {
                    if (isBlank(xLabels[i].text))
                        continue;

                    TickLabel xl = xLabels[i];
                    int lw = textWidth(xl.text);
                    int lh = textHeight(xl.text);

                    int pos;
                    if (maxPoints > 1)
                    {
                        int position = xl.position;
                        // Centres the label on its sample. Example: width 201, maxPoints 11,
                        // position 5 maps to 100, and a 20-pixel label starts at xlb.x + 90.
                        pos = xlb.x + (xlb.width - 1) * position / (maxPoints - 1) - lw/2;
                    }
                    else
                        pos = xlb.x - lw/2;
                    drawText(xl.text, pos, xlb.y + lh + labelGap, tickLabelColor);
                }
            }
        }
        else if (xAxis != null && xAxis.tickCount > 0)
        {
            int stride = 1;
            String minLabel = xAxis.format(xAxis.tickMin);
            String maxLabel = xAxis.format(xAxis.tickMax);
            int maxWidth = Math.max(textWidth(minLabel), textWidth(maxLabel));
            // Pixels per tick interval; the stride is the number of intervals a label needs,
            // rounded up. Example: width 300 and 6 ticks give 50 per interval; a 120-pixel label
            // gives stride 3, so ticks 0, 3 and 6 are labelled.
            int fill = xlb.width / xAxis.tickCount;
            if (maxWidth > fill)
            {
                stride = (maxWidth + fill - 1) / fill;
            }

            // tickCount + 1 labels cover both ends of the scale.
            for (int i=0; i < xAxis.tickCount + 1; i+=stride)
            {
                double v = xAxis.tickMin + xAxis.tickRange()*i/xAxis.tickCount;
                String ldata = xAxis.format(v);
                int lw = textWidth(ldata);
                int lh = textHeight(ldata);

                int pos = xlb.x + (xlb.width - 1)*i / xAxis.tickCount - lw/2;
                drawText(ldata, pos, xlb.y + lh + labelGap, tickLabelColor);
            }
        }

        // Y labels
        if (yAxis != null && yAxis.tickCount > 0)
        {
            for (int i=0; i < yAxis.tickCount + 1; i++)
            {
                double v = yAxis.tickMin + yAxis.tickRange()*i/yAxis.tickCount;
                String ldata = yAxis.format(v);
                int lw = textWidth(ldata);
                int lh = textHeight(ldata);

                // Tick 0 is at the bottom of the strip; subtracting half the label height and then
                // adding lh as the baseline centres each label on its grid line.
                int pos = ylb.bottom() - 1 - (ylb.height - 1)* i / yAxis.tickCount - lh/2;
                // Right-aligned against the strip's right edge, next to the axes.
                drawText(ldata, ylb.right() - lw, pos + lh, tickLabelColor);
            }
        }
    }

    private void drawGridLines(
        Rect axes)
    {
        // grid lines vertical
        if (xGridColor != NO_COLOR)
        {
            // Vertical grid lines follow every sparse label, including blank ones and ones thinned
            // out of the text by the stride.
            if (xLabels != null)
            {
                if (maxPoints > 0)
                {
                    // sparse
                    for (TickLabel xLabel : xLabels)
                    {
                        int x = axes.x;
                        if (maxPoints > 1)
                            x += (axes.width - 1) * xLabel.position / (maxPoints - 1);
                        fillRect(
                            x, axes.y,
                            x + 1, axes.bottom() + 1,
                            xGridColor);
                    }
                }
            }
            else if (xAxis != null && xAxis.tickCount > 0)
            {
                // regular
                for (int i = 0; i < xAxis.tickCount + 1; i++)
                {
                    int x = axes.x + (axes.width - 1)*i / xAxis.tickCount;
                    fillRect(x, axes.y, x + 1, axes.bottom() + 1, xGridColor);
                }
            }
        }

        // grid lines horizontal
        if (yGridColor != NO_COLOR)
        {
            if (yAxis != null && yAxis.tickCount > 0)
            {
                for (int i = 0; i < yAxis.tickCount + 1; i++)
                {
                    // Uses the same mapping as the y labels so each horizontal line matches its
                    // label.
                    int y = axes.bottom() - 1 - (axes.height - 1) * i / yAxis.tickCount;
                    fillRect(axes.left(), y, axes.right(), y + 1, yGridColor);
                }
            }
        }

        // ticks
        if (tickColor != NO_COLOR)
        {
            // X
            if (xLabels != null)
            {
                if (maxPoints > 0)
                {
                    // sparse
                    for (TickLabel xLabel : xLabels)
                    {
                        int x = axes.x;
                        if (maxPoints > 1)
                            x += (axes.width - 1) * xLabel.position / (maxPoints - 1);
                        // Ticks stick out of the axes by padding pixels, below for x and left for
                        // y.
                        fillRect(
                            x, axes.bottom(),
                            x + 1, axes.bottom() + padding,
                            tickColor);
                    }
                }
            }
            else if (xAxis != null && xAxis.tickCount > 0)
            {
                // regular
                for (int i = 0; i < xAxis.tickCount + 1; i++)
                {
                    int x = axes.x + (axes.width - 1)*i / xAxis.tickCount;
                    fillRect(x, axes.bottom(), x + 1, axes.bottom() + padding, tickColor);
                }
            }

            // Y
            if (yAxis != null && yAxis.tickCount > 0)
            {
                for (int i = 0; i < yAxis.tickCount + 1; i++)
                {
                    int y = axes.bottom() - 1 - (axes.height - 1) * i / yAxis.tickCount;
                    fillRect(axes.left() - padding, y, axes.left(), y + 1, tickColor);
                }
            }
        }

        // axes
        if (zeroLineColor != NO_COLOR)
        {
            // fixed x - may be x=0
            if (xLabels != null)
                fillRect(axes.x, axes.y, axes.x + 1, axes.bottom(), zeroLineColor);
            else
            {
                // With sparse labels or no x ticks, the vertical zero line is the left edge;
                // otherwise the number of tick steps from tickMin to zero, passed through
                // zeroFraction(), picks its column.
                int x = xAxis == null || xAxis.tickCount <= 0 ? axes.x :
                    axes.x + (axes.width - 1) *
                        zeroFraction((0 - xAxis.tickMin)/xAxis.tickStep()) / xAxis.tickCount;
                fillRect(x, axes.top(), x + 1, axes.bottom(), zeroLineColor);
            }

            // fixed y - without a y scale, use the bottom of the axes
            int y = yAxis != null ?
                axes.bottom() - 1 - (axes.height - 1) *
                    zeroFraction((0 - yAxis.tickMin)/yAxis.tickStep()) / yAxis.tickCount :
                axes.bottom() - 1;
            fillRect(axes.left(), y, axes.right(), y + 1, zeroLineColor);
        }
    }

    private void drawLines(Rect axes)
    {
        if (maxPoints <= 0)
            return;

        // sy is pixels per y unit; x0 shifts the first sample from tickMin to dataMin, and xs is
        // pixels per sample. Example: width 201, dataMin = tickMin = 0, dataRange 10, tickRange
        // 20, 11 points gives xs = 10, so sample 5 lands 50 pixels in.
        double sy = (axes.height - 1)/ yAxis.tickRange();
        double sxd = xAxis.dataMin - xAxis.tickMin;
        double x0 =
            (axes.width - 1)*sxd / xAxis.tickRange();
        double xs = maxPoints > 1 ?
            (axes.width - 1)*xAxis.dataRange() / (maxPoints - 1) / xAxis.tickRange() : 0;

        // y of the zero value
        int baseY = axes.bottom() - 1 - (int)((0 - yAxis.tickMin)*sy);
        for (int iSeries = 0; iSeries < rows.length; iSeries++)
        {
            // Resets the current colour for each series so the first segment always takes the
            // colour-change branch.
            setColor(NO_COLOR);
            double[] row = rows[iSeries];
            if (row == null || row.length <= 0 ||
                seriesColors[iSeries] == NO_COLOR)
            {
                continue;
            }

            double y0 = row[0];
            boolean p0Vis = y0 != NO_VALUE;
            // A missing first sample is plotted at value 0, but the segment leaving it is still
            // coloured as missing.
            if (y0 == NO_VALUE)
                y0 = 0;
            int lastX = axes.x;
            int lastY = axes.bottom() - 1 - (int)((y0 - yAxis.tickMin)*sy);
            for (int x = 1; x < row.length; x++)
            {
                double yx = row[x];
                boolean pxVis = yx != NO_VALUE;
                int px = axes.x;
                if (maxPoints > 1)
                {
                    if (xLabels == null)
                        px += (int)(x*xs + x0);
                    else
                        px = (axes.width - 1)*x / (maxPoints - 1) + px;
                }

                int py;
                // A missing sample keeps the previous height, so the outline runs flat across
                // gaps.
                if (yx != NO_VALUE)
                    py = axes.bottom() - 1 - (int)((yx - yAxis.tickMin)*sy);
                else
                    py = lastY;

                // Only segments with both ends present get the series colour; segments touching a
                // missing sample use lineColor.
                int color =
                    pxVis && p0Vis ? seriesColors[iSeries] : lineColor;

                // On a colour change, a one-pixel column from the baseline to the previous point
                // is filled in the old colour so the earlier run is closed off.
                if (currentColor() != color)
                {
                    // close the previous segment with the previous color
                    Rect r = null;
                    int dy = lastY - baseY;
                    if (dy < 0)
                        r = new Rect(lastX, lastY, 1, -dy);
                    else if (dy > 0)
                        r = new Rect(lastX, baseY, 1, dy);

                    if (r != null)
                        fillRect(
                            r.x, r.y, r.right(), r.bottom(), currentColor());

                    setColor(color);
                }

                // Three edges per segment: up from the baseline, across to the new point, and back
                // down.
                drawEdge(lastX, baseY, lastX, lastY);
                drawEdge(lastX, lastY, px, py);
                drawEdge(px, py, px, baseY);

                // The last sample gets its own closing column, since no later colour change will
                // draw one.
                if (x == row.length - 1)
                {
                    int dyx = py - baseY;
                    Rect ax = null;
                    if (dyx < 0)
                        ax = new Rect(px, py, 1, -dyx);
                    else if (dyx > 0)
                        ax = new Rect(px, baseY, 1, dyx);
                    if (ax != null)
                        fillRect(
                            ax.x, ax.y, ax.right(), ax.bottom(), currentColor());
                }

                lastX = px;
                lastY = py;
                p0Vis = pxVis;
            }
        }
    }

    /**
     * Draws each series as a polyline over the filled area, using rowColors and the same x and y
     * mapping as drawLines().
     */
    private void drawSeries(Rect axes)
    {
        if (maxPoints <= 0)
            return;

        setColor(NO_COLOR);
        beginLines();

        double sy = (axes.height - 1)/ yAxis.tickRange();
        double sxd = xAxis.dataMin - xAxis.tickMin;
        double x0 =
            (axes.width - 1)*sxd / xAxis.tickRange();
        double xs = maxPoints > 1 ?
            (axes.width - 1)*xAxis.dataRange() / (maxPoints - 1) / xAxis.tickRange() : 0;

        for (int iSeries = 0; iSeries < rows.length; iSeries++)
        {
            double[] row = rows[iSeries];
            if (row == null || row.length <= 0 ||
                rowColors[iSeries] == NO_COLOR)
            {
                continue;
            }

            double y0 = row[0];
            boolean p0Vis = y0 != NO_VALUE;
            if (y0 == NO_VALUE)
                y0 = 0;
            int lastX = axes.x;
            int lastY = axes.bottom() - 1 - (int)((y0 - yAxis.tickMin)*sy);
            for (int x = 1; x < row.length; x++)
            {
                double yx = row[x];
                boolean pxVis = yx != NO_VALUE;
                int px = axes.x;
                if (maxPoints > 1)
                {
                    if (xLabels == null)
                        px = px + (int)(x*xs + x0);
                    else
                        px += (axes.width - 1)*x / (maxPoints - 1);
                }

                int py;
                if (yx != NO_VALUE)
                    py = axes.bottom() - 1 - (int)((yx - yAxis.tickMin)*sy);
                else
                    py = lastY;

                // Segments touching a missing sample are drawn in fillColor instead of the series
                // colour.
                int color = pxVis && p0Vis ? rowColors[iSeries] :
                    fillColor;
                if (currentColor() != color)
                    setColor(color);

                drawLine(lastX, lastY, px, py);
                lastX = px;
                lastY = py;
                p0Vis = pxVis;
            }
        }

        // Closes the batch begun by beginLines(), so every drawLine call above belongs to one
        // batch.
        endLines();
    }

    private void computeRange()
    {
        // Clears the previous results so a call that finds no data leaves maxPoints at 0 and yAxis
        // null.
        maxPoints = 0;
        xAxis = null;
        yAxis = null;
        double xMin;
        double xMax;

        // Branch for explicit x bounds: xMax is stretched in proportion when another row is longer
        // than the reference row. Example: bounds 0 to 10 with a 5-point reference row and a
        // 10-point row gives dx = 20, so xMax becomes 20.
        if (minX != Double.MIN_VALUE && maxX != Double.MIN_VALUE &&
            rows[longestRow] != null && rows[longestRow].length > 0)
        {
            xMin = minX;
            xMax = maxX;
            int refRow = longestRow;
            double maxWidth = xMax - xMin;
            for (int i=0; i < rows.length; i++)
            {
                if (rows[i] == null)
                    continue;

                if (i != refRow)
                {
                    double dx = maxWidth *rows[i].length/rows[refRow].length;
                    if (dx > maxWidth)
                    {
                        maxWidth = dx;
                        xMax = xMin + maxWidth;
                        refRow = i;
                    }
                }
                if (maxPoints < rows[i].length)
                    maxPoints = rows[i].length;
            }
        }
        else
        {
            // Default x range is 0 to the longest row length. Example: rows of 8 and 12 give xMax
            // 12 and maxPoints 12.
            xMax = 0;
            for (double[] row : rows)
            {
                if (row == null)
                    continue;
                xMax = Math.max(xMax, row.length);
                if (maxPoints < row.length)
                    maxPoints = row.length;
            }
            // sparse overrides
            if (xLabels != null)
            {
                for (TickLabel xLabel : xLabels)
                {
                    if (xLabel == null)
                        continue;
                    if (xMax < xLabel.position)
                        xMax = xLabel.position;
                    // Positions start at 0, so a label at position 15 needs 16 points.
                    if (maxPoints <= xLabel.position) // first position == 0
                        maxPoints = xLabel.position + 1;
                }
            }
            xMin = 0;
        }

        xAxis = new Scale(xMin, xMax);
        // Sparse labels skip tick computation and use one interval spanning the whole range, so
        // positions map directly across the axes.
        if (xLabels == null)
            xAxis.computeTicks(DEFAULT_TICK_SCALE);
        else // direct render
        {
            xAxis.tickMin = xMin;
            xAxis.tickMax = xMax;
            xAxis.tickCount = 1;
        }

        // compute Y range
        boolean found = false;
        double yMin = NO_VALUE, yMax = NO_VALUE;
        for (double[] row : rows)
        {
            if (row == null || row.length <= 0)
                continue;
            for (int x = 0; x < row.length; x++)
            {
                double y = row[x];
                // Missing samples do not widen the y range; the first present value seeds both
                // yMin and yMax.
                if (y == NO_VALUE)
                    continue;
                if (!found)
                {
                    found = true;
                    yMin = y;
                    yMax = y;
                    continue;
                }
                if (yMin > y)
                    yMin = y;
                if (yMax < y)
                    yMax = y;
            }
            if (maxPoints < row.length)
                maxPoints = row.length;
        }
        // With no present samples there is nothing to plot: maxPoints 0 makes both renderers
        // return early.
        if (!found)
        {
            maxPoints = 0;
            return;
        }

        // All-positive data is anchored at zero; a nearly uniform series (max/min under 1.05) gets
        // headroom. Example: values 100 to 104 give a ratio of 1.04, so the range becomes 0 to
        // 110.
        if (yMin > 0 && yMax > 0)
        {
            // uniform series bias 0
            if (yMax/yMin < 1.05)
                yMax = 1.1*yMin;
            yMin = 0;
        }
        // All-negative data is likewise anchored at zero at the top.
        if (yMin < 0 && yMax < 0)
            yMax = 0;
        // A flat or near-flat range, such as all zeros, is widened to one unit so tickRange() is
        // never zero in the pixel scaling.
        if (yMax - yMin < EPSILON)
            yMax = yMin + 1;  // flat line

        yAxis = new Scale(yMin, yMax);
        yAxis.computeTicks(DEFAULT_TICK_SCALE);
    }

    /**
     * Counts occupied slots, including empty arrays; drawLegend() uses it to decide whether to
     * draw at all.
     */
    private int countSeries()
    {
        int n = 0;
        for (double[] row : rows)
        {
            if (row != null)
                n++;
        }
        return n;
    }

    /**
     * position is a sample index along the x axis; text is never null once built by setXLabels()
     * and is empty for blank labels.
     */
    static class TickLabel
    {
        public int position;
        public String text;
    }
}

// Stand-in for the charting library's selected point: holds the index of its data set.
package com.github.mikephil.charting.highlight;

public class Highlight {
    public final int dataSetIndex;

    /**
     * Only the data set index; a real highlight also holds the point's x and y.
     */
    public Highlight(int dataSetIndex) {
        this.dataSetIndex = dataSetIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}

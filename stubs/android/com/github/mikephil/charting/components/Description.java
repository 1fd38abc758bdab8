// Stand-in for the charting library's chart description: holds whether it is enabled.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}

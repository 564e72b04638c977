// Stand-in for MPAndroidChart 2.2.x (not served by Maven Central): only what this project calls.
package com.github.mikephil.charting.components;

/** The legend; this stand-in keeps its settings but draws none. */
public class Legend extends ComponentBase {
}

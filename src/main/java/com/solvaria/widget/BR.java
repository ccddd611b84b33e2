/*
 * Ids for the bindable variables and observed properties of bindings.
 */
package com.solvaria.widget;

public class BR {
    public static final int _all = 0;
    public static final int currentFile = 1;
    public static final int fpUiParams = 2;
    public static final int vmFilePicker = 3;
}

/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.jf.qszy.ui.scenic;

public class ScenicGuidePage {
}

/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.lornelia.Adapters;

public class HeaderAdapter {
}

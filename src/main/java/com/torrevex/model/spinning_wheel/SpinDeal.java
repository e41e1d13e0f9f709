/*
 * Declares no fields or methods, so it carries nothing.
 */
package com.torrevex.model.spinning_wheel;

public class SpinDeal {
}

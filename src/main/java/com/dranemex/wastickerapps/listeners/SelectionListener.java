/*
 * Callback pair reporting that a list position was selected or deselected.
 */
package com.dranemex.wastickerapps.listeners;

public interface SelectionListener {
	void onSelected(int position);
	void onDeselected(int position);
}

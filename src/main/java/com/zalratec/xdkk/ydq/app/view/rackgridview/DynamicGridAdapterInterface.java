/*
 * Declares adapter callbacks for a per-position reorder check, a move between positions, and a
 * column count.
 */
package com.zalratec.xdkk.ydq.app.view.rackgridview;

public interface DynamicGridAdapterInterface {
    boolean canReorder(int position);

    void reorderItems(int originalPosition, int newPosition);

    int getColumnCount();
}

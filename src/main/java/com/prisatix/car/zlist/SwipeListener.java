/*
 * Callback interface with six methods, each given the ZSwipeItem: open and close start and end,
 * offset updates, and release with x and y velocities.
 */
package com.prisatix.car.zlist;

public interface SwipeListener {

    void onStartOpen(ZSwipeItem source);

    void onOpen(ZSwipeItem source);

    void onStartClose(ZSwipeItem source);

    void onClose(ZSwipeItem source);

    void onUpdate(ZSwipeItem source, int leftOffset, int topOffset);

    void onHandRelease(ZSwipeItem source, float xvel, float yvel);
}

/*
 * Mutable holder for a cell's start x and y and its row and column, made Serializable so its four
 * int fields go through default Java serialization.
 */
package androidx.appcompat.widget.calendarview;

import java.io.Serializable;

final class GridPosition implements Serializable {
    private int startX;
    private int startY;
    private int row;
    private int column;

    int getStartX() {
        return startX;
    }

    int getStartY() {
        return startY;
    }

    void setStartX(int i) {
        startX = i;
    }

    void setStartY(int i) {
        startY = i;
    }

    void setRow(int i) {
        row = i;
    }

    void setColumn(int i) {
        column = i;
    }

}

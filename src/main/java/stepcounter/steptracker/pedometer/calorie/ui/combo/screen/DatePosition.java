/*
 * Immutable value describing a rectangle by its x, y, width and height, plus a needCheckHeight
 * flag, with equals and hashCode based on all five fields. copy builds a new instance from
 * explicit arguments. copy$default lets a caller override only some fields, masking the rest back
 * to the given instance's values.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen;

public final class DatePosition {

    private final int x;

    private final int y;

    private final int width;

    private final int height;

    private final boolean needCheckHeight;

    public DatePosition(int x, int y, int width, int height, boolean needCheckHeight) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.needCheckHeight = needCheckHeight;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final boolean getNeedCheckHeight() {
        return this.needCheckHeight;
    }

    /**
     * Reads no field of this instance; every value of the new object comes from the arguments.
     */
    public final DatePosition copy(int x, int y, int width, int height, boolean needCheckHeight) {
        return new DatePosition(x, y, width, height, needCheckHeight);
    }

    // Each set bit in mask takes that field from datePosition instead of the argument.
    public static DatePosition copy$default(DatePosition datePosition, int x, int y, int width, int height, boolean needCheckHeight, int mask, Object marker) {
        // Example: mask 5 sets bits 1 and 4, so x and width come from datePosition while y, height
        // and needCheckHeight come from the arguments; marker is never read.
        if ((mask & 1) != 0) {
            x = datePosition.x;
        }
        if ((mask & 2) != 0) {
            y = datePosition.y;
        }
        if ((mask & 4) != 0) {
            width = datePosition.width;
        }
        if ((mask & 8) != 0) {
            height = datePosition.height;
        }
        if ((mask & 16) != 0) {
            needCheckHeight = datePosition.needCheckHeight;
        }
        return datePosition.copy(x, y, width, height, needCheckHeight);
    }

    @Override
    public String toString() {
        return "DatePosition(x=" + this.x + ", y=" + this.y + ", width=" + this.width + ", height=" + this.height + ", needCheckHeight=" + this.needCheckHeight + ")";
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31. For x=1 and all other fields
        // zero or false, result is 29791 and the return is 29791*31 + 1237
        // (Boolean.hashCode(false)) = 924758.
        int result = (((((Integer.hashCode(this.x) * 31) + Integer.hashCode(this.y)) * 31) + Integer.hashCode(this.width)) * 31) + Integer.hashCode(this.height);
        return (result * 31) + Boolean.hashCode(this.needCheckHeight);
    }

    @Override
    public boolean equals(Object obj) {
        // A same-reference check short-circuits; otherwise fields are compared in declaration
        // order and the first mismatch returns false.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DatePosition)) {
            return false;
        }
        DatePosition datePosition = (DatePosition) obj;
        if (this.x != datePosition.x) {
            return false;
        }
        if (this.y != datePosition.y) {
            return false;
        }
        if (this.width != datePosition.width) {
            return false;
        }
        if (this.height != datePosition.height) {
            return false;
        }
        return this.needCheckHeight == datePosition.needCheckHeight;
    }
}

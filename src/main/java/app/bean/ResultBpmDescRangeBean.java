/*
 * Stores a type code with a start and end bound fixed at construction, and gives them value-based
 * equality, hashing and a readable string; the bounds are not checked against each other.
 */
package app.bean;

public final class ResultBpmDescRangeBean {
    private final int type;
    private final int rangeStart;
    private final int rangeEnd;

    public ResultBpmDescRangeBean(int type, int rangeStart, int rangeEnd) {
        this.type = type;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }


    public final int getRangeEnd() {
        return this.rangeEnd;
    }


    public final int getRangeStart() {
        return this.rangeStart;
    }


    public final int getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // A null or any other class fails instanceof and returns false.
        if (!(obj instanceof ResultBpmDescRangeBean)) return false;
        ResultBpmDescRangeBean that = (ResultBpmDescRangeBean) obj;
        if (type != that.type) return false;
        if (rangeStart != that.rangeStart) return false;
        if (rangeEnd != that.rangeEnd) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines type, rangeStart and rangeEnd with multiplier 31, so type 1 with range 60 to
        // 100 gives 1, then 91, then 2921.
        int result = type;
        result = 31 * result + rangeStart;
        result = 31 * result + rangeEnd;
        return result;
    }

    @Override
    public String toString() {
        return "ResultBpmDescRangeBean(type=" + type + ", rangeStart=" + rangeStart +
                ", rangeEnd=" + rangeEnd + ")";
    }
}

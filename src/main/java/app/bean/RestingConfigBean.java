/*
 * Holds four int values fixed at construction, two named as an age range and two as a normal
 * range, and compares, hashes and prints them by value. No ordering between each paired minimum
 * and maximum is checked.
 */
package app.bean;

public final class RestingConfigBean {
    private final int minAge;
    private final int maxAge;
    private final int normalMin;
    private final int normalMax;

    public RestingConfigBean(int minAge, int maxAge, int normalMin, int normalMax) {
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.normalMin = normalMin;
        this.normalMax = normalMax;
    }


    public final int getMaxAge() {
        return this.maxAge;
    }


    public final int getMinAge() {
        return this.minAge;
    }


    public final int getNormalMax() {
        return this.normalMax;
    }


    public final int getNormalMin() {
        return this.normalMin;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Because the class is final, instanceof matches only this exact type, and a null argument
        // fails it and returns false.
        if (!(obj instanceof RestingConfigBean)) return false;
        RestingConfigBean that = (RestingConfigBean) obj;
        if (minAge != that.minAge) return false;
        if (maxAge != that.maxAge) return false;
        if (normalMin != that.normalMin) return false;
        if (normalMax != that.normalMax) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31; for example 1, 2, 3, 4 gives
        // 1, then 33, then 1026, then 31810.
        int result = minAge;
        result = 31 * result + maxAge;
        result = 31 * result + normalMin;
        result = 31 * result + normalMax;
        return result;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append("RestingConfigBean(minAge=")
                .append(minAge).append(", maxAge=").append(maxAge).append(", normalMin=")
                .append(normalMin).append(", normalMax=").append(normalMax).append(")")
                .toString();
    }
}

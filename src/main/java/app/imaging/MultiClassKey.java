/*
 * Mutable key that compares by two required classes and an optional third, for use in hash-based
 * lookups. Because set and setAll change the fields in place, a key must not be changed while it
 * sits in a hash map, or its hash no longer matches its bucket.
 */
package app.imaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A key built from two or three classes.
 */
public class MultiClassKey {
    public Class<?> first;
    public Class<?> second;
    public Class<?> third;

    public MultiClassKey() {
        // Do nothing.
    }

    public MultiClassKey(@NonNull Class<?> first, @NonNull Class<?> second) {
        set(first, second);
    }

    public MultiClassKey(@NonNull Class<?> first, @NonNull Class<?> second, @Nullable Class<?> third) {
        setAll(first, second, third);
    }

    public MultiClassKey(int ignored) {
        // Do nothing.
    }

    /**
     * Also clears third, so reusing a three-class key as a two-class key leaves no stale value.
     */
    public void set(@NonNull Class<?> first, @NonNull Class<?> second) {
        setAll(first, second, null /*third*/);
    }

    public void setAll(@NonNull Class<?> first, @NonNull Class<?> second, @Nullable Class<?> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MultiClassKey that = (MultiClassKey)o;

        // first and second are dereferenced here and in hashCode, so both must be set before the
        // key is compared or hashed.
        if (!this.first.equals(that.first)) {
            return false;
        }
        if (!this.second.equals(that.second)) {
            return false;
        }
        return Util.bothNullOrEqual(this.third, that.third);
    }

    @Override
    public int hashCode() {
        int result = this.first.hashCode();
        result = 31 * result + this.second.hashCode();
        // A null third contributes 0, matching the null-safe comparison in equals.
        result = 31 * result + (this.third != null ? this.third.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MultiClassKey{" + "first=" + this.first + ", second=" + this.second + '}';
    }
}

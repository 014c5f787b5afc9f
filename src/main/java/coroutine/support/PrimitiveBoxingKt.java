/*
 * Static helpers that wrap a primitive value in its wrapper object, with one method per primitive
 * type, each returning a non-null box.
 */
package coroutine.support;

import kotlin.PublishedApi;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

public final class PrimitiveBoxingKt {
    @PublishedApi
    @SinceKotlin(version = "1.3")
    @NotNull
    public static final Boolean boxBoolean(boolean $this$boxBoolean) {
        // Autoboxing here goes through Boolean.valueOf, so one of the two shared Boolean constants
        // is returned rather than a new object.
        return $this$boxBoolean;
    }

    @PublishedApi
    @SinceKotlin(version = "1.3")
    @NotNull
    public static final Byte boxByte(byte $this$boxByte) {
        // Autoboxing goes through Byte.valueOf, which caches every byte value, so equal inputs
        // give the same wrapper object.
        return $this$boxByte;
    }

    @PublishedApi
    @SinceKotlin(version = "1.3")
    @NotNull
    public static final Character boxChar(char $this$boxChar) {
        // Unlike the two autoboxed cases above, this constructor and those below make a new
        // wrapper on each call, so two results for the same value are equal but not identical.
        return new Character($this$boxChar);
    }

    @PublishedApi
    @SinceKotlin(version = "1.3")
    @NotNull
    public static final Double boxDouble(double $this$boxDouble) {
        return new Double($this$boxDouble);
    }

    @PublishedApi
    @SinceKotlin(version = "1.3")
    @NotNull
    public static final Float boxFloat(float $this$boxFloat) {
        return new Float($this$boxFloat);
    }

    @PublishedApi
    @SinceKotlin(version = "1.3")
    @NotNull
    public static final Integer boxInt(int $this$boxInt) {
        return new Integer($this$boxInt);
    }

    @PublishedApi
    @SinceKotlin(version = "1.3")
    @NotNull
    public static final Long boxLong(long $this$boxLong) {
        return new Long($this$boxLong);
    }

    @PublishedApi
    @SinceKotlin(version = "1.3")
    @NotNull
    public static final Short boxShort(short $this$boxShort) {
        return new Short($this$boxShort);
    }
}

/*
 * Gives a project-specific name to androidx's Function from T to R, without adding any members.
 */
package com.syrovia.lib.dzentity;

import androidx.arch.core.util.Function;

public interface DzFunction<T, R> extends Function<T, R> {
}

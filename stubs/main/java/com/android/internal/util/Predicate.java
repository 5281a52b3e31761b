// Stand-in: the platform interface that ACRA 4.9.2 implements, which Android 15's class library no
// longer holds.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}

/*
 * Gives each thread its own SimpleDateFormat built from one pattern and locale, because a
 * SimpleDateFormat must not be shared between threads. ThreadLocal.get builds it once per thread
 * through initialValue.
 */
package com.brivania.core.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class DateFormatThreadLocal extends ThreadLocal {

    final Locale locale;
    final String pattern;

    DateFormatThreadLocal(Locale locale, String pattern) {
        this.locale = locale;
        this.pattern = pattern;
    }

    @Override protected Object initialValue() {
        return createFormat();
    }

    protected SimpleDateFormat createFormat() {
        SimpleDateFormat sdf = null;
        // A null locale falls back to the device default. If the constructor throws on a bad
        // pattern, null is returned, and the ThreadLocal keeps that null as the thread's value.
        try {
            if (locale == null) {
                sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            } else {
                sdf = new SimpleDateFormat(pattern, locale);
            }
        } catch (Exception e) {
        }
        return sdf;
    }
}

/*
 * A null collection counts as empty, so callers need no separate null check.
 */
package com.example.kingnew.common;

import java.util.Collection;

/**
 * 集合工具。
 */
public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}

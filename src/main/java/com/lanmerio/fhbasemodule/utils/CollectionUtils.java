package com.lanmerio.fhbasemodule.utils;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Whether the position holds no real item: outside the list, or a String marker such as the
     * header and footer cells of a strip.
     */
    public static boolean isPlaceholderItem(int position, List<?> list) {
        return list == null || position < 0 || position >= list.size() || list.get(position) instanceof String;
    }
}

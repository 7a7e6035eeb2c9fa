// Stands in for the AllShare item seed codec: rebuilds an item from the seed string kept in the
// database (the seed form of com.sec.android.allshare.extension.ItemExtractor).
package com.samsung.android.allshare.extension;

import android.net.Uri;

import com.samsung.android.allshare.Item;

public final class ItemExtractor {

    private ItemExtractor() {
    }

    /** Returns null when the seed is no item seed. */
    public static Item create(String seed) {
        if (seed == null) {
            return null;
        }
        Uri fields = Uri.parse(seed);
        if (!"allshare".equals(fields.getScheme()) || !fields.isHierarchical()
                || fields.getQueryParameter("uri") == null) {
            return null;
        }
        return new Item.LocalContentBuilder(fields.getQueryParameter("uri"), fields.getQueryParameter("mime"))
                .setTitle(fields.getQueryParameter("title"))
                .setSubtitle(fields.getQueryParameter("subtitle"))
                .build();
    }
}

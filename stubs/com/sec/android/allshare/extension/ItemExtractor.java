// Stands in for the AllShare item seed codec: an item is kept in the database as a seed string
// (an allshare://item URI of its fields) and rebuilt from it.
package com.sec.android.allshare.extension;

import android.net.Uri;

import com.sec.android.allshare.Item;

public final class ItemExtractor {

    public static class Seed {
        private final String mSeedString;

        Seed(String seedString) {
            mSeedString = seedString;
        }

        public String getSeedString() {
            return mSeedString;
        }
    }

    private ItemExtractor() {
    }

    /** Returns null for an item without a URI. */
    public static Seed extract(Item item) {
        if (item.getURI() == null) {
            return null;
        }
        Uri.Builder fields = new Uri.Builder().scheme("allshare").authority("item")
                .appendQueryParameter("uri", item.getURI().toString());
        if (item.getMimetype() != null) {
            fields.appendQueryParameter("mime", item.getMimetype());
        }
        if (item.getTitle() != null) {
            fields.appendQueryParameter("title", item.getTitle());
        }
        if (item.getSubtitle() != null) {
            fields.appendQueryParameter("subtitle", item.getSubtitle().toString());
        }
        return new Seed(fields.build().toString());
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

// Stands in for the AllShare item list that keeps each content once (by URI) over browse batches.
package com.sec.android.allshare.extension;

import android.net.Uri;

import com.sec.android.allshare.Item;

import java.util.ArrayList;
import java.util.Collection;

public class UniqueItemArray extends ArrayList<Item> {

    @Override
    public boolean addAll(Collection<? extends Item> items) {
        boolean changed = false;
        for (Item item : items) {
            if (!holds(item.getURI())) {
                add(item);
                changed = true;
            }
        }
        return changed;
    }

    private boolean holds(Uri uri) {
        for (Item item : this) {
            if (item.getURI() == null ? uri == null : item.getURI().equals(uri)) {
                return true;
            }
        }
        return false;
    }
}

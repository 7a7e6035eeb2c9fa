// Stands in for the AllShare flat browser of a media server: it hands over at once the items of the
// asked type that the test gave the Provider.
package com.sec.android.allshare.extension;

import com.sec.android.allshare.ERROR;
import com.sec.android.allshare.Item;
import com.sec.android.allshare.media.Provider;

import java.util.ArrayList;

public class FlatProvider {

    public interface IFlatProviderConnection {
        void onStart();

        void onProgress(ArrayList<Item> items);

        void onFinish();

        void onCancel();

        void onError(ERROR error);
    }

    private final Provider mProvider;

    public FlatProvider(Provider provider) {
        mProvider = provider;
    }

    public String getName() {
        return mProvider.getName();
    }

    public void startFlatBrowse(Item.MediaType type, IFlatProviderConnection connection) {
        connection.onStart();
        ArrayList<Item> items = new ArrayList<>();
        for (Item item : mProvider.getItems()) {
            String mimetype = item.getMimetype();
            if (type == Item.MediaType.ITEM_VIDEO && mimetype != null && mimetype.startsWith("video/")) {
                items.add(item);
            }
        }
        connection.onProgress(items);
        connection.onFinish();
    }

    /** A browse here ends within startFlatBrowse: nothing is left to cancel. */
    public void cancelFlatBrowse(IFlatProviderConnection connection) {
    }
}

/*
 * Supplies video thumbnails keyed by file path. A cache miss returns null at once and schedules a
 * background decode. getBitmap checks an LRU memory cache and otherwise puts the path into a
 * bounded pending queue and submits the shared worker runnable to a fixed pool. Workers move paths
 * from the pending list to an in-process list, decode a frame (local file) or fetch and shrink a
 * cloud thumbnail, store the result, and post to a handler that calls the registered
 * OnUpdatedListener. setContext must be called before the first miss, because the cache size and
 * cloud helper are derived from that context.
 */
package com.sec.android.app.videoplayer.playerlist;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCache {
    /**
     * Bitmaps at or below 122,880 bytes (120 * 1024) are never scaled by downScaler.
     */
    private static final int LEAST_SIZE_OF_DOWN_SCALE = 120 * 1024;
    /**
     * Target length in pixels for the longer side of a scaled landscape frame or cloud thumbnail.
     */
    private static final int REFERENCE_LENGTH_OF_BITMAP = 480;
    private static final int MAX_THREADS = 8;
    private static Context mContext;
    private static VideoCloudUtil mCloudUtil;
    private static ImageCache mUniqueInstance;
    private ExecutorService mThreadPool;
    private static OnUpdatedListener mOnUpdatedListener;
    private ImageCache() {
    }

    private static ImageCache getInstance() {
        if (mUniqueInstance == null) {
            mUniqueInstance = new ImageCache();
        }
        return mUniqueInstance;
    }

    /**
     * Only the first non-null context is kept; later calls are ignored.
     */
    public static void setContext(Context context) {
        if (mContext == null) {
            mContext = context;
        }
    }

    /**
     * Returns the cached bitmap, or null on a miss. The miss is queued unless a worker is already
     * decoding that path. A path that is only waiting in the queue is queued again and submits one
     * more worker run; the worker skips the decode when the cache already holds it.
     */
    public static Bitmap getBitmap(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = MemCache.get(path);
        if (bitmap == null) {
            if (!Queue.QueueInProcessContain(path)) {
                Queue.put(path);
                getInstance().startWorkerThread();
            }
        }
        return bitmap;
    }
    /**
     * The same runnable is submitted once per miss, so up to 8 copies can drain the shared queue
     * at once. Queue.get returns null when another copy took the last entry between the size check
     * and the get, and the null checks below cover that case.
     */
    private Runnable mBitmapWorker = new Runnable() {
        @Override
        public void run() {
            String path;
            if (Queue.isEmpty()) {
                return;
            }
            while (Queue.size() > 0) {
                path = Queue.get();
                // The in-process entry is removed whether or not decoding produced a bitmap, so a
                // failed path can be queued again by a later getBitmap.
                if (path != null && MemCache.get(path) == null) {
                    Bitmap bitmap = getBitmap(path);
                    Queue.removeQueueInProcess(path);
                    if (bitmap != null) {
                        MemCache.put(path, bitmap);
                        mHandler.sendMessage(mHandler.obtainMessage());
                    }
                } else if (path != null) {
                    Queue.removeQueueInProcess(path);
                }
            }
        }
        // Cloud paths get the remote thumbnail shrunk by downScaler; any other path decodes a
        // frame locally.
        private Bitmap getBitmap(String path) {
            Bitmap bitmap;
            if (mCloudUtil.isCloudContent(path)) {
                bitmap = downScaler(mCloudUtil.requestThumbnail(path));
            } else {
                bitmap = getLocalBitmap(path);
            }
            return bitmap;
        }
    };
    /**
     * An empty message per stored bitmap tells the listener to refresh. The Handler binds to the
     * looper of the thread that constructs the singleton, which is the first thread to call
     * getBitmap with a miss.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mOnUpdatedListener != null) {
                mOnUpdatedListener.onUpdated();
            }
        }
    };

    /**
     * Creates the cloud helper and the 8-thread pool lazily on first use, then submits one worker
     * run.
     */
    private void startWorkerThread() {
        if (mCloudUtil == null) {
            mCloudUtil = VideoCloudUtil.get(mContext);
        }
        if (mThreadPool == null) {
            mThreadPool = Executors.newFixedThreadPool(MAX_THREADS);
        }
        mThreadPool.execute(mBitmapWorker);
    }

    /**
     * Decodes one frame. Videos of 15000 ms or more use the frame at 15 s (15,000,000 µs), those
     * of 1000 ms or more use 1 s, and shorter ones pass -1. A missing duration makes parseLong
     * throw a NumberFormatException, which the RuntimeException catch absorbs, so the result is
     * null. The retriever is released in every case.
     */
    private Bitmap getLocalBitmap(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            long duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int timeUsec = -1;
            if (duration >= 15000) {
                timeUsec = 15000 * 1000;
            } else if (duration >= 1000) {
                timeUsec = 1000 * 1000;
            }
            setVideoDownSize(mmr);
            bitmap = mmr.getFrameAtTime(timeUsec);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Sets the decode size before the frame is fetched. Rotated (90 or 270 degree) media is fixed
     * at 160x480, and portrait or square media at 480x160. Landscape wider than 480 keeps its
     * aspect: 1920x1080 gives ratio 4.0 and 480x270. Landscape at or below 480 keeps its size.
     */
    private void setVideoDownSize(MediaMetadataRetriever mediaMetadataRetriever) {
        int width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        if (isRotatedMedia(mediaMetadataRetriever)) {
            width = 160;
            height = 480;
        } else {
            if (width > height) {
                float ratio = 1.0f;
                if (width > REFERENCE_LENGTH_OF_BITMAP) {
                    ratio = width / (float) REFERENCE_LENGTH_OF_BITMAP;
                    width = REFERENCE_LENGTH_OF_BITMAP;
                    height = (int) (height / ratio);
                }
            } else {
                width = 480;
                height = 160;
            }
        }
        // setVideoSize is looked up and invoked by reflection with the computed width, height and
        // two true flags.
        MethodReflector.invoke(mediaMetadataRetriever, MethodReflector.getMethod(MediaMetadataRetriever.class, "setVideoSize", int.class, int.class, boolean.class, boolean.class), width, height, true, true);
    }

    private boolean isRotatedMedia(MediaMetadataRetriever mmr) {
        String orientation = mmr.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // No rotation metadata counts as 0 degrees, which is not rotated.
        int or = orientation == null ? 0 : Integer.valueOf(orientation);
        switch (or) {
            case 90:
            case 270:
                return true;
            default:
                return false;
        }
    }

    /**
     * Shrinks a bitmap larger than 122,880 bytes so its longer side is 480. For example, a 640x360
     * ARGB_8888 bitmap (921,600 bytes) has ratio 1.333 and becomes 480x270. ratio stays 0 when the
     * longer side is already 480 or less, and then the original is returned unscaled. When scaling
     * happens, the source bitmap is recycled.
     */
    private Bitmap downScaler(Bitmap bitmap) {
        float ratio = 0;
        if (bitmap == null) {
            return null;
        }
        int size = bitmap.getByteCount();
        if (size > LEAST_SIZE_OF_DOWN_SCALE) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            if (width > height) {
                if (width > REFERENCE_LENGTH_OF_BITMAP) {
                    ratio = width / REFERENCE_LENGTH_OF_BITMAP;
                    width = REFERENCE_LENGTH_OF_BITMAP;
                    height = (int) (height / ratio);
                }
            } else {
                if (height > REFERENCE_LENGTH_OF_BITMAP) {
                    ratio = height / REFERENCE_LENGTH_OF_BITMAP;
                    height = REFERENCE_LENGTH_OF_BITMAP;
                    width = (int) (width / ratio);
                }
            }
            if (ratio > 0) {
                Bitmap temp = bitmap;
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
                temp.recycle();
            }
        }
        return bitmap;
    }

    /**
     * Shared static bookkeeping: mQueue holds pending paths, and mQueueInProcess holds paths a
     * worker has taken but not finished. Every method is synchronized on the class, so the two
     * lists change together.
     */
    private static class Queue {
        private static final int QUEUE_SIZE = 30;
        private static LinkedList<String> mQueue = new LinkedList<String>();
        private static LinkedList<String> mQueueInProcess = new LinkedList<String>();

        /**
         * Appends and then drops the oldest entry once more than 30 are pending, so under heavy
         * scrolling the earliest requests are lost and their rows keep the default image until
         * asked again.
         */
        public synchronized static void put(String path) {
            mQueue.add(path);
            if (mQueue.size() > QUEUE_SIZE) {
                mQueue.removeFirst();
            }
        }

        /**
         * Moves the head from pending to in-process and returns it, so getBitmap stops queuing
         * that path while it is being decoded.
         */
        public synchronized static String get() {
            if (mQueue.isEmpty()) {
                return null;
            }
            mQueueInProcess.add(mQueue.removeFirst());
            return mQueueInProcess.peekLast();
        }

        public synchronized static int size() {
            return mQueue.size();
        }

        public synchronized static boolean isEmpty() {
            return mQueue.isEmpty();
        }

        /**
         * Returns true whether or not the path was present.
         */
        public synchronized static boolean removeQueueInProcess(String path) {
            if (mQueueInProcess.contains(path)) {
                mQueueInProcess.remove(path);
            }
            return true;
        }

        public synchronized static boolean QueueInProcessContain(String path) {
            return mQueueInProcess.contains(path);
        }
    }

    private static class MemCache {
        private static LruCache<String, Bitmap> mLruCache;

        /**
         * Lazily creates the LRU on first access through getCache, which needs mContext set.
         */
        public synchronized static Bitmap get(String path) {
            return mLruCache != null ? mLruCache.get(path) : getCache().get(path);
        }

        public synchronized static void put(String path, Bitmap bitmap) {
            if (mLruCache != null) {
                mLruCache.put(path, bitmap);
            } else {
                getCache().put(path, bitmap);
            }
        }

        private static LruCache<String, Bitmap> getCache() {
            if (mLruCache == null) {
                mLruCache = createLruCache();
            }
            return mLruCache;
        }

        /**
         * Sizes the cache in bytes at a quarter of the app's memory class. A memory class of 256
         * MB gives 1024 * 1024 * 256 / 4 = 67,108,864 bytes. sizeOf counts each bitmap by its byte
         * count, so eviction follows memory use rather than entry count.
         */
        private static LruCache<String, Bitmap> createLruCache() {
            final int memClass = ((ActivityManager)mContext.getSystemService(
                    Context.ACTIVITY_SERVICE)).getMemoryClass();
            final int cacheSize = 1024 * 1024 * memClass / 4;
            return new LruCache<String, Bitmap> (cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
        }
    }

    public interface OnUpdatedListener {
        public abstract void onUpdated();
    };

    /**
     * A single static listener; a new registration replaces the previous one, and null stops
     * notifications.
     */
    public static void setOnUpdatedListener(OnUpdatedListener listener) {
        mOnUpdatedListener = listener;
    }
}

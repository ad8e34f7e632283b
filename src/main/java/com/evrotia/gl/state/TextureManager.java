/*
 * Singleton that defers deletion of GL framebuffers, renderbuffers, textures and buffers. Each
 * delete method only queues a pooled GLResource. flushDeletes later drains that queue into
 * pendingDeletes and makes one batched GLES20 delete call per kind. It also keeps per-kind
 * counters, a generation number raised by invalidate and a set of CleanupListeners, and it starts
 * and releases the texture, shader and buffer caches as a group.
 */
package com.evrotia.gl.state;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.evrotia.gl.util.Consumer;
import com.evrotia.gl.util.Pool;
import com.evrotia.gl.util.Pools;
import com.evrotia.gl.util.RingBuffer;

import java.util.Arrays;
import java.util.HashSet;

public class TextureManager {
    private static final Pool resourcePool = Pools.createPool(
            new GLResourcePoolFactory(), 1024);
    private static final RingBuffer recycleQueue = new RingBuffer(1024);

    private static Consumer recycler = new ResourceRecycler();

    static int textureCount;
    static int bufferCount;
    static int framebufferCount;
    static int renderbufferCount;

    /**
     * Raised by each invalidate, so a holder of an earlier getGeneration value can tell that
     * invalidate has run since then.
     */
    private int generation;

    /**
     * Scratch space for flushDeletes: pendingDeletes holds the drained records, deleteIds the GL
     * names packed kind after kind, and pendingCount the number of filled pendingDeletes slots.
     */
    static final GLResource[] pendingDeletes = new GLResource[1024];
    static final int[] deleteIds = new int[1024];
    static int pendingCount;

    private HashSet<CleanupListener> listeners = new HashSet<CleanupListener>();
    private static TextureManager instance = null;

    /**
     * synchronized, so concurrent first calls still share a single instance.
     */
    public static synchronized TextureManager getInstance() {
        if (instance == null) {
            instance = new TextureManager();
        }
        return instance;
    }

    private TextureManager() {
    }

    public boolean addListener(CleanupListener listener) {
        if (null == listener) {
            return false;
        }

        synchronized (listeners) {
            return listeners.add(listener);
        }
    }

    public boolean removeListener(CleanupListener listener) {
        if (null == listener) {
            return false;
        }

        synchronized (listeners) {
            return listeners.remove(listener);
        }
    }

    /**
     * releaseAll runs first, so a repeated call starts from a reset GLContextState and released
     * caches.
     */
    public void initResources(Resources res) {
        releaseAll();
        TextureStore.init(res);
        GLShaderCache.init(res);
        GLBufferCache.init(res);
    }

    public static void releaseAll() {
        GLContextState.reset();

        TextureStore.release();
        GLShaderCache.release();
        GLBufferCache.release();
    }

    /**
     * Used by GLTaskScheduler.cancelAll: queued and drained deletes are thrown away without any GL
     * delete call.
     */
    void clearPending() {
        recycleQueue.clear();
        Arrays.fill(pendingDeletes, null);
        pendingCount = 0;
    }

    /**
     * generation rises before any listener runs, so a listener calling getGeneration already sees
     * the new value; the counters are zeroed only after every callback.
     */
    public void invalidate() {
        generation++;

        synchronized (listeners) {
            for (CleanupListener listener : listeners) {
                listener.onCleanup();
            }
        }

        framebufferCount = renderbufferCount = textureCount = bufferCount = 0;
    }

    public int getGeneration() {
        return generation;
    }

    /**
     * Name 0 is GL's "no object" and is ignored; any other name is deleted only at the next
     * flushDeletes.
     */
    public void deleteFramebuffer(int name) {
        if (name != 0) {
            GLResource res = (GLResource) resourcePool.obtain();
            res.glName = name;
            res.kind = GLResource.FRAMEBUFFER;
            recycleQueue.add(res);
        }
    }

    /**
     * Same deferred path as deleteFramebuffer, tagged RENDERBUFFER.
     */
    public void deleteRenderbuffer(int name) {
        if (name != 0) {
            GLResource res = (GLResource) resourcePool.obtain();
            res.glName = name;
            res.kind = GLResource.RENDERBUFFER;
            recycleQueue.add(res);
        }
    }

    /**
     * Same deferred path, tagged TEXTURE.
     */
    public void deleteTexture(int name) {
        if (name != 0) {
            GLResource res = (GLResource) resourcePool.obtain();
            res.glName = name;
            res.kind = GLResource.TEXTURE;
            recycleQueue.add(res);
        }
    }

    /**
     * Same deferred path, tagged BUFFER.
     */
    public void deleteBuffer(int name) {
        if (name != 0) {
            GLResource res = (GLResource) resourcePool.obtain();
            res.glName = name;
            res.kind = GLResource.BUFFER;
            recycleQueue.add(res);
        }
    }

    /**
     * pendingCount must start at 0 because ResourceRecycler writes from that index upward while
     * the queue drains.
     */
    public void flushDeletes() {
        pendingCount = 0;
        recycleQueue.drain(recycler);

        if (pendingCount > 0) {
            GLErrorChecker.clear();
            // count keeps growing across all four passes, so deleteIds holds each kind's names
            // back to back and savedCount marks where the current kind starts.
            int count = 0;
            int savedCount = count;

            int pending = pendingCount;

            // Matching entries are swap-removed from the local range and deleted with one GL call per kind.
            for (int i = 0; i < pending; i++) {
                GLResource res = pendingDeletes[i];
                if (res.kind == GLResource.TEXTURE) {
                    deleteIds[count++] = res.glName;

                    // The last live entry moves into slot i, and i is lowered so that entry is
                    // checked as well; for example [T1, B1, T2] gives up T1 and then T2, leaving
                    // [B1], pending 1 and deleteIds [T1, T2].
                    pendingDeletes[i--] = pendingDeletes[--pending];
                }
            }

            // In that example the textures fill deleteIds 0..1, so glDeleteTextures(2, deleteIds,
            // 0) runs, and the buffer pass later writes B1 at 2 and calls glDeleteBuffers(1,
            // deleteIds, 2).
            if (count != savedCount) {
                textureCount -= (count - savedCount);
                GLES20.glDeleteTextures(count - savedCount, deleteIds, savedCount);
                savedCount = count;
            }

            for (int i = 0; i < pending; i++) {
                GLResource res = pendingDeletes[i];
                if (res.kind == GLResource.FRAMEBUFFER) {
                    deleteIds[count++] = res.glName;
                    pendingDeletes[i--] = pendingDeletes[--pending];
                }
            }

            if (count != savedCount) {
                framebufferCount -= (count - savedCount);
                GLES20.glDeleteFramebuffers(count - savedCount, deleteIds, savedCount);
                savedCount = count;
            }

            for (int i = 0; i < pending; i++) {
                GLResource res = pendingDeletes[i];
                if (res.kind == GLResource.RENDERBUFFER) {
                    deleteIds[count++] = res.glName;
                    pendingDeletes[i--] = pendingDeletes[--pending];
                }
            }

            if (count != savedCount) {
                renderbufferCount -= (count - savedCount);
                GLES20.glDeleteRenderbuffers(count - savedCount, deleteIds, savedCount);
                savedCount = count;
            }

            for (int i = 0; i < pending; i++) {
                GLResource res = pendingDeletes[i];
                if (res.kind == GLResource.BUFFER) {
                    deleteIds[count++] = res.glName;
                    pendingDeletes[i--] = pendingDeletes[--pending];
                }
            }

            if (count != savedCount) {
                bufferCount -= (count - savedCount);
                GLES20.glDeleteBuffers(count - savedCount, deleteIds, savedCount);
            }

            // Matches the GLErrorChecker.clear above, so the check covers just these delete calls.
            GLErrorChecker.check("handleDeleteTextures");
        }
    }

    /**
     * Once cleared, invalidate notifies no one until listeners are added again.
     */
    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}

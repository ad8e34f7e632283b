/*
 * Shows an ordinary Android View inside the GL view tree by drawing it into an ARGB bitmap that is
 * displayed as a texture. The wrapped view sits in a WrapperContainer, added to the content view's
 * host ViewGroup on attach; measure, layout, focus and touch calls are forwarded to it. Dirty
 * marks build up a rectangle, and onDraw repaints only that region into the buffer through
 * drawToBuffer before drawing rootDrawable, optionally through state callbacks. Texture loss is
 * caught through the TextureManager generation and onCleanup, which drop the texture and mark
 * everything dirty. cleanup releases the buffer, texture, container and listeners.
 */
package com.evrotia.gl.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

import com.evrotia.gl.state.BitmapGLDrawable;
import com.evrotia.gl.state.BitmapTexture;
import com.evrotia.gl.state.BitmapUtils;
import com.evrotia.gl.state.CleanupListener;
import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.state.RenderTarget;
import com.evrotia.gl.state.ResultHandle;
import com.evrotia.gl.state.ResultListener;
import com.evrotia.gl.state.TextureManager;
import com.evrotia.gl.state.callback.StateCallback;

public class GLViewWrapper extends GLView implements CleanupListener, ResultListener
{

    /**
     * Scratch array shared by all instances, filled by getLocationInWindow in layoutAtLocation.
     */
    private static final int[] tmpLocation = new int[2];
	/**
	 * 1x1 placeholder bound to the canvas whenever the buffer is released or a draw ends, so the
	 * canvas does not keep the real buffer.
	 */
	private final static Bitmap emptyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    
	static int instanceCount = 0;
	
	/**
	 * When false, touch events skip the wrapped view and get only GLView handling.
	 */
	protected boolean touchEnabled = true;
	
	/**
	 * When true, a changed layout puts the container at this view's window location, as is always
	 * done for an EditText.
	 */
	public boolean alwaysLayoutAtLocation;
	
    /**
     * rootwrapper
     */
	private WrapperContainer container;
	/**
	 * Draws bitmapTexture in the GL pass; its bounds and size follow this view's size.
	 */
	private BitmapGLDrawable rootDrawable;
	//underlying view
	private View wrappedView;
	/**
	 * Told when the buffer bitmap cannot be allocated.
	 */
	private GLViewMemoryListener memoryListener;
	/**
	 * Bitmap the wrapped view is drawn into; it is created lazily in onDraw at this view's size
	 * and dropped when that size changes.
	 */
	private Bitmap buffer;
	/**
	 * Reused canvas, bound to buffer only inside drawToBuffer and otherwise to emptyBitmap.
	 */
	private Canvas canvas;
	/**
	 * Texture made from buffer on the first drawToBuffer; null means the next draw creates a new
	 * one.
	 */
	private BitmapTexture bitmapTexture;
	/**
	 * Region still to repaint, in this view's coordinates; it is replaced by the first mark and
	 * grown by union while contentDirty is set.
	 */
	private Rect dirtyRect = new Rect();
	/**
	 * dirtyRect clipped to the view bounds, used by drawToBuffer.
	 */
	private Rect clipRect = new Rect();
	
	/**
	 * Set when dirtyRect must be painted into buffer on the next onDraw.
	 */
	private boolean contentDirty;
	/**
	 * True right after buffer is created; drawToBuffer then erases the whole buffer once instead
	 * of clearing only the clip.
	 */
	private boolean needsClear;
	/**
	 * When false and not offscreen, onResult recycles the bitmap after each upload, so the buffer
	 * is reallocated on each redraw.
	 */
	private boolean cacheEnabled = true;
	/**
	 * While true, onDraw skips painting into the buffer; drawToBuffer resets it.
	 */
	private boolean offscreen;

	//split layout request from onLayout
	private boolean layoutChanged;
	
	
    /**
     * If set on attach, it is posted through the container and run once by GLViewPendingTask.
     */
    Runnable pendingAction = null;
    
    /**
     * While true, dirty marks set only pendingDirty; once it is false again, onDraw turns that
     * into a full-view repaint.
     */
    private boolean deferDirty = false;
    private boolean pendingDirty = false;
    
    /**
     * Set in setView; an EditText wrapper always positions its container at the window location.
     */
    private boolean isEditText;
    
// ---------------------------------------------------------------------------
// Constructor
// ---------------------------------------------------------------------------

    public GLViewWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs from the constructor, so an override in a subclass runs before that subclass's own
        // field initializers.
        initViews(context);
    }

    public GLViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
// ---------------------------------------------------------------------------
// Initialize
// ---------------------------------------------------------------------------

    protected void initViews(Context context) {
        container = new WrapperContainer(this, context);
        canvas = new Canvas();
        rootDrawable = new BitmapGLDrawable();
        rootDrawable.init();
        shakeEnabled = false;
        
        Resources resources = getResources();
        
		// Resources may be null here; densityDpi then stays 0 and new buffers keep the bitmap's
		// default density.
		final DisplayMetrics metrics = resources == null? null: resources.getDisplayMetrics();
		if (metrics != null) {
			densityDpi = metrics.densityDpi;
		}
    }
    
    /**
     * Density given to each new buffer; 0 means unset.
     */
    private int densityDpi;
    
    /**
     * Acts only while detached. If the TextureManager generation has moved since lastVersion, the
     * texture was lost, so it is invalidated and onCleanup drops it and marks all dirty; e.g.
     * lastVersion 3 and generation 4 trigger this. When lastVersion is -1 there is no baseline
     * yet, so only the generation is recorded.
     */
    protected void checkTextureGeneration() {
    	if (!attached) {
    		final int version = TextureManager.getInstance().getGeneration();
    		if (lastVersion != version) {
    			if (lastVersion != -1) {
    				if (bitmapTexture != null) {
    					bitmapTexture.invalidate();
    				}
    				onCleanup();
    			}
    			lastVersion = version;
    		}
    		
    	}
    }

    
    /**
     * Texture generation last seen; -1 until it is first recorded.
     */
    private int lastVersion = -1;

    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	
    	// Must run before attached is set, since checkTextureGeneration does nothing while attached.
    	checkTextureGeneration();
    	
    	// The flag keeps the listener from being registered twice.
    	if (!attached) {
    		TextureManager.getInstance().addListener(this);
    		attached = true;
    	}
    	
    	// add container to viewgroup
        if (container.getParent() == null) {
        	// The container is added only when a content view and its host exist; otherwise the
        	// wrapped view stays outside the real hierarchy until a later attach adds it.
        	final GLContentView p = getGLContentView();
        	if (p != null) {
        		final ViewGroup host = p.getHostViewGroup();
        		if (host != null) {
            		host.addView(container);
            	}
        	}
        }
    	// The pending action is posted through the container rather than run inline.
    	if (pendingAction != null) {
    		container.post(new GLViewPendingTask(this));
    	}
    }
    
    /**
     * True while registered with TextureManager; checkTextureGeneration does nothing while it is
     * set.
     */
    private boolean attached;
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();

    	final TextureManager m = TextureManager.getInstance();
    	m.removeListener(this);
    	attached = false;
    	// Lets checkTextureGeneration spot texture loss that happens while detached.
    	lastVersion = m.getGeneration();
    	
    	final GLContentView p = getGLContentView();
    	if (p != null) {
    		final ViewGroup host = p.getHostViewGroup();
    		if (host != null) {
    			// removeViewInLayout removes the container without requesting a host layout.
    			host.removeViewInLayout(container);
    		}
    	}
    }
// ---------------------------------------------------------------------------
// Setters/getters
// ---------------------------------------------------------------------------

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    /**
     * handle the underlying view
     */
    public void setView(View view, ViewGroup.LayoutParams params) {
        // Switching to a different view drops the old container children, buffer and texture, so
        // the next draw rebuilds them for the new content.
        if(wrappedView!=null&&wrappedView!=view){
        	container.removeAllViewsInLayout();
        	BitmapUtils.recycle(buffer);
            buffer = null;
    		canvas.setBitmap(GLViewWrapper.emptyBitmap);
            checkTextureGeneration();
            rootDrawable.setTexture(null);
            bitmapTexture = null;
        }
        wrappedView = view;
        if (wrappedView != null) {
        	// Missing params default to wrap content in both directions.
        	if (params == null) {
        		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	}
        	final ViewParent parent = wrappedView.getParent();
        	if (parent != null) {
        		// A view can have only one parent, so a view that already has one is detached
        		// first (when that parent is a ViewGroup); otherwise addView would fail.
        		Log.w("DWM", "GLViewWrapper setView " + view + " already has parent " + parent);
        		if (parent instanceof ViewGroup) {
        			((ViewGroup) parent).removeViewInLayout(wrappedView);
        		}
        	}
    		container.addView(wrappedView, params);
    		
    		isEditText = view instanceof EditText;
    		
    		invalidate();
    	}
    }
    
// ---------------------------------------------------------------------------
// Overrides
// ---------------------------------------------------------------------------

    public void markDirty(Rect dirty) {
        // While contentDirty is set the rect grows by union, e.g. (0,0,10,10) then (5,5,20,20)
        // leaves (0,0,20,20); otherwise the rect is replaced. While deferDirty is set, only
        // pendingDirty is set and the rect is replaced on each mark, which onDraw widens to the
        // full view anyway.
        if (wrappedView != null) {
            if (contentDirty) {
                dirtyRect.union(dirty);
            } else {
                dirtyRect.set(dirty);
                if (!deferDirty) {
                	contentDirty = true;
                } else {
                	pendingDirty = true;
                }
            }
        }
        // The GL invalidate runs even without a wrapped view.
        super.invalidate();
    }
    
    /**
     * Same rules as markDirty, with the rect given as edges.
     */
    public void markDirtyRegion(int left, int top, int right, int bottom) {
        if (wrappedView != null) {
            if (contentDirty) {
                dirtyRect.union(left, top, right, bottom);
            } else {
                dirtyRect.set(left, top, right, bottom);
                if (!deferDirty) {
                	contentDirty = true;
                } else {
                	pendingDirty = true;
                }
            }
        }
        super.invalidate();
    }
    
    public void markDirtyAll() {
        if (wrappedView != null) {
            // Covers the view's current size.
            dirtyRect.set(0, 0, getWidth(), getHeight());
            if (!deferDirty) {
            	contentDirty = true;
            } else {
            	pendingDirty = true;
            }
        }
        super.invalidate();
    }

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// The wrapped view is measured with this view's own specs, so its measured size decides
		// this view's size.
		if (wrappedView != null) {
			wrappedView.measure(widthMeasureSpec, heightMeasureSpec);
			final int width = resolveSize(wrappedView.getMeasuredWidth(),
					widthMeasureSpec);
			final int height = resolveSize(wrappedView.getMeasuredHeight(),
					heightMeasureSpec);
			this.setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		// The drawable and the container follow the new size; layoutChanged makes the next
		// onLayout drop the texture and lay out the wrapped view again.
		rootDrawable.setBounds(0, 0, w, h);
		rootDrawable.setSize(w, h);
		container.layout(0, 0, w, h);
		layoutChanged = true;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int w = right - left;
		final int h = bottom - top;
		if (changed) {
			// For an EditText or with alwaysLayoutAtLocation, the container goes to this view's
			// window position; otherwise it takes this view's bounds within its parent.
			if (isEditText || alwaysLayoutAtLocation) {
				// update container's location
				layoutAtLocation();
			} else {
				container.layout(left, top, right, bottom);
			}
		}

		if (wrappedView != null) {
			// After a resize the old texture no longer fits, so it is dropped; drawToBuffer makes
			// a new one from the buffer.
			if (layoutChanged) {
				checkTextureGeneration();
				rootDrawable.setTexture(null);
				bitmapTexture = null;
			}
			
			boolean needDirtyAll = false;
			// On a resize or a pending layout request, the wrapped view is laid out at the origin
			// with this size and then fully repainted.
			boolean layoutNeeded = layoutChanged || this.isLayoutRequested();
			layoutChanged = false;
			if (layoutNeeded) {
				// container's location already set, here just using (0,0) as padding
				wrappedView.layout(0, 0, w, h);
				needDirtyAll = true;
			}
			
			// A buffer of the wrong size is recycled, e.g. 200x100 for a 200x120 view, and onDraw
			// allocates one at the current size.
			if (buffer != null && (buffer.getWidth() != w || buffer.getHeight() != h)) {
				BitmapUtils.recycle(buffer);
	            buffer = null;
	    		canvas.setBitmap(GLViewWrapper.emptyBitmap);
				needDirtyAll = true;
			}

			if (needDirtyAll) {
	            markDirtyAll();
			}
		}
	}


    @Override
    protected void onDraw(GLCanvas gl) {
        if (wrappedView != null) {
            // A layout requested by the wrapped view is served here: it is measured again with
            // this view's last measure specs, laid out at this view's size, and the whole view is
            // repainted.
            boolean relayout = wrappedView.isLayoutRequested();
            if (relayout) {
                wrappedView.measure(lastWidthMeasureSpec, lastHeightMeasureSpec);
                wrappedView.layout(0, 0, getWidth(), getHeight());
                dirtyRect.set(0, 0, getWidth(), getHeight());
                contentDirty = true;
            }
            
			// View.getHandler is null while the wrapped view is not attached to a window; the
			// buffer is then left alone and the dirty state is kept.
			boolean skipRedraw = offscreen || wrappedView.getHandler() == null;
			// Deferred marks become a full-view repaint once deferring ends.
			if (pendingDirty && !deferDirty) {
				pendingDirty = false;
				dirtyRect.set(0, 0, getWidth(), getHeight());
				contentDirty = true;
			}
            
            if (!skipRedraw && contentDirty) {
                Rect clip = clipRect;
                // Dirty state is cleared before drawing, so marks made while drawing are kept for
                // the next frame.
                clip.set(dirtyRect);
                dirtyRect.setEmpty();
                contentDirty = false;

                // intersect fails for a region outside the view, e.g. (300,0,400,50) on a 200-wide
                // view, or for a zero-size view; nothing is then painted.
                if (clip.intersect(0, 0, getWidth(), getHeight())) {
                    try {
                    	boolean clearAll = false;
                        // A new buffer is made at the current size, and needsClear records that it
                        // must be cleared whole.
                        if (buffer == null) {
                			buffer = Bitmap.createBitmap(getWidth(), getHeight(),
                                        Bitmap.Config.ARGB_8888); 
                			
                			if (buffer == null || canvas == null) {
                				return;
                			}
                			if (densityDpi != 0) {
                				buffer.setDensity(densityDpi);
                			}
                			clearAll = true;
                        } 
                        needsClear = clearAll;
                    } catch (OutOfMemoryError e) {
                        buffer = null;
                        if (memoryListener != null) {
                            memoryListener.onOutOfMemory();
                        }
                        return;
                    }
                    if (buffer != null) {
                        drawToBuffer();
                    }
                }
            }

            // Callbacks are chained: each one takes the previous render target and returns the
            // next, and the last result is drawn. The first callback gets needVariable false and
            // later ones get true; with no callbacks, rootDrawable itself is drawn.
            if (stateCallbacksEnabled) {
                RenderTarget s = rootDrawable;
                StateCallback[] cbs = stateCallbacks;
                int N = cbs.length;
                boolean needVariable = false;
                for (int i = 0; i < N; i++) {
                    s = cbs[i].apply(gl, getResources(), s, needVariable);
                    needVariable = true;
                }
                s.draw(gl);
            } else {
                rootDrawable.draw(gl);
            }
            
            // A skipped repaint requests another frame so the buffer is painted once it can be.
            if (skipRedraw && contentDirty) {
            	invalidate();
            }

        }
    }

    @Override
    public void onResult(ResultHandle handle) {
        // With caching off, a BitmapTexture result frees its bitmap and buffer is nulled, so
        // onDraw allocates a new one; bitmapTexture is kept and later updated from that new
        // buffer.
        if (!cacheEnabled && !offscreen) {
            if (handle instanceof BitmapTexture) {
                BitmapTexture bt = (BitmapTexture) handle;
                BitmapUtils.recycle(bt.getBitmap());
                bt.clear();
                buffer = null;
                if (canvas != null) {
            		canvas.setBitmap(GLViewWrapper.emptyBitmap);
                }
            }
        }
    }

    @Override
    public void onCleanup() {
        // On texture loss the drawable drops its texture, and the full repaint makes drawToBuffer
        // wrap the still-held buffer in a new BitmapTexture.
        rootDrawable.setTexture(null);
        bitmapTexture = null;
        markDirtyAll();
    }

// ---------------------------------------------------------------------------
        
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	boolean result;
        // Both the wrapped view and GLView get every event, even when the child consumes it; the
        // result is true if either consumed it.
        if (wrappedView != null && touchEnabled) {
        	final boolean childEaten = wrappedView.dispatchTouchEvent(event);
            final boolean parentEaten = dispatchTouchSuper(event);
            result = childEaten || parentEaten;
        } else {
        	result = dispatchTouchSuper(event);
        }
        return result;
    }

    /**
     * Lets subclasses use GLView dispatch without going through the wrapped view.
     */
    final protected boolean dispatchTouchSuper(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public void requestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
    	final GLViewParent parent = getGLParent();
    	if (parent != null) {
    		parent.requestDisallowInterceptTouchEvent(disallowIntercept);
    	}
    }
    
    @Override
	public void cleanup() {
    	BitmapUtils.recycle(buffer);
        buffer = null;
        checkTextureGeneration();
        rootDrawable.release();
		// The listener is cleared so texture callbacks stop reaching this wrapper.
		if (bitmapTexture != null) {
			bitmapTexture.setListener(null);
			bitmapTexture = null;
		}
		if (container != null) {
			// The wrapped view leaves the container and the container leaves its host, so neither
			// stays in the Android hierarchy.
			container.removeAllViewsInLayout();
			final ViewParent parent = container.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeViewInLayout(container);
			}
		}
		if (canvas != null) {
			canvas.setBitmap(GLViewWrapper.emptyBitmap);
			canvas = null;
		}
		if (wrappedView != null) {
			// Click listeners are cleared from the wrapped view as it is released.
			wrappedView.setOnLongClickListener(null);
			wrappedView.setOnClickListener(null);
			wrappedView = null;
		}
		memoryListener = null;
		// Unregistered even when already detached; resetting attached turns checkTextureGeneration
		// back on.
		TextureManager.getInstance().removeListener(this);
		attached = false;
		super.cleanup();
    }

    @Override
	public void setColorFilter(int color, PorterDuff.Mode porterDuffMode) {
		// The filter applies to the GL drawable, not to the wrapped view's own drawing.
		rootDrawable.setColorFilter(color, porterDuffMode);
	}

    // Need to override these methods, cause the underlying View may receive these events
    @Override
    public void setFocusable(boolean flag) {
    	// Focus settings are mirrored onto the wrapped view and then applied to this GL view.
    	if (wrappedView != null) {
    		wrappedView.setFocusable(flag);
    	}
    	super.setFocusable(flag);
    }
    
    @Override 
    public void setFocusableInTouchMode(boolean flag) {
    	if(wrappedView != null) {
    		wrappedView.setFocusableInTouchMode(flag);
    	}
    	super.setFocusableInTouchMode(flag);
    }
    
    @Override 
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
    	if (wrappedView != null) {
    		// The wrapped view's own result is ignored; only GLView's result is returned.
    		wrappedView.requestFocus(direction, previouslyFocusedRect);
    	}
        return super.requestFocus(direction, previouslyFocusedRect);
    }
    
    @Override
    public void clearFocus() {
    	if (wrappedView != null) {
    		wrappedView.clearFocus();
    	}
    	super.clearFocus();
    }
    
    @Override
    public void onWindowFocusChanged(boolean flag) {
    	if (wrappedView != null) {
    		wrappedView.onWindowFocusChanged(flag);
    	}
    	super.onWindowFocusChanged(flag);
    }
    
// ---------------------------------------------------------------------------

    private void drawToBuffer() {
        final Rect clip = clipRect;
        final Canvas canvas = this.canvas;
        // needsClear is used once per draw and then reset.
        boolean needClear = this.needsClear;
        this.needsClear = false;
        offscreen = false;
        boolean first = false;
        // The first draw after the texture was dropped wraps buffer in a new texture; later draws
        // update the existing texture instead.
        if (bitmapTexture == null) {
			first = true;
			bitmapTexture = new BitmapTexture(buffer);
			rootDrawable.setTexture(bitmapTexture);
			bitmapTexture.setListener(this);
        }
        // Drawing holds the buffer's lock, so any code locking the same bitmap is serialized with
        // it.
        synchronized (buffer) {
            canvas.setBitmap(buffer);
            int color = getBackgroundColor();
            // clear dest
            if (color != 0) {
	            if (needClear) {
	            	buffer.eraseColor(color);
            	}
            }
            int state = canvas.save();            
            
            // After clipping, the clip can at most equal the view, e.g. 200x120 on a 200x120 view,
            // which counts as a full update and erases the whole buffer. Otherwise only the clip
            // is repainted, and SRC mode replaces its old pixels rather than blending over them.
            if (clip.width() >= getWidth()
                    && clip.height() >= getHeight()) { // full update
                    // all clear     
                if(!needClear){
                	buffer.eraseColor(color);
                }
            } else { // partial update
            	canvas.clipRect(clip);
            	if (!needClear)  {
            		canvas.drawColor(color, PorterDuff.Mode.SRC);
            	}
            }
            try {
                // Drawn as the container's child, using this view's drawing time; errors from the
                // wrapped view do not stop the update.
                container.drawChild(canvas, wrappedView, getDrawingTime());
            } catch (Exception e) {
            	// drawing errors of the wrapped view are ignored
            }
            // The canvas state is restored and unbound from buffer, so the clip does not carry
            // into the next draw.
            canvas.restoreToCount(state);
            canvas.setBitmap(GLViewWrapper.emptyBitmap);
        }
		// A new texture was built from buffer; an existing one is updated with the repainted
		// pixels.
		if (!first) {
			bitmapTexture.update(buffer);
		}
        notifyContentChanged();
    }

	/**
	 * Puts the container over this view's window position, e.g. a 200x50 view at (40,300) gives
	 * bounds (40,300,240,350).
	 */
	public void layoutAtLocation() {
		final int[] location = tmpLocation;
		getLocationInWindow(location);
		container.layout(location[0], location[1],
				location[0] + getWidth(), location[1] + getHeight());
	}
}

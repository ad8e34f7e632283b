/*
 * Shows the alarm, music and ring volumes as three concentric ring arcs with radius factors
 * 0.4167, 0.9167 and 0.6667. Each arc sweeps in proportion to level over maximum and has an icon
 * at its end. setup builds the rings, reads each stream's maximum and current volume, registers a
 * receiver for volume-change broadcasts, loads the icons and enables drawing. A touch on an icon
 * picks that ring; moves turn the touch angle into a level snapped to whole steps, and release
 * writes that level to the stream through AudioUtil. Attach and detach register the view and rings
 * as TextureManager cleanup listeners.
 */
package com.go.launchershell.glwidget.switcher.widget11;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.go.launchershell.glwidget.switcher.util.DimenUtil;
import com.evrotia.gl.state.CleanupListener;
import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.state.GLDrawable;
import com.evrotia.gl.state.TextureManager;
import com.evrotia.gl.view.GLView;
import com.evrotia.system.setting.AudioUtil;

public class VolumeView extends GLView implements CleanupListener {

	RingSprite musicRing;
	RingSprite alarmRing;
	RingSprite notificationRing;
	/**
	 * Each stream keeps its max and level as AudioUtil reports them, plus fraction = level / max
	 * in 0..1, which sets both the ring sweep and the handle angle.
	 */
	int alarmMax;
	int alarmLevel;
	float alarmFraction;
	int musicMax;
	int musicLevel;
	float musicFraction;
	int ringMax;
	int ringLevel;
	float ringFraction;
	
	private GLDrawable musicIcon;
	private GLDrawable alarmIcon;
	private GLDrawable notificationIcon;
	private VolumeChangeReceiver volumeReceiver;
	/**
	 * Gates onDraw; it is false until setup finishes and again after detach.
	 */
	private boolean ready;
	private int width;
	private int height;
	private CircleShader shader;
	/**
	 * Angle of the last accepted move in the current drag; -1 means there is none yet, so the
	 * first move of a drag is never treated as a wrap.
	 */
	private double lastAngle=-1;
	private boolean wrapped;
	private double currentAngle=-1;
	private int style;
	/**
	 * Starts as 30 dip until setup converts it to pixels; a down event must land closer than this
	 * to a handle to pick its ring.
	 */
	private float touchRadius=30;
	
	public VolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shader = new CircleShader(getResources(), "volume.vert", "volume.frag");
	}
	
	/**
	 * Unregisters the volume receiver once. The null check keeps a second cleanup from
	 * unregistering again, which Android rejects with IllegalArgumentException.
	 */
	@Override
	public void cleanup() {
		if(volumeReceiver != null){
			getContext().unregisterReceiver(volumeReceiver);
			volumeReceiver=null;
		}
		super.cleanup();
	}
	
	/**
	 * Places a handle on a circle of radius min(width,height)*radiusFactor/2 around (width/2,
	 * -height/2), with y pointing up. Example: 240x240, factor 0.9167 and fraction 0.25 give r =
	 * 110 and angle π/2, so (120,-10), which is touch point (120,10) at the top.
	 */
	private float[] handlePosition(float radiusFactor, float fraction) {
        int radius=Math.min(height,width);
        float[] position=new float[3];
        
        double angle = fraction * Math.PI * 2 ;
        float r=radius * radiusFactor / 2;
        
        position[0] = (float) (width/2+r* Math.cos(angle));
        position[1] = (float) (-height/2+r* Math.sin(angle));
        position[2] = 0;
        return position;
    }
	/**
	 * Handle points in GL space; they stay zero until updateHandles first runs from a size change
	 * or updateVolumes.
	 */
	private float[] mAlarmHandle=new float[3];
	private float[] mMusicHandle=new float[3];
	private float[] mRingHandle=new float[3];
	/**
	 * These radius factors match the ones setup and updateVolumes give each ring.
	 */
	void updateHandles() {

        mAlarmHandle = handlePosition(0.41666667f,alarmFraction);
        mMusicHandle = handlePosition(0.91666667f,musicFraction);
        mRingHandle = handlePosition(2f/3,ringFraction);

    }
	
	/**
	 * Rings exist only after setup; each one rebuilds its texture and mesh for the new size. Width
	 * and height are stored before updateHandles, which reads them.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(musicRing!=null){
			musicRing.setSize(w, h, oldw, oldh);
		}
		if(alarmRing!=null){
			alarmRing.setSize(w, h, oldw, oldh);
		}
		if(notificationRing!=null){
			notificationRing.setSize(w, h, oldw, oldh);
		}
		height=h;
		width=w;
        updateHandles();
	}
	/**
	 * Draws the music, alarm and notification rings in that order, then the icons on top. Icons
	 * are reloaded lazily after onCleanup nulls them. For a style other than 1 or 2, loadIcons
	 * sets none, so no icons are drawn.
	 */
	@Override
    protected void onDraw(GLCanvas gl) {
        super.onDraw(gl);
        
        if(ready){
        	if(musicRing!=null){
    			musicRing.draw(gl);
    		}
    		if(alarmRing!=null){
    			alarmRing.draw(gl);
    		}
    		if(notificationRing!=null){
    			notificationRing.draw(gl);
    		}
    		if(musicIcon==null){
    			loadIcons();
    		}
    		if (musicIcon != null) {
	            // Draw music icon
	            gl.save();
	            // The half-bounds offsets are computed in integer arithmetic before widening to
	            // float, so a 45-pixel width gives 22; they are applied around the handle point.
	            float musicIconCenterX = musicIcon.getBounds().width()/2;
	            float musicIconCenterY = musicIcon.getBounds().height()/2;
	            gl.translate(mMusicHandle[0] - musicIconCenterX, musicIconCenterY+mMusicHandle[1], mMusicHandle[2]);
	            gl.drawDrawable(musicIcon);
	            gl.restore();
    		}
    		if (alarmIcon != null) {
	            gl.save();
	            float alarmIconCenterX = alarmIcon.getBounds().width()/2;
	            float alarmIconCenterY = alarmIcon.getBounds().height()/2;
	            gl.translate(mAlarmHandle[0] - alarmIconCenterX, alarmIconCenterY+mAlarmHandle[1], mAlarmHandle[2]);
	            gl.drawDrawable(alarmIcon);
	            gl.restore();
	        }

            if (notificationIcon != null) {
            	gl.save();
	            float notificationIconCenterX = notificationIcon.getBounds().width()/2;
	            float notificationIconCenterY = notificationIcon.getBounds().height()/2;
	            gl.translate(mRingHandle[0] - notificationIconCenterX, notificationIconCenterY+mRingHandle[1], mRingHandle[2]);
	            gl.drawDrawable(notificationIcon);
	            gl.restore();
            }
        }
    }
	
	/**
	 * The centre uses integer halves, so a width of 241 gives 120.
	 */
	private double distanceFromCenter(float x,float y){
        float x1=width/2;
        float y1=height/2;
        double m = Math.pow(x1-x,2);
        double n = Math.pow(y1-y,2);
        return Math.sqrt(m+n);
	}
	
	private double distance(float fromX,float fromY,float toX,float toY){
        double m = Math.pow(fromX-toX,2);
        double n = Math.pow(fromY-toY,2);
        return Math.sqrt(m+n);
	}
	
	/**
	 * Returns the touch angle in 0..2π around (width/2, height/2), the centre handlePosition puts
	 * the handles around, in touch coordinates. The angle is measured counter-clockwise on screen
	 * from the right of centre. Example: centre (120,120) and touch (180,60) gives cos = 60/84.85,
	 * so the angle is π/4.
	 */
	private double angleAt(float x,float y){
        float x1=width/2;
        float y1=height/2;

        // acos of |dx|/distance gives a reference angle in 0..π/2, and the branches below move it
        // into its quadrant. A touch exactly at the centre divides 0 by 0, giving NaN.
        float cosx=0;
        if(x>x1){
        	cosx=x-x1;
        }else{
        	cosx=x1-x;
        }
    
        double cos = cosx/distanceFromCenter(x,y);

        double angle = Math.acos(cos);

        // Screen y grows downward: left-below maps to π+ref, left-above to π-ref, and right-below
        // to 2π-ref, while right-above keeps ref. A point level with the centre on the right gives
        // 2π, not 0.
        if(x<x1){
            if(y>y1){
            	angle = Math.PI + angle;
            }else{
            	angle = Math.PI - angle;
            }
        }else{
        	if(!(y<y1)){
        		angle = 2*Math.PI-angle;
        	}
        }
        
        return angle;
	}
	
	/**
	 * Writes the active ring's fraction to its stream, rounding fraction × max to the nearest
	 * step: max 7 and fraction 0.6 give 4.2+0.5, truncated to 4. It does nothing when no ring is
	 * active, so it must run before resetDrag clears activeRing.
	 */
	private void applyVolumeLevel(){
		if (activeRing == NOTIFICATION_RING) {
            int ringLevel=(int) (ringMax*ringFraction+.5);
            // For the ring stream the ringer mode changes too: a level above 0 selects normal mode
            // and 0 selects vibrate or silent, choosing by whether vibrate is currently on.
            if(ringLevel>0){
            	if(AudioUtil.isVibrateOn(mContext)){
    				AudioUtil.setNormalWithVibrate(mContext);
    			}else{
    				AudioUtil.setNormalWithoutVibrate(mContext);
    			}
            }else{
            	if(AudioUtil.isVibrateOn(mContext)){
    				AudioUtil.setRingerVibrate(mContext);
    			}else{
    				AudioUtil.setRingerSilent(mContext);
    			}
            }
			// FLAG_PLAY_SOUND plays a feedback tone at the new volume.
			AudioUtil.setStreamVolume(mContext, AudioManager.STREAM_RING, ringLevel,
						AudioManager.FLAG_PLAY_SOUND);
			Log.d("level","set mRingLevel:"+ringFraction+" cur:"+ringLevel+" max:"+ringMax);
        } else if (activeRing == MUSIC_RING) {
        	int musicLevel=(int)(musicMax*musicFraction+.5);
            AudioUtil.setStreamVolume(mContext, AudioManager.STREAM_MUSIC,musicLevel
					, AudioManager.FLAG_PLAY_SOUND);
            Log.d("level","set mMusicLevel:"+musicFraction+" cur:"+musicLevel+" max:"+musicMax);
        } else if (activeRing == ALARM_RING) {
        	int alarmLevel=(int)(alarmMax*alarmFraction+.5);
        	AudioUtil.setStreamVolume(mContext, AudioManager.STREAM_ALARM,
					alarmLevel, AudioManager.FLAG_PLAY_SOUND);
        	Log.d("level","set mAlarmLevel:"+alarmFraction+" cur:"+alarmLevel+" max:"+alarmMax);
        }
	}

	/**
	 * Ring ids stored in activeRing; -1, set by resetDrag, means no ring is being dragged.
	 */
	private static final int NOTIFICATION_RING = 2;
	private static final int MUSIC_RING = 1;
	private static final int ALARM_RING = 0;
	
	/**
	 * Acts only while a ring is active; ring mirrors activeRing so the edge guards can pick that
	 * ring's fraction.
	 */
	private void dragTo(float x,float y){
		int ring=-1;
		if(-1!=activeRing){
		if(activeRing==NOTIFICATION_RING){
			
			ring=NOTIFICATION_RING;
		}else if(activeRing==MUSIC_RING){
			ring=MUSIC_RING;
		}else if(activeRing==ALARM_RING){
			ring=ALARM_RING;
		}
		
		// Near full or empty, ignore drags that would jump across the start of the circle
		switch(ring){
		case NOTIFICATION_RING:
			// Within 0.04 of full, touches below 5.4978 rad (7π/4) are ignored; within 0.04 of
			// empty, touches above π/4 are ignored. Example: music at 0.98 with a touch at 0.1 rad
			// returns with no change.
			if(1.0-ringFraction<=0.04){
				if(angleAt(x,y)< 5.497787143782138)return;
			}else if(ringFraction-0<=0.04){
				if(angleAt(x,y)>Math.PI/2-Math.PI/4)return;
			}
			break;
		case MUSIC_RING:
			if(1.0-musicFraction<=0.04){
				if(angleAt(x,y)< 5.497787143782138)return;
			}else if(musicFraction-0<=0.04){
				if(angleAt(x,y)>Math.PI/2-Math.PI/4)return;
			}
			break;
		case ALARM_RING:
			if(1.0-alarmFraction<=0.04){
				if(angleAt(x,y)< 5.497787143782138)return;
			}else if(alarmFraction-0<=0.04){
				if(angleAt(x,y)>Math.PI/2-Math.PI/4)return;
			}
			break;
		}
		currentAngle=angleAt(x,y);
		
		// A jump of more than π between successive moves is taken as crossing the 0/2π seam.
		// currentAngle is pinned to 2π or 0, but the method returns before any fraction changes,
		// and lastAngle keeps the last accepted angle. Example: last 6.1 and now 0.2 pins to 2π
		// and leaves the level as it was.
		if(-1!=lastAngle&&Math.abs(currentAngle-lastAngle) >Math.PI){
			if(currentAngle<lastAngle){
				currentAngle=Math.PI*2;
			}else{
				currentAngle = 0;
			}

			wrapped=true;
			return;
		}else{
			lastAngle=currentAngle;
		}
		
		if(activeRing==NOTIFICATION_RING){
			// The raw fraction is angle/2π, snapped to level/max only when the rounded level
			// changes: max 15 and angle π give 0.5, level 8, fraction 8/15 ≈ 0.533. Otherwise the
			// field keeps the raw value, and the ring sweep and handles stay as they were.
			ringFraction =(float) ((currentAngle/Math.PI)/2);
			int ringLevel=(int) (ringMax*ringFraction+.5);
			if(this.ringLevel!=ringLevel){
				this.ringLevel=ringLevel;
				ringFraction = (float)(this.ringLevel*1.0/ringMax);
				if(notificationRing!=null){
					notificationRing.setLevel(ringFraction);
				}
				updateHandles();
			}
        } else if (activeRing == MUSIC_RING) {
        	// Same snapping as the ring stream, applied to music.
        	musicFraction=(float) ((currentAngle/Math.PI)/2);
        	int musicLevel=(int)(musicMax*musicFraction+.5);
        	if(this.musicLevel!=musicLevel){
        		this.musicLevel=musicLevel;
        		musicFraction = (float)(this.musicLevel*1.0/musicMax);
        		if(musicRing!=null){
        			musicRing.setLevel(musicFraction);
        		}
        		updateHandles();
        	}
        } else if (activeRing == ALARM_RING) {
        	// Same snapping again, applied to alarm.
        	alarmFraction=(float) ((currentAngle/Math.PI)/2);
        	int alarmLevel=(int)(alarmMax*alarmFraction+.5);
        	if(this.alarmLevel!=alarmLevel){
        		this.alarmLevel=alarmLevel;
        		alarmFraction = (float)(this.alarmLevel*1.0/alarmMax);
        		if(alarmRing!=null){
        			alarmRing.setLevel(alarmFraction);
        		}
        		updateHandles();
        	}
        }
		}
		
	}
	
	/**
	 * Consumes every event and invalidates after each one. hitRing starts as the current
	 * activeRing, so a down that hits no handle keeps that value, normally -1 after the last
	 * release.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        int hitRing = activeRing;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                dragTo(x, y);
                break;

            case MotionEvent.ACTION_UP:
                wrapped=false;
                // The release point is applied as a last move before the level is written.
                // applyVolumeLevel still needs activeRing, which resetDrag clears afterwards.
                dragTo(x, y);
                applyVolumeLevel();
                resetDrag();
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag sets no volume, so the rings go back to the stream levels.
                resetDrag();
                updateVolumes();
                break;

            case MotionEvent.ACTION_DOWN:
                wrapped=false;
                // Handle y values are in GL space with y up, so they are negated to compare with
                // touch y. Alarm is tested first, then music, then notification, so where handles
                // overlap within touchRadius the earlier one wins.
                if (distance(x,y,mAlarmHandle[0], -mAlarmHandle[1]) < touchRadius) {
                    hitRing = ALARM_RING;
                } else if (distance(x,y,mMusicHandle[0], -mMusicHandle[1]) < touchRadius) {
                    hitRing = MUSIC_RING;
                } else if (distance(x,y,mRingHandle[0], -mRingHandle[1]) < touchRadius) {
                    hitRing = NOTIFICATION_RING;
                }

                activeRing=hitRing;
                break;
        }
        
        invalidate();
		return true;
	}
	
	private int activeRing=-1;
	/**
	 * Clearing lastAngle makes the next drag's first move skip the wrap check.
	 */
	private void resetDrag() {
        activeRing = -1;

        lastAngle=-1;

    }
	
	/**
	 * Each drawable is cast to BitmapDrawable, so these resources must be bitmaps; style 1 and
	 * style 2 each have their own set of three.
	 */
	private void loadIcons(){
		if(style==1){
			Drawable music = mContext.getResources().getDrawable(com.elrilia.nextlauncher.widget.switcher.R.drawable.volume_music);
	        musicIcon = new GLDrawable((BitmapDrawable) music);
	        
	        Drawable alarm = mContext.getResources().getDrawable(com.elrilia.nextlauncher.widget.switcher.R.drawable.volume_alarm);
	        alarmIcon = new GLDrawable((BitmapDrawable) alarm);
	        
	        Drawable ring = mContext.getResources().getDrawable(com.elrilia.nextlauncher.widget.switcher.R.drawable.volume_notification);
	        notificationIcon = new GLDrawable((BitmapDrawable) ring);
		}else if(style==2){
			Drawable music = mContext.getResources().getDrawable(com.elrilia.nextlauncher.widget.switcher.R.drawable.volume_33_music);
	        musicIcon = new GLDrawable((BitmapDrawable) music);
	        
	        Drawable alarm = mContext.getResources().getDrawable(com.elrilia.nextlauncher.widget.switcher.R.drawable.volume_33_alarm);
	        alarmIcon = new GLDrawable((BitmapDrawable) alarm);
	        
	        Drawable ring = mContext.getResources().getDrawable(com.elrilia.nextlauncher.widget.switcher.R.drawable.volume_33_notification);
	        notificationIcon = new GLDrawable((BitmapDrawable) ring);
		}
		
	}
	/**
	 * Releases each icon's GL resources and nulls it; onDraw reloads the icons when it finds
	 * musicIcon null.
	 */
	@Override
	public void onCleanup() {
		if(musicIcon!=null){
			musicIcon.onCleanup();
			musicIcon=null;
		}
		if(alarmIcon!=null){
			alarmIcon.onCleanup();
			alarmIcon=null;
		}
		if(notificationIcon!=null){
			notificationIcon.onCleanup();
			notificationIcon=null;
		}
	}
	
	/**
	 * Stops drawing and unregisters the view and rings from TextureManager, mirroring
	 * onAttachedToWindow.
	 */
	@Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ready = false;
        TextureManager.getInstance().removeListener(this);
        if(alarmRing!=null){
        	TextureManager.getInstance().removeListener(alarmRing);
        }
        if(musicRing!=null){
        	TextureManager.getInstance().removeListener(musicRing);
        }
        if(notificationRing!=null){
        	TextureManager.getInstance().removeListener(notificationRing);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drawing stopped at detach starts again here once setup has built the rings.
        ready = musicRing != null;
        TextureManager.getInstance().addListener(this);
        if(alarmRing!=null){
        	TextureManager.getInstance().addListener(alarmRing);
        }
        if(musicRing!=null){
        	TextureManager.getInstance().addListener(musicRing);
        }
    	if(notificationRing!=null){
    		TextureManager.getInstance().addListener(notificationRing);	
       }
    }
	/**
	 * Rereads the current levels but keeps the maxima from setup. The rings are dereferenced
	 * without checks, so this must only run after setup. A maximum of 0 makes the float division
	 * yield NaN or Infinity rather than throw.
	 */
	public void updateVolumes(){
		musicLevel = AudioUtil.getStreamVolume(getContext(), AudioManager.STREAM_MUSIC);
		musicFraction = (float)musicLevel/musicMax;
		musicRing.setLevel(musicFraction);
		musicRing.setRadius(0.91666667f);

		alarmLevel = AudioUtil.getStreamVolume(getContext(), AudioManager.STREAM_ALARM);
		alarmFraction = (float)alarmLevel/alarmMax;
		alarmRing.setLevel(alarmFraction);
		alarmRing.setRadius(0.41666667f);

		ringLevel = AudioUtil.getStreamVolume(getContext(), AudioManager.STREAM_RING);
		ringFraction = (float)ringLevel/ringMax;
		notificationRing.setLevel(ringFraction);
		notificationRing.setRadius(0.6666667f);
		updateHandles();
		invalidate();
	}
	/**
	 * Must run before onDraw, updateVolumes or attach can use the rings it creates; all three
	 * rings share one CircleShader.
	 */
	public void setup(int style) {
		this.style=style;
		musicRing = new RingSprite(getContext(),shader,style);
		alarmRing = new RingSprite(getContext(),shader,style);
		notificationRing = new RingSprite(getContext(),shader,style);
		// Each stream goes through the same steps: maximum, current level, fraction, ring sweep,
		// then ring radius. Example: music max 15 and level 6 give fraction 0.4, so the arc sweeps
		// 144 degrees.
		musicMax = AudioUtil.getStreamMaxVolume(getContext(), AudioManager.STREAM_MUSIC);
		musicLevel = AudioUtil.getStreamVolume(getContext(), AudioManager.STREAM_MUSIC);
		musicFraction = (float)musicLevel/musicMax;
		musicRing.setLevel(musicFraction);
		musicRing.setRadius(0.91666667f);

		alarmMax = AudioUtil.getStreamMaxVolume(getContext(), AudioManager.STREAM_ALARM);
		alarmLevel = AudioUtil.getStreamVolume(getContext(), AudioManager.STREAM_ALARM);
		alarmFraction = (float)alarmLevel/alarmMax;
		alarmRing.setLevel(alarmFraction);
		alarmRing.setRadius(0.41666667f);

		ringMax = AudioUtil.getStreamMaxVolume(getContext(), AudioManager.STREAM_RING);
		ringLevel = AudioUtil.getStreamVolume(getContext(), AudioManager.STREAM_RING);
		ringFraction = (float)ringLevel/ringMax;
		notificationRing.setLevel(ringFraction);
		notificationRing.setRadius(0.6666667f);

		
		// The receiver listens for VOLUME_CHANGED_ACTION and stays registered until cleanup
		// unregisters it.
		volumeReceiver = new VolumeChangeReceiver(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.media.VOLUME_CHANGED_ACTION");
		getContext().registerReceiver(volumeReceiver, filter);
		// DimenUtil must be initialised before dipToPx converts the 30-dip touch radius to pixels.
		DimenUtil.init(getContext());
		touchRadius=DimenUtil.dipToPx(touchRadius);
		loadIcons();
		
		// ready is set last, so drawing starts only once the rings and icons are built.
		ready = true;
		invalidate();
	}
}

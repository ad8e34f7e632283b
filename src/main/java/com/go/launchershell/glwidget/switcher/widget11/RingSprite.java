/*
 * Builds and draws one textured ring arc. setSize takes the shorter side as width, loads the
 * bitmap texture and its UV corners, then builds a 360-degree triangle strip. draw queues
 * RingDrawCallback with a render state, and setLevel controls how many degrees of the strip it
 * draws. After onCleanup, the next draw reloads the texture and rebuilds the mesh.
 */
package com.go.launchershell.glwidget.switcher.widget11;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.elrilia.nextlauncher.widget.switcher.R;
import com.evrotia.gl.state.BitmapTexture;
import com.evrotia.gl.state.CleanupListener;
import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.state.RenderCallback;
import com.evrotia.gl.state.RenderState;
import com.evrotia.gl.util.Buffers;

import java.nio.FloatBuffer;

public class RingSprite implements CleanupListener{
	float[] uvCoords=new float[8];
	private CircleShader shader;
	/**
	 * Pixel corners of the texture slice as (x,y) pairs, scaled by density in the constructor and
	 * divided by bitmap size in loadTexture.
	 */
	private float[] baseCorners = { 45, 0, 45, 64, 58, 0, 58, 64 };
	private Context context;
	BitmapTexture texture;
	FloatBuffer vertexBuffer;
	FloatBuffer texCoordBuffer;
	float width=0;
	float height=0;
	/**
	 * Degrees of the strip to draw, 0..360, set by setLevel as 360 times the level.
	 */
	float mSweepAngle=360.0f;
	float radius = 1;
	float[] vertices=new float[2172];
	float[] texCoords=new float[1448];
	private boolean valid=true;
	private final RenderCallback mDrawCallback=new RingDrawCallback(this);
	private int style;

	public RingSprite(Context context,CircleShader shader,int style) {
		this.style=style;
		this.context = context;
		this.shader = shader;
        // Example: density 3.0 gives factor 2, so corner (58,64) becomes (116,128).
        float sizeFactor = context.getResources().getDisplayMetrics().density / 1.5f;
        for(int i = 0; i < baseCorners.length; i++) {
        	baseCorners[i] *= sizeFactor;
        }
	}
	
	private void buildMesh(){
		// Each degree adds an inner and an outer vertex around (width/2, -height/2). The band
		// widens with angle, from zero width at 0 degrees to about 0.90r..1.10r at 359 degrees.
		float r=width*radius/2;
		// Triangle strip: one inner and one outer vertex per degree
		for(int i=0;i<360;i++){
			double angle=i*Math.PI/180;
			
			vertices[i*6]=(float) (width/2+(1-i/3600.0f)*r* Math.cos(angle));
			vertices[i*6+1]=(float) (-height/2+(1-i/3600.0f)*r* Math.sin(angle));
			vertices[i*6+2]=0;
			vertices[i*6+3]=(float) (width/2+(1+i/3600.0f)*r* Math.cos(angle));
			vertices[i*6+4]=(float) (-height/2+(1+i/3600.0f)*r* Math.sin(angle));
			vertices[i*6+5]=0;
			
			
			// Even degrees take the first two UV corners and odd degrees the last two, so the
			// strip alternates between the slice's two columns; loadTexture must fill uvCoords
			// first.
			texCoords[i*4]=uvCoords[i%2*4];
			texCoords[i*4+1]=uvCoords[i%2*4+1];
			texCoords[i*4+2]=uvCoords[i%2*4+2];
			texCoords[i*4+3]=uvCoords[i%2*4+3];
			
		}
		
	    vertexBuffer = Buffers.wrapFloats(vertices);
      texCoordBuffer = Buffers.wrapFloats(texCoords);
	}
	
	private void loadTexture(){
		BitmapDrawable arcDrawable =null;
		if(style==1){
			arcDrawable =(BitmapDrawable) context.getResources().getDrawable(R.drawable.sword);
		}else{
			arcDrawable =(BitmapDrawable) context.getResources().getDrawable(R.drawable.sword_33);
		}
    	        
        Bitmap bitmap = arcDrawable.getBitmap();
        texture = new BitmapTexture(bitmap);
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();

        for(int i = 0; i < 4; i++) {
            uvCoords[i * 2] = baseCorners[i * 2] / bw;
            uvCoords[i * 2 + 1] = baseCorners[i * 2 + 1] / bh;
         }
        
	}
	public void setLevel(float level) {
		mSweepAngle=360*level;
	}

	public void setRadius(float r){
		radius=r;
	}
	
	@Override
	public void onCleanup() {
		valid=false;
		if (shader  != null) {
			shader .onCleanup();
		}
	}

	public void setSize(int w, int h, int oldw, int oldh) {
		int minWidth = Math.min(w, h);
		int maxWidth = Math.max(w, h);
		width = minWidth;
		height = maxWidth;
		// The texture is loaded first because buildMesh copies the UV corners that loadTexture
		// computes.
		loadTexture();
		buildMesh();
	}
	
	public void draw(GLCanvas gl) {
		if(shader==null){
			return;
		}
		
		if(!valid){
			loadTexture();
			buildMesh();
			valid=true;
		}
        RenderState state = RenderState.obtain();
        
        state.shader = shader;
        state.texture = texture;
        int alpha = gl.getAlpha();
        if(alpha<255){
        	// 0.003921569 is 1/255, so alpha 128 becomes about 0.502.
        	state.alpha = alpha*0.003921569f;
        }else{
        	state.alpha = 1f;
        }
        
        gl.applyRenderState(state);
        gl.addRenderCallback(mDrawCallback, state);
    }

}

package com.evrotia.gl.state;

/**
 * Stands in for the OpenGL renderer: the shader, texture, alpha and matrix a render callback
 * would draw with. The stand-in only keeps them.
 */
public class RenderState {
    public Object shader;
    public BitmapTexture texture;
    public float alpha = 1f;
    public final float[] matrix = new float[16];

    public static RenderState obtain() {
        RenderState state = new RenderState();
        android.opengl.Matrix.setIdentityM(state.matrix, 0);
        return state;
    }
}

package com.evrotia.gl.animation;

import android.graphics.RectF;

/**
 * A Transformation with a 4x4 matrix, column-major as GL keeps it (row r, column c at [c * 4 + r]).
 * The matrix acts in the space GLCanvas.concat applies it in: the child's own coordinates, x right,
 * y down, z towards the viewer; the x, y and w rows may carry a perspective from the 3D animations.
 */
public class GLTransformation extends Transformation {
	/**
	 * Distance of the eye from the z = 0 plane, in pixels, for the 3D animations (that of
	 * android.graphics.Camera).
	 */
	static final float CAMERA_DEPTH = 576.0F;

	protected final float[] matrix = new float[16];
	private final float[] temp = new float[16];
	private final float[] product = new float[16];

	public GLTransformation() {
		setIdentity(this.matrix);
	}

	@Override
	public GLTransformation clear() {
		super.clear();
		setIdentity(this.matrix);
		return this;
	}

	@Override
	public void set(Transformation t) {
		super.set(t);
		if (t instanceof GLTransformation) {
			System.arraycopy(((GLTransformation) t).matrix, 0, this.matrix, 0, 16);
		}
		else {
			setIdentity(this.matrix);
		}
	}

	/**
	 * Applies t before this one (this = this x t); the alphas multiply.
	 */
	@Override
	public void compose(Transformation t) {
		super.compose(t);
		if (t instanceof GLTransformation) {
			preConcat(((GLTransformation) t).matrix);
		}
	}

	public float[] getMatrix() {
		return this.matrix;
	}

	public GLTransformation setTranslate(float x, float y, float z) {
		setIdentity(this.matrix);
		this.matrix[12] = x;
		this.matrix[13] = y;
		this.matrix[14] = z;
		return this;
	}

	/**
	 * Rotation about the z axis.
	 */
	public GLTransformation setRotate(float degrees) {
		setIdentity(this.matrix);
		return rotate(degrees, 0.0F, 0.0F, 1.0F);
	}

	/**
	 * Scale about the pivot (px, py).
	 */
	public GLTransformation setScale(float sx, float sy, float px, float py) {
		setIdentity(this.matrix);
		this.matrix[0] = sx;
		this.matrix[5] = sy;
		this.matrix[12] = px - sx * px;
		this.matrix[13] = py - sy * py;
		return this;
	}

	GLTransformation translate(float x, float y, float z) {
		setIdentity(this.temp);
		this.temp[12] = x;
		this.temp[13] = y;
		this.temp[14] = z;
		preConcat(this.temp);
		return this;
	}

	/**
	 * Rotation by degrees about the axis (ax, ay, az) through the origin, right-handed.
	 */
	GLTransformation rotate(float degrees, float ax, float ay, float az) {
		float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
		if (len == 0.0F) {
			return this;
		}
		ax /= len;
		ay /= len;
		az /= len;
		double rad = Math.toRadians(degrees);
		float c = (float) Math.cos(rad);
		float s = (float) Math.sin(rad);
		float nc = 1.0F - c;
		float[] r = this.temp;
		setIdentity(r);
		r[0] = ax * ax * nc + c;
		r[1] = ay * ax * nc + az * s;
		r[2] = az * ax * nc - ay * s;
		r[4] = ax * ay * nc - az * s;
		r[5] = ay * ay * nc + c;
		r[6] = az * ay * nc + ax * s;
		r[8] = ax * az * nc + ay * s;
		r[9] = ay * az * nc - ax * s;
		r[10] = az * az * nc + c;
		preConcat(r);
		return this;
	}

	/**
	 * Projects onto the z = 0 plane as seen from an eye at z = depth above the origin: a point at
	 * depth z is scaled by depth / (depth - z).
	 */
	GLTransformation perspective(float depth) {
		setIdentity(this.temp);
		this.temp[11] = -1.0F / depth;
		preConcat(this.temp);
		return this;
	}

	/**
	 * Turns a matrix built in the renderer's y-up space into the canvas's y-down one (F x M x F
	 * with F = diag(1, -1, 1, 1)).
	 */
	GLTransformation flipY() {
		for (int c = 0; c < 4; c++) {
			for (int r = 0; r < 4; r++) {
				if ((r == 1) != (c == 1)) {
					this.matrix[c * 4 + r] = -this.matrix[c * 4 + r];
				}
			}
		}
		return this;
	}

	/**
	 * Maps count 4-float vectors through the inverse of this matrix taken as a rotation followed by
	 * a translation: v' = R^T (v - t w). src and dst may be the same array.
	 */
	public void inverseRotateAndTranslateVector(float[] src, int srcOffset, float[] dst, int dstOffset, int count) {
		float[] m = this.matrix;
		for (int i = 0; i < count; i++) {
			int s = srcOffset + i * 4;
			float w = src[s + 3];
			float x = src[s] - m[12] * w;
			float y = src[s + 1] - m[13] * w;
			float z = src[s + 2] - m[14] * w;
			int d = dstOffset + i * 4;
			dst[d] = m[0] * x + m[1] * y + m[2] * z;
			dst[d + 1] = m[4] * x + m[5] * y + m[6] * z;
			dst[d + 2] = m[8] * x + m[9] * y + m[10] * z;
			dst[d + 3] = w;
		}
	}

	/**
	 * Replaces rect by the bounds of its corners mapped as the canvas maps them (x, y and w rows).
	 */
	void mapRect(RectF rect) {
		float[] m = this.matrix;
		float[] xs = { rect.left, rect.right, rect.right, rect.left };
		float[] ys = { rect.top, rect.top, rect.bottom, rect.bottom };
		float l = Float.MAX_VALUE, t = Float.MAX_VALUE, r = -Float.MAX_VALUE, b = -Float.MAX_VALUE;
		for (int i = 0; i < 4; i++) {
			float w = m[3] * xs[i] + m[7] * ys[i] + m[15];
			float x = (m[0] * xs[i] + m[4] * ys[i] + m[12]) / w;
			float y = (m[1] * xs[i] + m[5] * ys[i] + m[13]) / w;
			l = Math.min(l, x);
			t = Math.min(t, y);
			r = Math.max(r, x);
			b = Math.max(b, y);
		}
		rect.set(l, t, r, b);
	}

	private void preConcat(float[] b) {
		float[] a = this.matrix;
		float[] p = this.product;
		for (int c = 0; c < 4; c++) {
			for (int r = 0; r < 4; r++) {
				p[c * 4 + r] = a[r] * b[c * 4] + a[4 + r] * b[c * 4 + 1] + a[8 + r] * b[c * 4 + 2] + a[12 + r] * b[c * 4 + 3];
			}
		}
		System.arraycopy(p, 0, a, 0, 16);
	}

	private static void setIdentity(float[] m) {
		for (int i = 0; i < 16; i++) {
			m[i] = (i % 5 == 0) ? 1.0F : 0.0F;
		}
	}
}

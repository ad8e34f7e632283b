/*
 * Ray held as an origin and a direction that the point and vector setters normalize, storing the
 * magnitude before normalizing in length. tMin and tMax are written only by set(Ray), copyTo and
 * reset. translated builds its result from pooled temporaries.
 */
package com.evrotia.gl.math;

public final class Ray {
    float tMin = 0;

    /**
     * Zero until reset sets it to Float.MAX_VALUE.
     */
    float tMax;

    float length;

    final Point origin = new Point();

    final Vector direction = new Vector();

    public Ray set(Point origin, Point target) {
        this.origin.set(origin);
        // Length is taken before normalize; origin (0,0,0) and target (3,0,4) give length 5 and
        // direction (0.6, 0, 0.8).
        this.direction.setFromTo(origin, target);
        length = direction.length();
        this.direction.normalize();
        return this;
    }

    public Ray set(Point origin, Vector direction) {
        this.origin.set(origin);
        this.direction.set(direction);
        length = this.direction.length();
        this.direction.normalize();
        return this;
    }

    public Ray set(Ray ray) {
        this.origin.set(ray.origin);
        this.direction.set(ray.direction);
        this.tMin = ray.tMin;
        this.tMax = ray.tMax;
        this.length = ray.length;
        return this;
    }
    public Ray copyTo(Ray ray) {
        ray.origin.set(this.origin);
        ray.direction.set(this.direction);
        ray.tMin = this.tMin;
        ray.tMax = this.tMax;
        ray.length = this.length;
        return ray;
    }

    @Override
    public String toString() {
        return "Ray(" + origin.x + ", " + origin.y + ", " + origin.z + " => " + direction.x + ", " + direction.y + ", " + direction.z + ")";
    }

    public void reset() {
        this.tMin = 0;
        this.tMax = Float.MAX_VALUE;
    }

    public Ray translated(float dx, float dy, float dz) {
        Ray result = GeometryPools.obtainRay();
        GeometryPools.trimAll();
        Vector v = GeometryPools.obtainVector().set(dx, dy, dz);
        // set copies the values into result's own fields before releaseAll, and recomputes length
        // from the already normalized direction, so it is about 1 when nonzero.
        result.set(origin.add(v), direction);
        GeometryPools.releaseAll();
        return result;
    }
}

/*
 * Static registry of seven ObjectPool instances, one per geometry type, each built from its
 * matching factory, a size argument and a label. Only points, vectors and rays have typed obtain
 * accessors, which cast whatever the pool returns. trimAll and releaseAll walk every pool, and
 * Ray.translated calls trimAll before taking temporaries and releaseAll afterwards.
 */
package com.evrotia.gl.math;

import com.evrotia.gl.util.ObjectPool;

public class GeometryPools {
    static ObjectPool pointPool = new ObjectPool(new PointFactory(), 512, "PointPool");
    static ObjectPool vectorPool = new ObjectPool(new VectorFactory(), 512, "VectorPool");
    static ObjectPool quaternionPool = new ObjectPool(new QuaternionFactory(), 256, "QuaternionPool");
    static ObjectPool matrixPool = new ObjectPool(new MatrixFactory(), 256, "MatrixPool");
    static ObjectPool rayPool = new ObjectPool(new RayFactory(), 128, "RayPool");
    static ObjectPool spherePool = new ObjectPool(new SphereFactory(), 128, "SpherePool");
    static ObjectPool boxPool = new ObjectPool(new BoxFactory(), 128, "AABBPool");

    public static Point obtainPoint() {
        return (Point) pointPool.obtain();
    }

    public static Vector obtainVector() {
        return (Vector) vectorPool.obtain();
    }

    public static Ray obtainRay() {
        return (Ray) rayPool.obtain();
    }

    /**
     * Trims all seven pools but returns only the point pool's result; the other six results are
     * discarded.
     */
    public static int trimAll() {
        int pointPoolIdle = pointPool.trim();

        vectorPool.trim();
        quaternionPool.trim();
        matrixPool.trim();
        rayPool.trim();
        spherePool.trim();
        boxPool.trim();

        return pointPoolIdle;
    }

    public static void releaseAll() {
        pointPool.clear();
        vectorPool.clear();
        quaternionPool.clear();
        matrixPool.clear();
        rayPool.clear();
        spherePool.clear();
        boxPool.clear();
    }
}

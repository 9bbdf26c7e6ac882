package com.dranemex.pgparticles.geometry;

/** Вершины примитива: плоские треугольники, нормали по треугольникам и wireframe-рёбра. */
public record Mesh(float[] triangles, float[] normals, float[] edges) {

    /**
     * Nine floats per triangle. For example, the cube has 108 floats, which gives 12.
     */
    public int triangleCount() {
        return triangles.length / 9;
    }
}

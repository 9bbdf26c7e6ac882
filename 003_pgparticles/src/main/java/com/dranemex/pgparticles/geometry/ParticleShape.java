/*
 * Five procedural shapes, each building its `Mesh` on the first `mesh()` call and caching it in a
 * volatile field shared by every particle of that shape. The builders place vertices within about
 * 0.5 of the origin and pass them to `MeshBuilder`. `MeshBuilder` drops zero-area triangles,
 * stores one unit normal per kept triangle and collects edges separately. `build` flattens these
 * into the arrays `Mesh` holds: 9 floats per triangle, 3 per normal and 6 per edge. Edges are
 * chosen by hand per shape rather than derived from the triangles, so quads never show their
 * diagonals.
 */
package com.dranemex.pgparticles.geometry;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

/**
 * Процедурные 3D-примитивы. Меш строится лениво при первом обращении
 * и дальше переиспользуется всеми частицами.
 *
 * <p>Normals — для плоского шейдинга (одна нормаль на треугольник), edges — рёбра
 * примитива: wireframe-сетка без диагоналей.
 */
public enum ParticleShape {
    CUBE,
    SPHERE,
    PYRAMID,
    OCTAHEDRON,
    TORUS;

    /**
     * `volatile` ensures a thread reading a non-null reference sees a fully built `Mesh`.
     */
    private volatile Mesh mesh;

    /**
     * Two threads that both see null may each build a mesh. Both results come from the same
     * deterministic code, so whichever write lands last is equivalent.
     */
    public Mesh mesh() {
        Mesh result = mesh;
        if (result == null) {
            result = switch (this) {
                case CUBE -> buildCube();
                // The sphere uses 8 stacks by 12 slices. The torus has major radius 0.35 and minor
                // radius 0.15, so its outer extent is 0.5, matching the other shapes, with 16
                // rings by 8 sides.
                case SPHERE -> buildSphere(8, 12);
                case PYRAMID -> buildPyramid();
                case OCTAHEDRON -> buildOctahedron();
                case TORUS -> buildTorus(0.35f, 0.15f, 16, 8);
            };
            mesh = result;
        }
        return result;
    }

    // ---------------------------------------------------------------------
    // Построитель меша: треугольники с нормалью на каждый + набор рёбер.
    // ---------------------------------------------------------------------

    private static final class MeshBuilder {
        /**
         * `triangles` and `normals` are parallel lists. Only `triangle()` appends to them, and it
         * always appends to both together, so the same index refers to the same face.
         */
        final List<float[]> triangles = new ArrayList<>();
        final List<float[]> normals = new ArrayList<>();
        final List<float[]> edges = new ArrayList<>();

        void triangle(Vector3f a, Vector3f b, Vector3f c) {
            Vector3f ab = new Vector3f(b).sub(a);
            Vector3f ac = new Vector3f(c).sub(a);
            // The cross product's length is twice the triangle's area. A squared length below 1e-9
            // means an area below about 1.6e-5.
            Vector3f normal = ab.cross(ac);
            // Вырожденный треугольник (нулевая площадь) — не грань.
            if (normal.lengthSquared() < 1e-9f) {
                return;
            }
            normal.normalize();
            // Обмотка не важна: плоский шейдинг освещает обе стороны (|N·L|).
            triangles.add(new float[]{a.x, a.y, a.z, b.x, b.y, b.z, c.x, c.y, c.z});
            normals.add(new float[]{normal.x, normal.y, normal.z});
        }

        /** Четырёхугольник — два треугольника (a, b, c) и (a, c, d); рёбер не добавляет. */
        void quad(Vector3f a, Vector3f b, Vector3f c, Vector3f d) {
            triangle(a, b, c);
            triangle(a, c, d);
        }

        void edge(Vector3f a, Vector3f b) {
            edges.add(new float[]{a.x, a.y, a.z, b.x, b.y, b.z});
        }

        Mesh build() {
            // Copying normals inside the triangle loop relies on both lists having equal size.
            float[] tris = new float[triangles.size() * 9];
            float[] norms = new float[normals.size() * 3];
            float[] lines = new float[edges.size() * 6];
            for (int i = 0; i < triangles.size(); i++) {
                System.arraycopy(triangles.get(i), 0, tris, i * 9, 9);
                System.arraycopy(normals.get(i), 0, norms, i * 3, 3);
            }
            for (int i = 0; i < edges.size(); i++) {
                System.arraycopy(edges.get(i), 0, lines, i * 6, 6);
            }
            return new Mesh(tris, norms, lines);
        }
    }

    // ---------------------------------------------------------------------
    // Примитивы. Радиус ~0.5, так что частице размер 1.0 даёт 1 блок в длину.
    // ---------------------------------------------------------------------

    private static Mesh buildCube() {
        MeshBuilder mb = new MeshBuilder();
        float h = 0.5f;
        // Corners 0–3 form the bottom ring at y = −h and corners 4–7 the top ring, in matching
        // order, so `c[k]` and `c[k+4]` are vertically aligned.
        Vector3f[] c = {
                new Vector3f(-h, -h, -h), new Vector3f(h, -h, -h), new Vector3f(h, -h, h), new Vector3f(-h, -h, h),
                new Vector3f(-h, h, -h), new Vector3f(h, h, -h), new Vector3f(h, h, h), new Vector3f(-h, h, h)
        };
        // Шесть граней, по две треугольные на грань:
        mb.quad(c[4], c[5], c[6], c[7]); // верх
        mb.quad(c[3], c[2], c[1], c[0]); // низ
        mb.quad(c[0], c[1], c[5], c[4]); // передняя
        mb.quad(c[2], c[3], c[7], c[6]); // задняя
        mb.quad(c[1], c[2], c[6], c[5]); // правая
        mb.quad(c[3], c[0], c[4], c[7]); // левая
        // 12 рёбер куба:
        int[][] edgePairs = {
                {0, 1}, {1, 2}, {2, 3}, {3, 0},
                {4, 5}, {5, 6}, {6, 7}, {7, 4},
                {0, 4}, {1, 5}, {2, 6}, {3, 7}
        };
        // Four bottom edges, four top edges and four verticals make 12 edges, with no face
        // diagonals.
        for (int[] pair : edgePairs) {
            mb.edge(c[pair[0]], c[pair[1]]);
        }
        return mb.build();
    }

    private static Mesh buildPyramid() {
        MeshBuilder mb = new MeshBuilder();
        float h = 0.5f;
        Vector3f apex = new Vector3f(0, h, 0);
        Vector3f a = new Vector3f(-h, -h, -h);
        Vector3f b = new Vector3f(h, -h, -h);
        Vector3f c = new Vector3f(h, -h, h);
        Vector3f d = new Vector3f(-h, -h, h);
        // Four sides plus a base quad give 6 triangles. The 8 edges cover the base square and the
        // lines from the apex.
        mb.triangle(apex, a, b);
        mb.triangle(apex, b, c);
        mb.triangle(apex, c, d);
        mb.triangle(apex, d, a);
        mb.quad(a, d, c, b); // основание
        mb.edge(a, b);
        mb.edge(b, c);
        mb.edge(c, d);
        mb.edge(d, a);
        mb.edge(apex, a);
        mb.edge(apex, b);
        mb.edge(apex, c);
        mb.edge(apex, d);
        return mb.build();
    }

    private static Mesh buildOctahedron() {
        MeshBuilder mb = new MeshBuilder();
        float h = 0.5f;
        Vector3f xp = new Vector3f(h, 0, 0), xn = new Vector3f(-h, 0, 0);
        Vector3f yp = new Vector3f(0, h, 0), yn = new Vector3f(0, -h, 0);
        Vector3f zp = new Vector3f(0, 0, h), zn = new Vector3f(0, 0, -h);
        // Восемь граней октаэдра:
        mb.triangle(yp, zp, xp);
        mb.triangle(yp, xp, zn);
        mb.triangle(yp, zn, xn);
        mb.triangle(yp, xn, zp);
        mb.triangle(yn, xp, zp);
        mb.triangle(yn, zn, xp);
        mb.triangle(yn, xn, zn);
        mb.triangle(yn, zp, xn);
        // Рёбра экватора: попарно (xp-zp-xn-zn) вокруг оси Y, плюс каждая вершина к полюсам:
        Vector3f[] equator = {xp, zp, xn, zn};
        // Each iteration adds one equator segment and two pole spokes, for 12 edges, which is the
        // octahedron's full edge set.
        for (int i = 0; i < 4; i++) {
            mb.edge(equator[i], equator[(i + 1) % 4]);
            mb.edge(yp, equator[i]);
            mb.edge(yn, equator[i]);
        }
        return mb.build();
    }

    private static Mesh buildSphere(int stacks, int slices) {
        MeshBuilder mb = new MeshBuilder();
        float r = 0.5f;
        // The grid has `stacks + 1` rows, so both poles have a row. Every point in row 0, and in
        // effect in the last row, coincides with the pole, because the ring radius there is zero
        // or negligible.
        Vector3f[][] grid = new Vector3f[stacks + 1][slices];
        for (int i = 0; i <= stacks; i++) {
            // With 8 stacks, row 4 has θ = π/2: y = 0 and ring radius 0.5, which is the equator.
            double theta = Math.PI * i / stacks; // 0..PI от +Y к -Y
            float y = (float) (r * Math.cos(theta));
            float ringRadius = (float) (r * Math.sin(theta));
            for (int j = 0; j < slices; j++) {
                double phi = Math.PI * 2 * j / slices;
                grid[i][j] = new Vector3f((float) (ringRadius * Math.cos(phi)),
                        y,
                        (float) (ringRadius * Math.sin(phi)));
            }
        }
        for (int i = 0; i < stacks; i++) {
            for (int j = 0; j < slices; j++) {
                // The wrap to 0 closes each ring without a duplicated seam column.
                int j1 = (j + 1) % slices;
                // Полный четырёхугольник (вырожденные треугольники на полюсах
                // отбрасываются в triangle() по нулевой площади):
                mb.quad(grid[i][j], grid[i][j1], grid[i + 1][j1], grid[i + 1][j]);
                // Рёбра вдоль меридиана всегда; кольцо широты — у всех полос кроме верхней кепки.
                mb.edge(grid[i][j], grid[i + 1][j]);
                // Row 0 is a single point, so its "ring" would be 12 zero-length edges. The last
                // row is never row `i` in this loop, so the bottom pole ring is skipped as well.
                // Total edges: 96 meridian segments plus 7 × 12 = 84 ring segments.
                if (i > 0) {
                    mb.edge(grid[i][j], grid[i][j1]);
                }
            }
        }
        return mb.build();
    }

    private static Mesh buildTorus(float majorRadius, float minorRadius, int rings, int sides) {
        MeshBuilder mb = new MeshBuilder();
        // No seam is duplicated, because `u1` and `v1` wrap to 0 below.
        Vector3f[][] grid = new Vector3f[rings][sides];
        for (int u = 0; u < rings; u++) {
            double ringAngle = Math.PI * 2 * u / rings;
            for (int v = 0; v < sides; v++) {
                double sideAngle = Math.PI * 2 * v / sides;
                // Distance from the Y axis ranges from 0.2 on the inner side to 0.5 on the outer
                // side.
                float radial = (float) (majorRadius + minorRadius * Math.cos(sideAngle));
                grid[u][v] = new Vector3f((float) (radial * Math.cos(ringAngle)),
                        (float) (minorRadius * Math.sin(sideAngle)),
                        (float) (radial * Math.sin(ringAngle)));
            }
        }
        for (int u = 0; u < rings; u++) {
            int u1 = (u + 1) % rings;
            for (int v = 0; v < sides; v++) {
                int v1 = (v + 1) % sides;
                // Winding is irrelevant here because shading uses the absolute value of N·L.
                mb.quad(grid[u][v], grid[u1][v], grid[u1][v1], grid[u][v1]);
                // Рёбра только по чётным кольцам/сторонам:
                if (v % 2 == 0) {
                    mb.edge(grid[u][v], grid[u1][v]);
                }
                if (u % 2 == 0) {
                    mb.edge(grid[u][v], grid[u][v1]);
                }
            }
        }
        return mb.build();
    }
}

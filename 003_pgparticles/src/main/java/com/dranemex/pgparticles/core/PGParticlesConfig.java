package com.dranemex.pgparticles.core;

/**
 * Глобальные настройки рантайма, читаемые рендер- и тик-путём.
 * Поля volatile, так как могут читаться и записываться из разных потоков.
 */
public final class PGParticlesConfig {
    private PGParticlesConfig() {
    }

    /** Мастер-выключатель. */
    public static volatile boolean enabled = true;
    /** Жёсткий потолок для живых частиц. */
    public static volatile int maxParticles = 10_000;
    /** Частицы дальше этого расстояния от камеры не рисуются. */
    public static volatile double maxRenderDistance = 96.0;
}

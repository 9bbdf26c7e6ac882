package com.dranemex.pgparticles.animation;

/**
 * Easing curves applied to a track segment's local parameter. Every curve maps 0 to 0 and 1 to 1;
 * {@link #BACK_OUT} overshoots past 1 before it settles.
 */
public enum Easing {
	LINEAR {
		@Override
		public float apply(float t) {
			return t;
		}
	},
	QUAD_OUT {
		@Override
		public float apply(float t) {
			return 1.0F - (1.0F - t) * (1.0F - t);
		}
	},
	QUAD_IN_OUT {
		@Override
		public float apply(float t) {
			return t < 0.5F ? 2.0F * t * t : 1.0F - 2.0F * (1.0F - t) * (1.0F - t);
		}
	},
	BACK_OUT {
		@Override
		public float apply(float t) {
			// 1.70158 gives an overshoot of about 10% near t = 0.6.
			float overshoot = 1.70158F;
			float u = t - 1.0F;
			return 1.0F + (overshoot + 1.0F) * u * u * u + overshoot * u * u;
		}
	};

	/** Maps the linear parameter {@code t} in {@code [0, 1]} onto the curve. */
	public abstract float apply(float t);
}

package com.lantalia.mediaplayer;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Asks EGL for broad 4-bit-per-channel ES2 configs, then picks the first one that is exactly
 * RGB565 with no alpha, or else the first one offered.
 */
final class RgbEglConfigChooser implements GLSurfaceView.EGLConfigChooser {
	private static int rendererType = EGL14.EGL_OPENGL_ES2_BIT;
	/**
	 * Minimum sizes only. eglChooseConfig may return deeper configs, which are filtered exactly in
	 * findMatchingConfig.
	 */
	private static int configSpec[] = new int[] {
		EGL11.EGL_RED_SIZE, 4,
		EGL11.EGL_GREEN_SIZE, 4,
		EGL11.EGL_BLUE_SIZE, 4,
		EGL11.EGL_RENDERABLE_TYPE, rendererType,
		EGL11.EGL_NONE
	};

	private int valueBuffer[] = new int[1];
	protected int redSize = 5;
	protected int greenSize = 6;
	protected int blueSize = 5;
	protected int alphaSize = 0;
	protected int depthSize = 0;
	protected int stencilSize = 0;

	/**
	 * A failed query reads as 0, so the config fails any nonzero exact-match check.
	 */
	private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		if (egl.eglGetConfigAttrib(display, config, attribute, valueBuffer)) {
			return valueBuffer[0];
		} else {
			return 0;
		}
	}

	/**
	 * Depth and stencil need only reach the minimum, while the colour and alpha sizes must match
	 * exactly. Returns the first config when nothing matches.
	 */
	private javax.microedition.khronos.egl.EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay eglDisplay, EGLConfig[] configs) {
		for (EGLConfig config : configs) {
			int depth =  getConfigAttrib(egl, eglDisplay, config, EGL11.EGL_DEPTH_SIZE);
			int stencil = getConfigAttrib(egl, eglDisplay, config, EGL11.EGL_STENCIL_SIZE);

			if ((depth >= depthSize) && (stencil >= stencilSize)) {
				int red = getConfigAttrib(egl, eglDisplay, config, EGL11.EGL_RED_SIZE);
				int green = getConfigAttrib(egl, eglDisplay, config, EGL11.EGL_GREEN_SIZE);
				int blue = getConfigAttrib(egl, eglDisplay, config, EGL11.EGL_BLUE_SIZE);
				int alpha = getConfigAttrib(egl, eglDisplay, config, EGL11.EGL_ALPHA_SIZE);

				if ((red == redSize) && (green == greenSize) && (blue == blueSize) && (alpha == alphaSize)) {
					return config;
				}
			}
		}

		return configs[0];
	}

	public final javax.microedition.khronos.egl.EGLConfig chooseConfig(EGL10 egl, EGLDisplay eglDisplay) {
		int[] num_config = new int[1];
		// First pass passes a null array only to count matches; the second pass fills an array of
		// that size.
		egl.eglChooseConfig(eglDisplay, configSpec, null, 0, num_config);
		int numConfigs = num_config[0];

		// A count of zero or less stops here.
		if (numConfigs <= 0) {
			throw new IllegalArgumentException("No configs match configSpec");
		}

		EGLConfig[] configs = new EGLConfig[numConfigs];
		egl.eglChooseConfig(eglDisplay, configSpec, configs, numConfigs, num_config);
		return findMatchingConfig(egl, eglDisplay, configs);
	}
}

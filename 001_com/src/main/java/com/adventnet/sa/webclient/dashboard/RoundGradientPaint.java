package com.adventnet.sa.webclient.dashboard;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A round gradient of one color: lighter in the middle of the shape painted, the color itself at
 * its edge (the sections of dashboard pie charts).
 */
public class RoundGradientPaint implements Paint {

	private final Color color;

	public RoundGradientPaint(Color color) {
		this.color = color;
	}

	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
		Point2D center = new Point2D.Double(userBounds.getCenterX(), userBounds.getCenterY());
		float radius = (float) Math.max(1.0, Math.max(userBounds.getWidth(), userBounds.getHeight()) / 2);
		Paint gradient = new RadialGradientPaint(center, radius, new float[] {0f, 1f}, new Color[] {color.brighter(), color});
		return gradient.createContext(cm, deviceBounds, userBounds, xform, hints);
	}

	@Override
	public int getTransparency() {
		return color.getTransparency();
	}
}

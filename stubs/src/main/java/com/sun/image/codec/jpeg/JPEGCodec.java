// Stand-in for the old JDK's JPEG codec (com.sun.image.codec.jpeg, gone since Java 7), which cewolf 1.0
// calls to write its images: an encoder that writes through javax.imageio's JPEG writer.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGCodec {

	private JPEGCodec() {
	}

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new Encoder(out);
	}

	private static final class Param implements JPEGEncodeParam {
		private float quality = 0.75f;

		public void setQuality(float quality, boolean forceBaseline) {
			this.quality = quality;
		}
	}

	private static final class Encoder implements JPEGImageEncoder {
		private final OutputStream out;

		Encoder(OutputStream out) {
			this.out = out;
		}

		public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
			return new Param();
		}

		public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException {
			BufferedImage rgb = image;
			if (image.getType() != BufferedImage.TYPE_INT_RGB) {
				// JPEG has no alpha: draw the image on an RGB one
				rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
				rgb.createGraphics().drawImage(image, 0, 0, null);
			}
			ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
			ImageWriteParam writeParam = writer.getDefaultWriteParam();
			writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			writeParam.setCompressionQuality(param instanceof Param ? ((Param) param).quality : 0.75f);
			try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
				writer.setOutput(stream);
				writer.write(null, new IIOImage(rgb, null, null), writeParam);
			} finally {
				writer.dispose();
			}
		}
	}
}

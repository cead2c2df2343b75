// Stand-in for the old JDK's JPEG codec (com.sun.image.codec.jpeg): the encoder cewolf 1.0 writes with.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {

	JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image);

	void encode(BufferedImage image, JPEGEncodeParam param) throws IOException;
}

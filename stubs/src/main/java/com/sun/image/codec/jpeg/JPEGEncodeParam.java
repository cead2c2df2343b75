// Stand-in for the old JDK's JPEG codec (com.sun.image.codec.jpeg): the quality of an encoding.
package com.sun.image.codec.jpeg;

public interface JPEGEncodeParam {

	void setQuality(float quality, boolean forceBaseline);
}

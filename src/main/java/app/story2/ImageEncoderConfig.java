/*
 * Immutable image dimensions plus a package-settable quality, with a copying clone and a size
 * summary.
 */
package app.story2;

public class ImageEncoderConfig implements Cloneable
{
	protected final int width;
	protected final int height;

	int quality;

	public ImageEncoderConfig(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public ImageEncoderConfig clone()
	{
		try {
			super.clone();
			// The copy is built from width and height only, so its quality resets to 0.
			return new ImageEncoderConfig(width, height);
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
			localCloneNotSupportedException.printStackTrace();
		}
		return null;
	}

	public int getHeight()
	{
		return height;
	}
	
	public int getQuality() {
		return quality;
	}

	public int getWidth()
	{
		return width;
	}

	public String toString()
	{
		// Example: 640 by 480 gives "ImageEncoderConfig: 640x480"; quality is not included.
		StringBuilder localStringBuilder = new StringBuilder().append("ImageEncoderConfig: ").append(this.width).append("x").append(this.height);
		return localStringBuilder.toString();
	}
}

package app.story2;

/**
 * GIF settings of a MediaConfig: the frame size, read back as the size of a cached GIF.
 */
public class GifEncoderConfig
{
	protected final int width;
	protected final int height;

	public GifEncoderConfig(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getHeight()
	{
		return height;
	}

	public int getWidth()
	{
		return width;
	}

	public String toString()
	{
		return "GifEncoderConfig: " + width + "x" + height;
	}
}

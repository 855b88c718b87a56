/*
 * Video encoding settings with a copying clone and a readable summary; the level argument also
 * fills keyFrameInterval.
 */
package app.story2;

public class VideoEncoderConfig implements Cloneable
{
	protected final int width;
	protected final int height;
	protected final int bitrate;
	protected int frameRate;
	protected final int profile;
	protected final int level;
	/**
	 * Set by MediaConfig from its builder, as ImageEncoderConfig.quality is.
	 */
	int imageQuality;
	/**
	 * MediaConfig builds the config with its key-frame interval in the level position.
	 */
	final int keyFrameInterval;

	public VideoEncoderConfig(int width, int height, int bitrate,  int profile, int level)
	{
		this.width = width;
		this.height = height;
		this.bitrate = bitrate;
		// frameRate starts at -1 and, unlike the other encoder values, is not final.
		this.frameRate = -1;
		this.profile = profile;
		this.level = level;
		this.keyFrameInterval = level;
	}

	public VideoEncoderConfig clone()
	{
		try {
			super.clone();
			// The copy comes from the constructor, so frameRate goes back to -1 and imageQuality
			// to 0, whatever this instance held.
			return new VideoEncoderConfig(width, height, bitrate, profile, level);
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
			localCloneNotSupportedException.printStackTrace();
		}
		return null;
	}

	public int getBitrate()
	{
		return bitrate;
	}

	public int getHeight()
	{
		return height;
	}
	
	public int getFrameRate() {
		return frameRate;
	}

	public int getWidth()
	{
		return width;
	}

	public String toString()
	{
		// Example: 1280x720, 2000000 bps, profile 1 and level 31 give "VideoEncoderConfig:
		// 1280x720 @2000000 bps pr: 1 lvl: 31".
		StringBuilder localStringBuilder = new StringBuilder().append("VideoEncoderConfig: ")
		.append(this.width).append("x").append(this.height)
		.append(" @").append(this.bitrate).append(" bps")
		.append(" pr: ").append(this.profile)
		.append(" lvl: ").append(this.level);
		return localStringBuilder.toString();
	}
}

/*
 * Immutable audio encoding settings of channel count, sample rate and bitrate, with a copying
 * clone and a readable summary.
 */
package app.story2;

public class AudioEncoderConfig implements Cloneable
{
	protected final int channels;

	protected final int sampleRate;
	protected final int bitrate;

	public AudioEncoderConfig(int channels, int sampleRate, int bitrate)
	{
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitrate = bitrate;
	}

	/**
	 * Calls super.clone only for the Cloneable check, then returns a fresh instance built from the
	 * getters; null is returned only if that check throws.
	 */
	public AudioEncoderConfig clone()
	{
		try {
			super.clone();
			return new AudioEncoderConfig(getChannels(), getSampleRate(), getBitrate());
		}
		catch (CloneNotSupportedException localCloneNotSupportedException) {
			localCloneNotSupportedException.printStackTrace();
		}
		return null;
	}

	public int getBitrate()
	{
		return bitrate;
	}

	public int getChannels()
	{
		return channels;
	}
	
	public int getSampleRate() {
		return sampleRate;
	}

	public String toString()
	{
		StringBuilder localStringBuilder = new StringBuilder().append("AudioEncoderConfig: ").append(this.channels).append(" channels").append(" totaling ").append(this.bitrate).append(" bps").append(" @").append(this.sampleRate).append(" Hz");

		return localStringBuilder.toString();
	}
}

package eventlog;

public class EventRecord {
	private String eid;
	private String json;
	/**
	 * Defaults to creation time.
	 */
	private long timeStamp = System.currentTimeMillis();
	private String requestId;

	public String getJson() {
		return json;
	}

	public String getEid() {
		return eid;
	}

	public String getRequestId() {
		return requestId;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	/**
	 * True when requestId is one of the '$'-joined ids: with "ab$cd", "cd" is one and "b" is not.
	 */
	public boolean hasRequestId(String requestId) {
		return this.requestId != null && ("$" + this.requestId + "$").contains("$" + requestId + "$");
	}

	/**
	 * Keeps ids joined by '$': "ab" then "cd" gives "ab$cd". An id already in the list is not
	 * added again, so adding "cd" afterwards changes nothing, while "b" gives "ab$cd$b".
	 */
	public void addRequestId(String requestId) {
		if (this.requestId == null || "".equals(this.requestId)) {
			this.requestId = requestId;
		} else {
			if (!hasRequestId(requestId)) {
				this.requestId = this.requestId.concat("$" + requestId);
			}
		}
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void touchTimeStamp() {
		this.timeStamp = System.currentTimeMillis();
	}
}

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
	 * Keeps ids joined by '$': "ab" then "cd" gives "ab$cd". Containment is a substring test, so
	 * adding "b" afterwards changes nothing.
	 */
	public void addRequestId(String requestId) {
		if (this.requestId == null || "".equals(this.requestId)) {
			this.requestId = requestId;
		} else {
			if (!("$" + this.requestId + "$").contains("$" + requestId + "$")) {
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

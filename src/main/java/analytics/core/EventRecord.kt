package analytics.core

interface EventRecord {
    val eventType:String
    val payload:String
    val timestamp:Long
    /**
     * sessionId, userId, sequence and screen may be null; the other fields are non-null.
     */
    val sessionId:String?
    val retryCount:Int
    val userId:String?
    val status:Int
    val sequence:Int?
    val priority:Int
    val screen:String?
    fun name():String
}

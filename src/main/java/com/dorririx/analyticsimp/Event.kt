/*
 * Holds one events row; toString prints it under the name Events.
 */
package com.dorririx.analyticsimp

data class Event(
    public val id: Long,
    public val esn: String,
    public val ety: String,
    public val data_: String,
    public val ets: Long
) : Any() {
  override fun toString(): String = "Events(id=$id, esn=$esn, ety=$ety, data_=$data_," +
      " ets=$ets)"
}

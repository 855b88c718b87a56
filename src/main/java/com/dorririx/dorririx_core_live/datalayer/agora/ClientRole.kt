/*
 * BROADCASTER maps to the integer 1 and AUDIENCE to 2 through role.
 */
package com.dorririx.dorririx_core_live.datalayer.agora

enum class ClientRole(val role:Int){
    BROADCASTER(1), AUDIENCE(2)
}

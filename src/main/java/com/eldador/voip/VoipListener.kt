/*
 * Receives initialization and registration progress, or the stage that failed and a message.
 */
package com.eldador.voip

interface VoipListener {

    fun onStateChanged(state : Voip.InitState)

    fun onFailed(state : Voip.FailedInitState, message: String)

}

/*
 * Receives call progress as CallState values, or a text message when a call cannot start.
 */
package com.eldador.voip

interface CallListener {

    fun onCallStateChanged(state : Voip.CallState)

    fun onCallFailed(message: String)

}

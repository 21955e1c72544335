/*
 * Drives a single outgoing SIP call through the Sip singleton and reports its progress to two
 * listeners. initializeApp2OutCall checks the architecture and native library, sets phase to
 * PREPARING, installs outgoingA2OCallback and initializes Sip with an X-TVT registration header;
 * registration results then reach the VoipListener through that callback. makeCall must follow
 * while phase is still PREPARING: it starts a no-answer timer and places the call, and later
 * invite states are mapped to CallState values for the CallListener. phase is the state the entry
 * points and the disconnect mapping check, and a disconnect or a timeout ends in stopSip, which
 * returns phase to IDLE.
 */
package com.eldador.voip

import android.util.Log
import org.pjsip.pjsua2.pjsip_inv_state.PJSIP_INV_STATE_CALLING
import org.pjsip.pjsua2.pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED
import org.pjsip.pjsua2.pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED
import org.pjsip.pjsua2.pjsip_inv_state.PJSIP_INV_STATE_EARLY
import org.pjsip.pjsua2.pjsip_status_code.PJSIP_SC_BUSY_EVERYWHERE
import org.pjsip.pjsua2.pjsip_status_code.PJSIP_SC_BUSY_HERE
import org.pjsip.pjsua2.pjsip_status_code.PJSIP_SC_RINGING
import java.util.Timer
import java.util.TimerTask

object Voip {

    private const val WAIT_TIME_TO_RCV_START = 10000
    /**
     * Milliseconds makeCall waits, 60000 being one minute, before its timer task reports NO_ANSWER
     * and tears the call down.
     */
    private const val WAIT_TIME_TO_RINGING_MODE = 60000
    private const val WAIT_FOR_SEND_KEEP_ALIVE_SIGNAL = 3000
    private const val WAIT_TIME_TO_RCV_SIP_CALL = 5000

    private enum class ServiceType {
        A2A,
        A2O
    }

    /**
     * holdCall, makeCall, cancelCall, hangup and the disconnect mapping all branch on this value.
     */
    private enum class Phase {
        IDLE,
        MAKING_CALL,
        PREPARING,
        RINGING,
        INCOMING,
        OUTGOING,
        DESTROYING,
        HANGING
    }

    enum class CallState {
        PREPARING,
        NO_ANSWER,
        DIALING,
        USER_BUSY,
        RINGING,
        ON_CALL,
        END_CALL,
        CANCEL_CALL
    }

    enum class InitState {
        INITIALIZING,
        REGISTERING,
        REGISTER_SUCCESSFULLY
    }

    enum class FailedInitState {
        ARCH_NOT_SUPPORTED,
        LOAD_LIBRARY_FAILED,
        INITIALIZE_FAILED,
        REGISTER_FAILED
    }

    private var voipListener: VoipListener? = null
    /**
     * Set by makeCall, even when the call is refused, so that onCallFailed can be delivered; the
     * timeout task clears it.
     */
    internal var callListener: CallListener? = null
    private var serviceType: ServiceType? = null
    /**
     * Only resetVoipManager puts this back to IDLE, so after any reset initializeApp2OutCall must
     * run again before makeCall is accepted.
     */
    private var phase = Phase.IDLE
    /**
     * One Timer is shared by every call, and its tasks run on the Timer's own thread rather than
     * on the caller's.
     */
    private val timer = Timer()
    private var timerTask: TimerTask? = null

    /**
     * Clearing the field after cancel turns repeated calls into no-ops; cancelling a task that has
     * already run has no effect.
     */
    private fun cancelTimerTask() {
        if (null != timerTask) {
            timerTask!!.cancel()
            timerTask = null
        }
    }

    private val outgoingA2OCallback = object : SipListener {
        // On failure the phase is reset before the listener hears of it, so a listener that reacts
        // by initializing again starts from IDLE.
        override fun onSipInit(success: Boolean) {
            if (success) {

                voipListener?.run {
                    onStateChanged(InitState.REGISTERING)
                }


                registerSip()

            } else {
                resetVoipManager()

                voipListener?.run {
                    onFailed(FailedInitState.INITIALIZE_FAILED, "Initialize failed. Please see Logcat with \"SIP\" tag for more info.")
                }
            }
        }

        // isRegister separates register results from unregister results; a successful register
        // leaves phase at PREPARING, the state makeCall requires.
        override fun onRegisterStateChange(isRegister: Boolean, success: Boolean, code: Int) {
            if (isRegister) {
                if (success) {


                    voipListener?.onStateChanged(InitState.REGISTER_SUCCESSFULLY)


                } else {
                    voipListener?.run {
                        onFailed(FailedInitState.REGISTER_FAILED, "Register Failed with code:" + code)
                    }
                    resetVoipManager()
                }
            } else {
                // A successful unregister, such as the one stopSip issues, resets the phase; if
                // stopSip has already reset it, this reset returns early.
                if (success) {
                    resetVoipManager()
                } else {
                    Log.w("VOIP", "Unsuccessful Unregistration, What should we do?")
                }
            }
        }

        override fun onIncomingCall(call: SipCall) {
            // Do nothing and just ignore
        }

        override fun onCallStateChange(call: SipCall) {
            // Any exception while reading call info ends handling of this event, and nothing is
            // reported for it.
            try {
                Log.d("VOIP","Kian "+call.info.state.toString()+" "+ call.info.lastStatusCode.toString()+" "+call.describe())
                if (call.info.state == PJSIP_INV_STATE_DISCONNECTED) {
                    // The timeout is cancelled first so that it cannot report NO_ANSWER for a call
                    // that has already ended.
                    cancelTimerTask()
                    if ((call.info.lastStatusCode == PJSIP_SC_BUSY_HERE) || (call.info.lastStatusCode == PJSIP_SC_BUSY_EVERYWHERE)) {
                        callListener?.onCallStateChanged(CallState.USER_BUSY)
                    } else {
                            // Example: after makeCall the phase is MAKING_CALL, and cancelCall
                            // changes it to DESTROYING, so a non-busy disconnect then reports
                            // CANCEL_CALL; with no cancel it stays MAKING_CALL and reports
                            // NO_ANSWER.
                            if (phase == Phase.MAKING_CALL) {
                                callListener?.onCallStateChanged(CallState.NO_ANSWER)
                            } else if(phase == Phase.HANGING  || phase == Phase.OUTGOING){
                                callListener?.onCallStateChanged(CallState.END_CALL)
                            }else  {
                                callListener?.onCallStateChanged(CallState.CANCEL_CALL)
                            }
                    }
                    // Every disconnect unregisters and resets, so each call needs a fresh
                    // initializeApp2OutCall.
                    stopSip()
                } else if (call.info.state == PJSIP_INV_STATE_CONFIRMED) {
                    // OUTGOING lets holdCall act and makes a later disconnect report END_CALL; the
                    // answer also stops the no-answer timer.
                    phase = Phase.OUTGOING
                    cancelTimerTask()
                    callListener?.onCallStateChanged(CallState.ON_CALL)
                } else if (call.info.state == PJSIP_INV_STATE_CALLING) {
                    callListener?.onCallStateChanged(CallState.DIALING)
                } else if (call.info.state == PJSIP_INV_STATE_EARLY) {
                    // Only a 180 Ringing provisional response is reported; other early responses,
                    // such as 183, are only logged.
                    if (call.info.lastStatusCode == PJSIP_SC_RINGING) {
                        callListener?.onCallStateChanged(CallState.RINGING)
                        Log.d("VOIP","Kian ss 180/RINGING ")
                    } else {
                        Log.d("VOIP","Kian ss 183/PROGRESSING")
                    }
                }
            } catch (e: Exception) {

            }
        }

        override fun onCallMediaStateChange(call: SipCall) {
        }
    }

    fun holdCall(isHold: Boolean) {
        // Outside the INCOMING and OUTGOING phases the request is dropped without any report.
        if (phase != Phase.INCOMING && phase != Phase.OUTGOING)
            return
        Sip.getInstance().holdCall(isHold)
    }

    /**
     * The value passed as tvtToken goes into the registration headers, and a SipException thrown
     * during build or initialize resets the phase and is reported as INITIALIZE_FAILED.
     */
    private fun initializeA2O(sipConfigBuilder: SipConfig.Builder, tvtToken: String, autoRegister: Boolean) {
        val headers = HashMap<String, String>(1)
        headers["X-TVT"] = tvtToken
        try {
            val config = sipConfigBuilder.setRegHeaders(headers).build()
            Sip.getInstance().initialize(config, autoRegister)
        } catch (e: SipException) {
            e.printStackTrace()
            Log.e("VOIP", e.message, e)
            resetVoipManager()
            voipListener?.onFailed(FailedInitState.INITIALIZE_FAILED, "Initialize failed: " + e.message)
        }

    }

    fun initializeApp2OutCall(sipConfigBuilder: SipConfig.Builder, tvtToken: String, autoRegister: Boolean = true, listener: VoipListener) {

        // The listener is stored first so that the architecture and library checks below can
        // report through it; their early returns leave phase unchanged.
        voipListener = listener

        if (!Sip.isArchSupported()) {
            Log.e("VOIP", "Arch Not Supported.")

            voipListener?.run {
                onFailed(FailedInitState.ARCH_NOT_SUPPORTED,
                        "Arch Not Supported. Please see Logcat with \"SIP\" tag for more info.")
            }

            return
        }

        if (!Sip.isLibraryLoaded()) {
            Log.e("VOIP", "LoadLibrary failed.")


            voipListener?.run {
                onFailed(FailedInitState.LOAD_LIBRARY_FAILED,
                        "LoadLibrary failed. Please see Logcat with \"SIP\" tag for more info.")
            }


            return
        }

        serviceType = ServiceType.A2O
        phase = Phase.PREPARING


        voipListener?.onStateChanged(InitState.INITIALIZING)

        // The callback is installed before initialize so that the init and register results can
        // reach it.
        Sip.getInstance().setSipListener(outgoingA2OCallback)
        initializeA2O(sipConfigBuilder, tvtToken, autoRegister)
    }

    fun makeCall(destinationPhoneNumber: String, tvt: String, listener: CallListener) {

        callListener = listener

        // Only PREPARING is accepted, so a call already in progress, or a manager that was reset,
        // is refused with onCallFailed.
        if (phase != Phase.PREPARING) {

            callListener?.run {
                onCallFailed("You should call Voip.initializeA2O() method first.")
            }

            return
        }
        // MAKING_CALL is set before dialing so that a disconnect before any answer maps to
        // NO_ANSWER, unless cancelCall or hangup changes the phase.
        phase = Phase.MAKING_CALL
        callListener?.onCallStateChanged(CallState.PREPARING)

        // Gives up on the call if it is not answered in time
        timerTask = object : TimerTask() {
            override fun run() {
                callListener?.onCallStateChanged(CallState.NO_ANSWER)
                // The SIP call is hung up too; its disconnect then has no listener to report to.
                callListener = null
                Sip.getInstance().hangupCall(HashMap<String, String>(0))
                stopSip()
            }
        }
        // The task fires once, 60000 ms after scheduling, unless a confirm, a disconnect or
        // cancelCall cancels it first.
        timer.schedule(timerTask, WAIT_TIME_TO_RINGING_MODE.toLong())



        val headers = HashMap<String, String>(1)
        headers["X-TVT"] = tvt
        // Per-call headers carry the tvt value as X-TVT, as the registration did.
        Sip.getInstance().makeCall(if (serviceType == ServiceType.A2O) destinationPhoneNumber else "", headers)


        // DIALING is reported here once makeCall returns, and the CALLING invite state may report
        // it again.
        callListener?.onCallStateChanged(CallState.DIALING)
    }

    /**
     * Synchronized on the Voip object, so the timeout task and the disconnect handler cannot run
     * this at the same time.
     */
    @Synchronized
    internal fun stopSip() {
        Sip.getInstance().unregister()
        resetVoipManager()
    }

    /**
     * The IDLE check makes a second reset, such as the one after a successful unregister, return
     * early; serviceType goes back to A2O, not null.
     */
    private fun resetVoipManager() {
        if (phase == Phase.IDLE) {
            return
        }
        serviceType = ServiceType.A2O
        phase = Phase.IDLE
    }

    private fun registerSip() {
        Sip.getInstance().register()
    }

    /**
     * In PREPARING no call exists yet, so CANCEL_CALL is reported at once and SIP is not touched;
     * otherwise the call is hung up and DESTROYING makes its disconnect report CANCEL_CALL.
     */
    fun cancelCall() {
        if (phase == Phase.DESTROYING || phase == Phase.IDLE) {
            return
        }
        cancelTimerTask()
        if (phase == Phase.PREPARING) {
            callListener?.onCallStateChanged(CallState.CANCEL_CALL)
            resetVoipManager()
            return
        }
        val headers = HashMap<String, String>(0)
        Sip.getInstance().hangupCall(headers)
        phase = Phase.DESTROYING
    }

    /**
     * No phase check here or in sendDTMF; both requests go straight to Sip.
     */
    fun muteCall(isMute: Boolean) {
        Sip.getInstance().muteCall(isMute)
    }

    fun sendDTMF(digits: String) {
        Sip.getInstance().sendDTMF(digits)
    }

    fun hangup() {
        // This guard stops a second hangup request, and one before any call is made. HANGING makes
        // the disconnect report END_CALL, even before answer.
        if (phase == Phase.HANGING || phase == Phase.IDLE || phase == Phase.PREPARING) {

            return
        }


        // The phase is set before hangupCall so that the disconnect event, whenever it arrives,
        // already finds HANGING.
        phase = Phase.HANGING
        val headers = HashMap<String, String>(0)
        Sip.getInstance().hangupCall(headers)
    }
}

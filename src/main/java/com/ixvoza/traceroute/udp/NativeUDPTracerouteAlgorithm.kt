package com.ixvoza.traceroute.udp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import traceroute.ErrorType
import traceroute.TracerouteAlgorithm

internal class NativeUDPTracerouteAlgorithm : TracerouteAlgorithm{

    private var stepsCallback: TracerouteAlgorithm.StepsCallback? = null
    private lateinit var errorCallback: TracerouteAlgorithm.ErrorCallback
    private var stateCallback: ((state: Int) -> Unit)? = null

    /**
     * libraryLoaded turns true only after a successful load; loadAttempted is claimed by the first
     * caller so others wait rather than load again.
     */
    private val libraryLoaded = AtomicBoolean(false);
    private val loadAttempted = AtomicBoolean(false);
    // loadFinished turns true once the first caller's attempt ends, whether or not it succeeded.
    private val loadFinished = AtomicBoolean(false);

    private val tracerouteScope = CoroutineScope(Dispatchers.Default)

    /**
     * Native traceroute method
     */
    private external fun nativeTraceroute(host:String, port:Int, minTtl:Int,
                                          maxTtl:Int, isIpv6:Boolean, isVerbose:Boolean)

    /**
     * Cancels native traceroute
     *
     * @param returnDelegate - function to delegate the return callback to
     */
    private external fun nativeCancelTraceroute(returnDelegate: () -> Unit)

    /**
     * Runs a traceroute
     *
     * @param parameters parameters to include in traceroute
     * @param stepsCallback callback to run when a traceroute step is completed
     */
    override fun traceroute(parameters: TracerouteAlgorithm.Parameters,
                            stateCallback: (state: Int) -> Unit,
                            errorCallback: TracerouteAlgorithm.ErrorCallback,
                            stepsCallback: TracerouteAlgorithm.StepsCallback){
        // Each call overwrites these fields, so a later traceroute replaces the callbacks of an
        // earlier one.
        this.stateCallback = stateCallback
        this.errorCallback = errorCallback
        this.stepsCallback = stepsCallback

        // The native call runs on the Default dispatcher, so traceroute returns at once and
        // results arrive only through the stored callbacks.
        tracerouteScope.launch(Dispatchers.Default) {
            nativeTraceroute(parameters.host, parameters.port, parameters.minTtl,
                parameters.maxTtl, parameters.isIpv6, parameters.isVerbose)
        }
    }

    override fun cancelTraceroute(returnDelegate:() -> Unit){
        nativeCancelTraceroute(returnDelegate)
    }

    /**
     * block is launched on IO in the given scope whether or not the load succeeded.
     */
    override suspend fun loadLibrary(scope: CoroutineScope, block:() -> Unit) {
        //Load the library if it has not been already loaded
        if (!libraryLoaded.get()) {
            //Multiple threads can try to load the library at the same time,
            //so make sure only a single attempt is made
            if(loadAttempted.getAndSet(true)) {
                //If load was attempted, wait until it finishes
                while (!loadFinished.get()) { delay(100)}
            } else {
                try{
                    System.loadLibrary("nptraceroute")
                    libraryLoaded.set(true)
                } catch (ex: Throwable) {
                    // errorCallback is lateinit and is only assigned by traceroute(), so loading
                    // before any traceroute skips the report instead of throwing
                    // UninitializedPropertyAccessException.
                    if(this::errorCallback.isInitialized) {
                        scope.launch(Dispatchers.IO) {
                            errorCallback.onError(errorType = ErrorType.LIBRARY_LOADING_ERROR,
                                message = ex.toString())
                        }
                    }
                } finally {
                    loadFinished.set(true)
                }
            }
        }

        //Then async run the block in the IO dispatcher
        scope.launch(Dispatchers.IO) { block() }
    }
}

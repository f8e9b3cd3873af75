/*
 * Runs WebRTC factory work on one background handler thread and hands out shared capture sources
 * counted by reference. Each synchronized static entry point starts the thread if needed, posts a
 * message together with a fresh one-count latch, and blocks until the handler counts the latch
 * down. Results come back through static fields (mediaStream, peerConnections). The handler builds
 * the PeerConnectionFactory lazily, only once Android globals are initialized, so
 * initializeAndroidGlobal has to run before peer connections or streams are requested. The nested
 * source factory creates camera, screen and audio sources on first use, counts their users, and
 * tears each one down when onLocalStreamClosed drops its count to zero.
 */
package com.intel.webrtc.base;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoCapturerAndroid;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

class PCFactory {

    private static final String TAG = "WooGeen-PCFactory";
    private static PeerConnectionFactory factory;
    private static HandlerThread factoryThread;
    private static FactoryHandler factoryHandler;
    private static final int INITIALIZE_GLOBAL = 1;
    private static final int CREATE_PEER_CONNECTION = 2;
    private static final int SET_VIDEOHW_ACCOPT = 3;
    private static final int DESTROY_FACTORY = 4;
    private static final int CREATE_MEDIASTREAM = 5;
    /**
     * Replaced before every posted message and counted down once by the handler after it handles
     * any message. The class lock on the entry points keeps two waiting callers from sharing one
     * latch.
     */
    private static CountDownLatch countDownLatch;
    /**
     * Written by the handler for CREATE_MEDIASTREAM and read by the waiting caller once the latch
     * opens. Each request resets it to null first.
     */
    private static MediaStream mediaStream;
    private static List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    /**
     * Set only on the handler thread, after initializeAndroidGlobals succeeds. Until then the
     * handler never builds the factory.
     */
    private static Boolean isInited = false;
    private static WoogeenException errorOccurred = null;
    private final static MediaSourceFactory mediaSourceFactory = new MediaSourceFactory();
    /**
     * Each CREATE_PEER_CONNECTION appends exactly one entry, which is null when no factory
     * existed. The caller returns the last element.
     */
    private static Vector<PeerConnection> peerConnections = new Vector<>();
    private static Message message;
    /**
     * Read only by INITIALIZE_GLOBAL while globals are not yet initialized, so a change after a
     * successful initialization has no effect.
     */
    private static boolean isVp8HwAccelerationEnabled = true;

    /**
     * Copied into the options whenever a factory is constructed. A factory that already exists
     * keeps the mask it was built with.
     */
    static int networkIgnoreMask = 0;

    /**
     * Holds at most one camera source, one screen source and one shared audio source at a time.
     * Each source is shared by every stream that asks for it and counted, so only the last release
     * disposes it.
     */
    private static class MediaSourceFactory {
        private VideoCapturerAndroid cameraCapturer;
        private ScreenCapturerAndroid screenCapturer;
        private VideoSource cameraVideoSource;
        private VideoSource screenVideoSource;
        private AudioSource sharedAudioSource;
        /**
         * Number of streams holding cameraVideoSource. getVideoSource adds one and
         * releaseCameraVideoSourceRef subtracts one.
         */
        private int cameraVideoSourceRef = 0;
        private int screenVideoSourceRef = 0;
        private int audioSourceRef = 0;
        private int cameraResolutionWidth;
        private int cameraResolutionHeight;
        /**
         * Blocks overlapping camera switches. Either switch callback clears it.
         */
        private boolean switchInProgress = false;

        /**
         * Records the requested resolution so getCapturerWidth/Height report it while the capturer
         * lives. The video source is created from the capturer before capture starts.
         */
        private void createCameraCapturer(LocalCameraStreamParameters parameters) throws WoogeenStreamException {
            cameraCapturer = parameters.getVideoCapturer();
            cameraResolutionWidth = parameters.getResolutionWidth();
            cameraResolutionHeight = parameters.getResolutionHeight();
            cameraVideoSource = PCFactory.createVideoSource(cameraCapturer);
            cameraCapturer.startCapture(parameters.getResolutionWidth(), parameters.getResolutionHeight(), parameters.getFps());
        }

        private void createScreenCapturer(LocalScreenStreamParameters parameters) {
            screenCapturer = new ScreenCapturerAndroid(parameters.getPermissionData(), parameters.getCallback());
            screenVideoSource = PCFactory.createVideoSource(screenCapturer);
            Log.d(TAG, "start capture" + parameters.getResolutionWidth());
            screenCapturer.startCapture(parameters.getResolutionWidth(),parameters.getResolutionHeight(),0);
        }

        /**
         * Only the first caller's parameters shape the capturer. For example, a second request for
         * 1280x720 while a 640x480 capturer is open still receives the 640x480 source and only
         * raises the count.
         */
        synchronized VideoSource getVideoSource(LocalCameraStreamParameters parameters) throws WoogeenStreamException {
            if (cameraCapturer == null) {
                createCameraCapturer(parameters);
            }
            addCameraVideoSourceRef();
            return cameraVideoSource;
        }

        synchronized VideoSource getVideoSource(LocalScreenStreamParameters parameters) {
            if (screenCapturer == null) {
                createScreenCapturer(parameters);
            }
            addScreenVideoSourceRef();
            return screenVideoSource;
        }

        /**
         * Called from the handler thread while an audio track is built, so each stream created
         * with audio adds one reference here.
         */
        synchronized AudioSource getAudioSource() {
            if (sharedAudioSource == null) {
                sharedAudioSource = PCFactory.createAudioSource();
            }
            addAudioSourceRef();
            return sharedAudioSource;
        }

        private synchronized void addCameraVideoSourceRef() {
            cameraVideoSourceRef += 1;
        }

        private synchronized void addScreenVideoSourceRef() {
            screenVideoSourceRef += 1;
        }

        private synchronized void addAudioSourceRef() {
            audioSourceRef += 1;
        }

        /**
         * Releases must match earlier gets. For example, two camera streams give a count of 2:
         * closing one leaves 1 and capture continues, and closing the second reaches 0 and frees
         * everything. Width and height are reset to 0 so the getters report 0 afterwards.
         */
        synchronized void releaseCameraVideoSourceRef() {
            cameraVideoSourceRef -= 1;
            if (cameraVideoSourceRef == 0) {
                cameraVideoSource.dispose();
                cameraVideoSource = null;
                try {
                    // Stopping may be interrupted; the exception is printed and disposal of the
                    // capturer still follows.
                    cameraCapturer.stopCapture();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cameraCapturer.dispose();
                cameraCapturer = null;
                cameraResolutionWidth = 0;
                cameraResolutionHeight = 0;
            }
        }

        synchronized void releaseScreenVideoSourceRef() {
            screenVideoSourceRef -= 1;
            if (screenVideoSourceRef == 0) {
                screenVideoSource.dispose();
                screenVideoSource = null;
                screenCapturer.stopCapture();
                screenCapturer.dispose();
                screenCapturer = null;
            }
        }

        synchronized void releaseAudioSourceRef() {
            audioSourceRef -= 1;
            if (audioSourceRef == 0) {
                sharedAudioSource.dispose();
                sharedAudioSource = null;
            }
        }

        /**
         * Returns 0 before any camera capturer exists and after the last camera release.
         */
        int getCapturerWidth() {
            return cameraResolutionWidth;
        }

        int getCapturerHeight() {
            return cameraResolutionHeight;
        }

        /**
         * Refuses the switch while more than one stream shares the camera source, because
         * switching would change the video of all of them. It also refuses when no camera is open
         * or a switch is pending. Each refusal is reported through the callback, if one is given,
         * and returns without touching the capturer.
         */
        void switchCamera(final ActionCallback<Boolean> callback) {
            if (cameraVideoSourceRef > 1) {
                if (callback != null) {
                    callback.onFailure(new WoogeenException("Another stream is using the same videocapturer, switch video capturer failed"));
                }
                return;
            }

            if (cameraCapturer == null) {
                if (callback != null) {
                    callback.onFailure(new WoogeenException("No camera is open so far, so cannot switch the camera"));
                }
                return;
            }
            if (switchInProgress) {
                if (callback != null) {
                    callback.onFailure(new WoogeenException("Camera is switching."));
                }
                return;
            }

            // Set before the asynchronous call, so a second request arriving before either
            // callback fires is refused.
            switchInProgress = true;
            cameraCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean b) {
                    switchInProgress = false;
                    if (callback != null) {
                        callback.onSuccess(b);
                    }
                }

                @Override
                public void onCameraSwitchError(String s) {
                    switchInProgress = false;
                    if (callback != null) {
                        callback.onFailure(new WoogeenException(s));
                    }
                }
            });
        }

        /**
         * Silently ignored when no camera capturer exists.
         */
        void setCameraParameters(android.hardware.Camera.Parameters parameters) {
            if (cameraCapturer != null) {
                cameraCapturer.setCameraParameters(parameters);
            }
        }

        android.hardware.Camera.Parameters getCameraParameters() {
            return cameraCapturer == null ? null : cameraCapturer.getCameraParameters();
        }

    }

    /**
     * Keeps waiting through interrupts until the latch opens, then restores the thread's interrupt
     * flag so callers can still observe it.
     */
    private static void awaitLatch() {
        boolean interrupted = false;
        while (true) {
            try {
                countDownLatch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns null when the handler had no factory, for example before globals were initialized.
     * Exceptions while posting are only logged.
     */
    synchronized static PeerConnection createPeerConnection(PeerConnectionChannel.PeerConnectionObserver peerConnectionObserver) {
        initHandlerIfNeeded();
        try {
            countDownLatch = new CountDownLatch(1);
            message = factoryHandler.obtainMessage();
            message.what = CREATE_PEER_CONNECTION;
            message.obj = peerConnectionObserver;
            message.sendToTarget();
            awaitLatch();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        // The class lock keeps any other creation from appending between posting and this read, so
        // the last element belongs to this call.
        return peerConnections.lastElement();
    }

    /**
     * When the parameters have no video, a null source is sent and the handler skips the video
     * track. The camera reference is taken here on the caller thread, while the audio reference is
     * taken on the handler thread.
     */
    synchronized static MediaStream createMediaStream(LocalCameraStreamParameters parameters) throws WoogeenStreamException {
        initHandlerIfNeeded();
        VideoSource videoSource = parameters.hasVideo() ? mediaSourceFactory.getVideoSource(parameters) : null;

        countDownLatch = new CountDownLatch(1);
        mediaStream = null;
        message = factoryHandler.obtainMessage();
        message.what = CREATE_MEDIASTREAM;
        Object[] messageObjects = new Object[3];
        messageObjects[0] = videoSource;
        messageObjects[1] = parameters.hasVideo();
        messageObjects[2] = parameters.hasAudio();
        message.obj = messageObjects;
        message.sendToTarget();

        awaitLatch();
        return mediaStream;
    }

    /**
     * Screen streams always carry video, so hasVideo is fixed to true and a screen source
     * reference is always taken.
     */
    synchronized static MediaStream createMediaStream(LocalScreenStreamParameters parameters) {
        initHandlerIfNeeded();
        VideoSource videoSource = mediaSourceFactory.getVideoSource(parameters);

        countDownLatch = new CountDownLatch(1);
        mediaStream = null;
        message = factoryHandler.obtainMessage();
        message.what = CREATE_MEDIASTREAM;
        Object[] messageObjects = new Object[3];
        messageObjects[0] = videoSource;
        messageObjects[1] = true;
        messageObjects[2] = parameters.hasAudio();
        message.obj = messageObjects;
        message.sendToTarget();

        awaitLatch();
        return mediaStream;
    }

    /**
     * Builds a stream around a caller-supplied source. No camera or screen reference is counted
     * for that source here.
     */
    synchronized static MediaStream createMediaStream(VideoSource videoSource, boolean hasAudio) {
        initHandlerIfNeeded();
        countDownLatch = new CountDownLatch(1);
        mediaStream = null;
        message = factoryHandler.obtainMessage();
        message.what = CREATE_MEDIASTREAM;
        Object[] messageObjects = new Object[3];
        messageObjects[0] = videoSource;
        messageObjects[1] = true;
        messageObjects[2] = hasAudio;
        message.obj = messageObjects;
        message.sendToTarget();

        awaitLatch();
        return mediaStream;
    }


    /**
     * Runs on the caller thread, not the handler thread. If no factory exists yet, it builds one
     * with the same options the handler uses.
     */
    static VideoSource createVideoSource(VideoCapturer videoCapturer) {
        if (factory == null) {
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            options.networkIgnoreMask = networkIgnoreMask;
            options.disableEncryption = false;
            options.disableNetworkMonitor = false;
            factory = new PeerConnectionFactory(options);
        }
        return factory.createVideoSource(videoCapturer);
    }

    static AudioSource createAudioSource() {
        if (factory == null) {
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            options.networkIgnoreMask = networkIgnoreMask;
            options.disableEncryption = false;
            options.disableNetworkMonitor = false;
            factory = new PeerConnectionFactory(options);
        }
        return factory.createAudioSource(new MediaConstraints());
    }

    /**
     * Executes every request on the single factory thread, in posting order.
     */
    private static class FactoryHandler extends Handler {
        FactoryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The factory is built here only after a successful initialization. The
            // INITIALIZE_GLOBAL message itself arrives while isInited is still false, so the
            // factory appears with the next message.
            if (isInited && factory == null) {
                Log.d(TAG, "Create new factory");

                PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                options.networkIgnoreMask = networkIgnoreMask;
                options.disableEncryption = false;
                options.disableNetworkMonitor = false;
                factory = new PeerConnectionFactory(options);
            }
            switch (msg.what) {
                case INITIALIZE_GLOBAL:
                    Log.d(TAG, "Initialize Android Globals");

                    // Repeated calls do nothing once initialization has succeeded. A failed
                    // attempt leaves isInited false, so a later call retries.
                    if (!isInited) {
                        Context context = (Context) msg.obj;
                        if (PeerConnectionFactory.initializeAndroidGlobals(context, true, true, isVp8HwAccelerationEnabled)) {
                            Log.d(TAG, "Initialize Android Globals context: " + context);
                            isInited = true;
                        }
                    }
                    break;

                case CREATE_PEER_CONNECTION:
                    Log.d(TAG, "Create PeerConnection.");

                    PeerConnectionChannel.PeerConnectionObserver peerConnectionObserver =
                            (PeerConnectionChannel.PeerConnectionObserver) msg.obj;

                    MediaConstraints localConstraints=new MediaConstraints();
                    localConstraints.optional.add(
                            new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
                    PeerConnection peerConnection = null;
                    // Without a factory, a null entry is still appended so the waiting caller
                    // receives null rather than an earlier connection.
                    if (factory != null) {
                        synchronized (iceServers) {
                            peerConnection =
                                    factory.createPeerConnection(
                                            iceServers, localConstraints, peerConnectionObserver);
                        }
                    }
                    peerConnections.add(peerConnection);
                    break;

                case SET_VIDEOHW_ACCOPT:
                    Log.d(TAG, "set video hardware acceleration options");
                    EglBase.Context localContext;
                    EglBase.Context remoteContext;
                    Object[] contexts = (Object[]) msg.obj;
                    localContext = (EglBase.Context)contexts[0];
                    remoteContext = (EglBase.Context)contexts[1];
                    // Dereferences factory directly, so globals must already be initialized; in
                    // that case the factory was created at the top of this method.
                    factory.setVideoHwAccelerationOptions(localContext, remoteContext);
                    break;

                case DESTROY_FACTORY:
                    if (factory != null) {
                        // After disposal, the next message (with isInited still true) builds a new
                        // factory.
                        factory.dispose();
                        factory = null;
                        Log.d(TAG, "Dispose the Factory");
                    }
                    break;

                case CREATE_MEDIASTREAM:
                    Log.d(TAG, "Create MediaStream");

                    Object[] streamOptions = (Object[]) msg.obj;
                    VideoSource videoSource = (VideoSource) streamOptions[0];
                    boolean hasVideo = (boolean) streamOptions[1];
                    boolean hasAudio = (boolean) streamOptions[2];
                    // The random suffix keeps the labels of separate streams apart. For example,
                    // nextInt() returning 42 gives stream "Local42" with tracks "Local42v0" and
                    // "Local42a0".
                    String label = "Local" + new Random().nextInt();
                    mediaStream = factory.createLocalMediaStream(label);
                    if (hasVideo) {
                        VideoTrack videoTrack = factory.createVideoTrack(label + "v0", videoSource);
                        mediaStream.addTrack(videoTrack);
                    }
                    if (hasAudio) {
                        AudioTrack audioTrack = factory.createAudioTrack(label + "a0", mediaSourceFactory.getAudioSource());
                        mediaStream.addTrack(audioTrack);
                    }
                    break;
            }
            // Runs after every message type, including ones no case matches, and releases the
            // caller blocked on this latch.
            countDownLatch.countDown();
        }
    }

    static void enableCustomizedVideoEncoder() {
        PeerConnectionFactory.enableCustomizedEncoderFactory(true);
    }

    /**
     * Waits with a plain await: an interrupt ends the wait early and is only printed, unlike
     * awaitLatch, which keeps waiting.
     */
    synchronized static void setVideoHardwareAccelerationOptions(EglBase.Context localContext,EglBase.Context remoteContext) {
        initHandlerIfNeeded();
        try {
            countDownLatch = new CountDownLatch(1);
            message = factoryHandler.obtainMessage();
            message.what = SET_VIDEOHW_ACCOPT;
            Object[] messageObjects = new Object[2];
            messageObjects[0] = localContext;
            messageObjects[1] = remoteContext;
            message.obj = messageObjects;
            message.sendToTarget();
            countDownLatch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every caller shown is a synchronized entry point, so the check and the thread start happen
     * under the class lock. getLooper waits until the new thread's looper is ready.
     */
    private static void initHandlerIfNeeded() {
        if (factoryThread == null) {
            factoryThread = new HandlerThread("Factory Thread");
            factoryThread.start();
            factoryHandler = new FactoryHandler(factoryThread.getLooper());
        }
    }

    /**
     * Must precede any request that needs the factory. The VP8 acceleration preference is read
     * during this call, so it has to be set before.
     */
    synchronized static void initializeAndroidGlobal(Context context) {
        initHandlerIfNeeded();
        try {
            countDownLatch = new CountDownLatch(1);
            message = factoryHandler.obtainMessage();
            message.what = INITIALIZE_GLOBAL;
            message.obj = context;
            message.sendToTarget();
            countDownLatch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the VP8 preference is stored. Any other codec is logged and ignored.
     */
    static void setCodecHardwareAccelerationEnabled(MediaCodec.VideoCodec codec, boolean enabled) {
        if (codec == MediaCodec.VideoCodec.VP8) {
            PCFactory.isVp8HwAccelerationEnabled = enabled;
        } else {
            Log.w(TAG, "Cannot set codec hardware acceleration preference for " + codec.toString());
        }
    }

    static void addIceServer(String uri) {
        Log.d(TAG, "Add Stun Server");
        PeerConnection.IceServer turnOrStun = new PeerConnection.IceServer(uri);
        // Locking the list keeps additions from overlapping with the handler passing it to
        // createPeerConnection.
        synchronized (iceServers) {
            iceServers.add(turnOrStun);
        }
    }

    static void addIceServer(String uri, String username, String pass) {
        Log.d(TAG, "Add Turn Server");
        PeerConnection.IceServer turnOrStun = new PeerConnection.IceServer(uri, username, pass);
        synchronized (iceServers) {
            iceServers.add(turnOrStun);
        }
    }

    static void addIceServer(PeerConnection.IceServer stun) {
        synchronized (iceServers) {
            iceServers.add(stun);
        }
    }

    static void switchVideoCapturer(ActionCallback<Boolean> callback) {
        mediaSourceFactory.switchCamera(callback);
    }

    static void setCameraParameters(android.hardware.Camera.Parameters parameters) {
        mediaSourceFactory.setCameraParameters(parameters);
    }

    static android.hardware.Camera.Parameters getCameraParameters() {
        return mediaSourceFactory.getCameraParameters();
    }

    static int getCapturerWidth() {
        return mediaSourceFactory.getCapturerWidth();
    }

    static int getCapturerHeight() {
        return mediaSourceFactory.getCapturerHeight();
    }

    /**
     * Mirrors the gets. A camera stream with video releases a camera reference, a screen stream
     * with video releases a screen reference, and any stream with audio releases an audio
     * reference. A camera stream without video never took a camera reference, so none is released
     * for it.
     */
    static void onLocalStreamClosed(LocalStream ls) {
        if ((ls instanceof  LocalCameraStream) && ls.hasVideo()) {
            mediaSourceFactory.releaseCameraVideoSourceRef();
        }

        if ((ls instanceof  LocalScreenStream) && ls.hasVideo()) {
            mediaSourceFactory.releaseScreenVideoSourceRef();
        }

        if (ls.hasAudio()) {
            mediaSourceFactory.releaseAudioSourceRef();
        }
    }
}

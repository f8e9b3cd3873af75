/*
 * Wraps a WebRTC PeerConnection so that connection work runs on one dedicated HandlerThread per
 * channel. Request methods post numbered messages to PeerConnectionHandler, which builds the
 * connection lazily on the first message and then dispatches on the message id. publish and
 * unpublish block on a CountDownLatch until the handler has handled their stream message. The
 * inner observers forward connection, SDP and data-channel events to abstract hooks, and each
 * created description has its preferred codecs moved to the front. Handler work, close and bitrate
 * changes share the instance lock, and close clears the handler so that later requests are
 * dropped.
 */
package com.intel.webrtc.base;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.NetworkMonitor;
import org.webrtc.PeerConnection;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

/**
 * Abstract peerconnection channel class which implements the NetworkObserver interface.
 * This class handles peerconnection creation and updates on its own handler thread.
 * Subclasses implement the abstract callback functions below to react to peerconnection updates.
 */
public abstract class PeerConnectionChannel implements NetworkMonitor.NetworkObserver {
    private static final String TAG = "WooGeen-PeerConnectionChannel";
    /**
     * Shared by every channel; when set, each created offer or answer gets this codec's payload
     * moved to the front of its m=video line.
     */
    private static MediaCodec.VideoCodec preferredVideoCodec;
    /**
     * Same as the video preference, applied to the m=audio line.
     */
    private static MediaCodec.AudioCodec preferredAudioCodec;

    /**
     * Add an ICE server
     * @param iceServer
     */
    protected static void addIceServer(PeerConnection.IceServer iceServer) {
        // Delegates to the shared factory that initPeerConnection later uses to build the
        // connection.
        PCFactory.addIceServer(iceServer);
    }
    /**
     * Initialize client param
     * @param context
     */
    protected static void init(Context context){
        PCFactory.initializeAndroidGlobal(context);
    }

    /**
     * Create a SDP offer, this process is an async process,
     * the SDPObserver callback functions: onCreateSuccess will be invoked with the session description
     * created
     */
    protected void createOffer() {
        // Each request method returns silently once close has cleared the handler, so calls made
        // after close do nothing.
        if (peerConnectionHandler == null) {
            return;
        }
        // The real createOffer runs later on the handler thread; its result reaches
        // onCreateSuccesss through SDPObserver, after codec reordering.
        message = peerConnectionHandler.obtainMessage();
        message.what = CREATE_OFFER;
        message.sendToTarget();

    }

    /**
     * Apply SDP so that PeerConnection has knowledge of connection, so that it can provide
     * ice candidate
     * @param sdp
     */
    protected void setLocalDescription(final SessionDescription sdp) {
        if (peerConnectionHandler == null) {
            return;
        }
        message = peerConnectionHandler.obtainMessage();
        message.what = SET_LOCAL_DESCRIPTION;
        message.obj = sdp;
        message.sendToTarget();
    }

    /**
     * Add the queued remote candidates to the peer connection
     */
    protected void drainRemoteCandidate() {
        if (peerConnectionHandler==null) {
            return;
        }
        // Posted as a message, so the drain runs after any earlier request posted from the same
        // thread, such as a SET_REMOTE_DESCRIPTION.
        message = peerConnectionHandler.obtainMessage();
        message.what = DRAIN_REMOTE_CANDIDATE;
        message.sendToTarget();
    }

    protected void createAnswer() {
        if (peerConnectionHandler==null) {
            return;
        }
        message = peerConnectionHandler.obtainMessage();
        message.what = CREATE_ANSWER;
        message.sendToTarget();
    }

    /**
     * Set by publish and unpublish; counted down by the handler after ADD_STREAM or REMOVE_STREAM,
     * or when any message arrives after close.
     */
    protected CountDownLatch countDownLatch;
    protected void publish(LocalStream stream) {
        if (peerConnectionHandler == null)
            return;
        // The latch exists before the message is posted, so the handler can't finish the message
        // before the latch is there. This must not be called on peerConnectionThread itself,
        // because the await would block the only thread that counts the latch down.
        countDownLatch = new CountDownLatch(1);
        message = peerConnectionHandler.obtainMessage();
        message.what = ADD_STREAM;
        message.obj = stream.getMediaStream();
        message.sendToTarget();
        try {
            // Returns once the handler has passed the stream to the connection; clearing the field
            // afterwards stops a later message from counting down a finished latch.
            countDownLatch.await();
            countDownLatch = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
   }

    protected void unpublish(LocalStream stream) {
        if (peerConnectionHandler == null)
            return;
        // Same blocking handshake as publish, using REMOVE_STREAM.
        countDownLatch = new CountDownLatch(1);
        message = peerConnectionHandler.obtainMessage();
        message.what = REMOVE_STREAM;
        message.obj = stream.getMediaStream();
        message.sendToTarget();
        try {
            countDownLatch.await();
            countDownLatch = null;
        } catch (InterruptedException e) {
            e.printStackTrace();

        }
    }

    protected void addCandidate(final IceCandidate candidate) {
        if (peerConnectionHandler == null) {
            return;
        }
        // Goes straight to the connection when handled; this path doesn't touch
        // queuedRemoteCandidates.
        message = peerConnectionHandler.obtainMessage();
        message.what = ADD_CANDIDATE;
        message.obj = candidate;
        message.sendToTarget();
    }

    protected void setRemoteDescription(final SessionDescription sdp) {
        if (peerConnectionHandler == null) {
            return;
        }
        message = peerConnectionHandler.obtainMessage();
        message.what = SET_REMOTE_DESCRIPTION;
        message.obj=sdp;
        message.sendToTarget();
    }


    protected void createDataChannel() {

        if (peerConnectionHandler == null) {
            return;
        }
        // The handler always labels the channel message and uses default init settings.
        message = peerConnectionHandler.obtainMessage();
        message.what = CREATE_DATA_CHANNEL;
        message.sendToTarget();
    }

    protected static void setVideoCodec(MediaCodec.VideoCodec videoCodec) {
        // Static, so the change affects the next description created by any channel.
        preferredVideoCodec = videoCodec;
    }

    protected static void setAudioCodec(MediaCodec.AudioCodec audioCodec) {
        preferredAudioCodec = audioCodec;
    }

    /**
     * Cleared each time a remote description is applied on the handler thread.
     */
    protected boolean hasRemote = false;
    /**
     * Emptied oldest first by DRAIN_REMOTE_CANDIDATE; null until the first handled message creates
     * it, and null again after close.
     */
    protected Vector<IceCandidate> queuedRemoteCandidates;
    protected Vector<IceCandidate> queuedLocalCandidates;
    /**
     * Built once in initPeerConnection from hasAudio and hasVideo; used for both offers and
     * answers.
     */
    protected MediaConstraints sdpMediaConstraints;
    protected PeerConnection peerConnection;
    protected PeerConnectionObserver peerConnectionObserver;

    protected SDPObserver sdpObserver;
    protected HandlerThread peerConnectionThread;
    protected PeerConnectionHandler peerConnectionHandler;
    /**
     * Scratch field reused by every request method for the message it is about to post.
     */
    protected Message message;
    /**
     * Read only when the connection is first created, so a change after the first handled message
     * doesn't alter the constraints.
     */
    protected boolean hasVideo = true;
    protected boolean hasAudio = true;


    public PeerConnectionChannel(){
        // Each channel owns its thread and looper; connection calls made through messages run
        // there one at a time, in posting order.
        peerConnectionThread = new HandlerThread("peerConnectionThread");
        peerConnectionThread.start();
        peerConnectionHandler = new PeerConnectionHandler(peerConnectionThread.getLooper());
    }
    class PeerConnectionHandler extends Handler {

        public PeerConnectionHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Takes the same lock as close, setMaxBitrate and initPeerConnection, so a message
            // never runs while close is tearing down state.
            synchronized (PeerConnectionChannel.this) {
            // Messages handled after close are ignored, but a caller blocked in publish or
            // unpublish is still released.
            if (peerConnectionHandler == null) {
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
                return;
            }
            // Lazy creation: whichever message is handled first builds the connection, a close
            // request included.
            if (peerConnection==null){
                initPeerConnection();
            }
            switch (msg.what){
                case CREATE_OFFER:
                    Log.d(TAG, "Create Offer");
                    peerConnection.createOffer(sdpObserver, sdpMediaConstraints);
                    break;
                case SET_REMOTE_DESCRIPTION:
                    Log.d(TAG, "Setting Remote Description");
                    hasRemote = false;
                    SessionDescription sdp = (SessionDescription)msg.obj;
                    peerConnection.setRemoteDescription(sdpObserver, sdp);
                    break;
                case SET_LOCAL_DESCRIPTION:
                    Log.d(TAG, "Setting Local Description");
                    SessionDescription message =(SessionDescription) msg.obj;
                    if(sdpObserver!=null){
                        peerConnection.setLocalDescription(sdpObserver, message);
                    }
                    break;
                case ADD_CANDIDATE:
                    Log.d(TAG, "Add Candidate to Peer Connection.");
                    IceCandidate candidate = (IceCandidate)msg.obj;
                    peerConnection.addIceCandidate(candidate);
                    break;
                case CREATE_ANSWER:
                    Log.d(TAG, "Create Answer");
                    peerConnection.createAnswer(sdpObserver, sdpMediaConstraints);
                    break;
                case ADD_STREAM:
                    Log.d(TAG, "Add Stream");
                    peerConnection.addStream((MediaStream)msg.obj);
                    break;
                case DRAIN_REMOTE_CANDIDATE:
                    Log.d(TAG, "Drain Remote Candidates");
                    if(queuedRemoteCandidates==null)
                        return;
                    // Each candidate is removed from the front after it has been added, so
                    // candidates reach the connection in queue order; e.g. a queue [a, b] adds a,
                    // then b, and ends empty.
                    while(queuedRemoteCandidates.size()>0){
                        Log.d(TAG, "Drain one candidate from list to peer connection.");
                        peerConnection.addIceCandidate(queuedRemoteCandidates.get(0));
                        queuedRemoteCandidates.remove(0);
                    }
                    break;
                case REMOVE_STREAM:
                    Log.d(TAG, "Remove Stream");
                    peerConnection.removeStream((MediaStream)msg.obj);
                    break;
                case CREATE_DATA_CHANNEL:
                    DataChannel.Init initDateChannel = new DataChannel.Init();
                    // Each run replaces localDataChannel with a new channel, while the single
                    // observer instance is created once and reused.
                    localDataChannel = peerConnection.createDataChannel("message", initDateChannel);
                    if (dataChannelObserver == null) {
                        dataChannelObserver = new DataChannelObserver();
                    }
                    localDataChannel.registerObserver(dataChannelObserver);
                    break;
                case CLOSE_PEERCONNECTION:
                    // Disposes the connection and stops this handler's looper.
                    if(peerConnection!=null) {
                        peerConnection.dispose();
                        peerConnectionThread.quit();
                    }
                    break;
                default:
                    break;
            }
            // Releases a caller blocked in publish or unpublish once a stream message has been
            // handled on this thread.
            if((msg.what == ADD_STREAM || msg.what == REMOVE_STREAM)
                    && countDownLatch!=null && countDownLatch.getCount()>0) {
                countDownLatch.countDown();
            }
            }
        }
    }


    /**
     * Lazily creates the peer connection, its observers and the SDP constraints
     */
    private synchronized void initPeerConnection(){

        // Runs on the handler thread from handleMessage, while the instance lock is held.
        peerConnectionObserver = new PeerConnectionObserver();
        sdpObserver = new SDPObserver();

        queuedRemoteCandidates = new Vector<IceCandidate>();
        queuedLocalCandidates = new Vector<IceCandidate>();
        sdpMediaConstraints = new MediaConstraints();
        // The offer-to-receive flags follow hasAudio and hasVideo at this moment; e.g. hasVideo
        // false gives OfferToReceiveVideo=false.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair
                ("OfferToReceiveAudio",hasAudio?"true":"false"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair
                ("OfferToReceiveVideo",hasVideo?"true":"false"));

        // Events from the new connection flow through peerConnectionObserver to the abstract
        // hooks.
        peerConnection = PCFactory.createPeerConnection(peerConnectionObserver);

    }

    /**
     * Applies the same cap to every encoding of one sender; a null sender means nothing was
     * matched, so nothing is changed.
     */
    private void setMaxBitrate(RtpSender sender, int maxBitrateKbps) {
        if (sender == null) {
            return;
        }

        RtpParameters parameters = sender.getParameters();
        if (parameters == null) {
            Log.e(TAG, "Null rtp paramters");
            return;
        }
        for (RtpParameters.Encoding encoding : parameters.encodings) {
            // Integer.MAX_VALUE stands for no cap and stores null; any other value is converted
            // from kbps to bps, e.g. 800 becomes 800000.
            encoding.maxBitrateBps =
                    maxBitrateKbps == Integer.MAX_VALUE ? null : Integer.valueOf(maxBitrateKbps * 1000);
        }
        // A false result from setParameters is only logged; the caller isn't told.
        if (!sender.setParameters(parameters)) {
            Log.e(TAG, "Failed to configure max video bitrate");
        }
    }

    /**
     * Finds the senders carrying the stream's first video track and its first audio track, matched
     * by kind and id, then caps each one. A sender that isn't found is skipped, and nothing
     * happens before the connection exists or after close.
     */
    protected synchronized void setMaxBitrate(LocalStream localStream, int maxVideoBitrateKbps, int maxAudioBitrateKbps) {
        if (null == peerConnection) {
            return;
        }
        if (null == localStream) {
            return;
        }
        RtpSender senderVideo = null;
        RtpSender senderAudio = null;
        List<RtpSender> senders = peerConnection.getSenders();
        for (RtpSender sender : senders) {
            MediaStreamTrack track = sender.track();
            if (null == track) {
                continue;
            }
            if ((localStream.mediaStream != null) && !(localStream.mediaStream.videoTracks.isEmpty())) {
                if (track.kind().equals("video") &&
                        track.id().equals(localStream.mediaStream.videoTracks.get(0).id())) {
                    senderVideo = sender;
                    // A sender matched as video skips the audio check.
                    continue;
                }
            }
            if ((localStream.mediaStream != null) && !(localStream.mediaStream.audioTracks.isEmpty())) {
                if (track.kind().equals("audio") &&
                        track.id().equals(localStream.mediaStream.audioTracks.get(0).id())) {
                    senderAudio = sender;
                }
            }
        }
        setMaxBitrate(senderVideo, maxVideoBitrateKbps);
        setMaxBitrate(senderAudio, maxAudioBitrateKbps);
    }


    /**
     * Runs on the caller's thread under the instance lock and tears the connection down directly,
     * not through a message. Clearing peerConnectionHandler makes later request methods return at
     * once, and messages still queued only release a waiting latch.
     */
    public synchronized void close(){

        if (localDataChannel != null) {
            localDataChannel.close();
            localDataChannel.dispose();
            localDataChannel = null;
        }
        if(peerConnection!=null) {
            peerConnection.close();
            peerConnection.dispose();
        }
        if (queuedRemoteCandidates != null) {
            queuedRemoteCandidates.clear();
        }
        if (queuedLocalCandidates != null) {
            queuedLocalCandidates.clear();
        }
        peerConnection = null;
        peerConnectionObserver = null;
        sdpObserver = null;
        sdpMediaConstraints = null;
        peerConnectionHandler = null;
        // Stops the handler thread's looper.
        peerConnectionThread.quit();
        queuedRemoteCandidates = null;
        queuedLocalCandidates = null;
        message = null;
        dataChannelObserver = null;
        // Unregisters only if onIceConnectionChange registered this channel; networkLock keeps the
        // flag and the registration in step.
        synchronized (networkLock) {
            if (networkObserverSet) {
                NetworkMonitor.removeNetworkObserver(this);
            }
        }

    }
    /**
     * Hands disposal to the handler thread through a CLOSE_PEERCONNECTION message instead of
     * disposing here.
     */
    private synchronized void closePeerConnection(){
        message = peerConnectionHandler.obtainMessage();
        message.what = CLOSE_PEERCONNECTION;
        message.sendToTarget();
    }
    /**
     * Like close, except that connection disposal is posted as a message, and neither the thread
     * nor the network observer is touched here.
     */
    private synchronized void dispose(){

        if (localDataChannel != null) {
            localDataChannel.close();
            localDataChannel.dispose();
            localDataChannel = null;
        }
        if(peerConnection!=null) {
            closePeerConnection();
        }
        if (queuedRemoteCandidates != null) {
            queuedRemoteCandidates.clear();
        }
        if (queuedLocalCandidates != null) {
            queuedLocalCandidates.clear();
        }
        peerConnection = null;
        peerConnectionObserver = null;
        sdpObserver = null;
        sdpMediaConstraints = null;
        peerConnectionHandler = null;
        queuedRemoteCandidates = null;
        queuedLocalCandidates = null;
        message = null;
        dataChannelObserver = null;

    }
    /**
     * Created by CREATE_DATA_CHANNEL; closed and disposed by close or dispose.
     */
    protected DataChannel localDataChannel;
    protected DataChannelObserver dataChannelObserver;

    /**
     * Subclass hooks, called from the observer callbacks below on whatever thread delivers each
     * event.
     */
    public abstract void onIceCandidates(IceCandidate iceCandidate);
    public abstract void onSignalingChanges(PeerConnection.SignalingState signalingState);
    public abstract void onIceConnectionChanges(PeerConnection.IceConnectionState iceConnectionState);
    public abstract void onIceConnectionReceivingChanges(boolean b);
    public abstract void onIceGatheringChanges(PeerConnection.IceGatheringState iceGatheringState);
    public abstract void onAddStreams(org.webrtc.MediaStream mediaStream);
    public abstract void onRemoveStreams(org.webrtc.MediaStream mediaStream);
    public abstract void onDataChannels(DataChannel dataChannel);
    public abstract void onRenegotiationNeededs();
    /**
     * Receives the description after preferred-codec reordering, not the one the connection
     * produced.
     */
    public abstract void onCreateSuccesss(SessionDescription sessionDescription);
    public abstract void onSetSuccesss();
    public abstract void onCreateFailures();
    public abstract void onSetFailures();
    public abstract void onStateChanges();
    public abstract void onBufferedAmountChanges(long l);
    public abstract void onDataChannelMessage(DataChannel.Buffer buffer);
    /**
     * Message ids that PeerConnectionHandler.handleMessage dispatches on; each request method
     * posts one of them.
     */
    private static final int CREATE_OFFER = 1;
    private static final int SET_REMOTE_DESCRIPTION = 2;
    private static final int SET_LOCAL_DESCRIPTION = 3;
    private static final int ADD_CANDIDATE = 4;
    private static final int CREATE_ANSWER = 5;
    private static final int ADD_STREAM = 6;
    private static final int DRAIN_REMOTE_CANDIDATE = 7;
    private static final int REMOVE_STREAM = 8;
    private static final int CREATE_DATA_CHANNEL = 9;
    private static final int CLOSE_PEERCONNECTION = 10;
    /**
     * Set when the first CONNECTED ICE state registers this channel with NetworkMonitor; guarded
     * by networkLock.
     */
    private boolean networkObserverSet = false;
    private final Object networkLock = new Object();
    /**
     * Derived DataChannelObserver class, provide channel specified callback
     *
     */
    public class DataChannelObserver implements DataChannel.Observer {

        /**
         * Each callback only logs and forwards to the matching abstract hook.
         */
        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            Log.d(TAG, "onMessage");
            onDataChannelMessage(buffer);
        }

        @Override
        public void onStateChange() {
            Log.d(TAG, "onStateChange");
            onStateChanges();

        }

        @Override
        public void onBufferedAmountChange(long l) {
            Log.d(TAG, "onBufferedAmountChange");
            onBufferedAmountChanges(l);
        }
    }

    /**
     * Derived Peerconnection Observer class, provide peerconnection specified observation
     *
     */
    public class PeerConnectionObserver implements PeerConnection.Observer {

        @Override
        public void onIceCandidate(final IceCandidate iceCandidate) {

            Log.d(TAG, "onIceCandidate");
            onIceCandidates(iceCandidate);
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {

            Log.d(TAG, "PC Observer ---- onSignalingChange: "+signalingState);
            onSignalingChanges(signalingState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            Log.d(TAG, "onIceConnectionChange:"+iceConnectionState);
            // The lock makes the check and the registration one step, so repeated CONNECTED events
            // register the channel only once.
            synchronized (networkLock) {
                if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED &&
                        !networkObserverSet) {
                    NetworkMonitor.addNetworkObserver(PeerConnectionChannel.this);
                    networkObserverSet = true;
                }
            }
            onIceConnectionChanges(iceConnectionState);


        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
            Log.d(TAG, "onIceConnectionReceivingChange");
            onIceConnectionReceivingChanges(b);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            Log.d(TAG, "onIceGatheringChange:"+iceGatheringState);
            onIceGatheringChanges(iceGatheringState);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

        }

        @Override
        public void onAddStream(org.webrtc.MediaStream mediaStream) {
            Log.d(TAG, "PC Observer ---- onAddStream");
            onAddStreams(mediaStream);
        }

        @Override
        public void onRemoveStream(org.webrtc.MediaStream mediaStream) {
            Log.d(TAG, "PC Observer ---- onRemoveStream");
            onRemoveStreams(mediaStream);
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {

            Log.d(TAG, "onDataChannel.");
            onDataChannels(dataChannel);

        }

        @Override
        public void onRenegotiationNeeded() {
            Log.d(TAG, "onRenegotiationNeeded");
            onRenegotiationNeededs();
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            Log.d(TAG, "onAddTrack");
        }
    }

    /**
     * Derived Sdp Observer class, provide session description specified observation
     *
     */
    public class SDPObserver implements SdpObserver {

        @Override
        public void onCreateSuccess(final SessionDescription origSdp) {
            Log.d(TAG, "SDPObserver ---- onCreateSuccess");

            // Video is preferred before audio; each rewrite changes only its own m-line, so the
            // order doesn't affect the result.
            String sdpDescription = origSdp.description;
            if (preferredVideoCodec != null) {
                sdpDescription = preferCodec(sdpDescription, preferredVideoCodec);
            }
            if (preferredAudioCodec != null) {
                sdpDescription = preferCodec(sdpDescription, preferredAudioCodec);
            }

            // Keeps the original type, offer or answer, with the rewritten text.
            final SessionDescription sdp = new SessionDescription(origSdp.type, sdpDescription);
            onCreateSuccesss(sdp);
        }

        @Override
        public void onSetSuccess() {
            Log.d(TAG, "SDPObserver ---- onSetSuccess");
            onSetSuccesss();
        }

        @Override
        public void onCreateFailure(String s) {
            Log.d(TAG, "onCreateFailure:"+s);
            onCreateFailures();
        }

        @Override
        public void onSetFailure(String s) {
            Log.d(TAG, "onSetFailure:"+s);
            onSetFailures();
        }

    }

    /**
     * The video and audio overloads differ only in which m-line they target.
     */
    private static String preferCodec(String sdp, MediaCodec.VideoCodec videoCodec) {
        return preferCodec(sdp, videoCodec.toString(), false);
    }

    private static String preferCodec(String sdp, MediaCodec.AudioCodec audioCodec) {
        return preferCodec(sdp, audioCodec.toString(), true);
    }

    private static String preferCodec(String sdp, String codec, boolean isAudio) {
        // Splits on CRLF, the SDP line ending; the result is rejoined with CRLF after every line,
        // the last one included.
        String[] lines = sdp.split("\r\n");
        String mLine = null;
        int mLineIndex = -1;
        String payload = null;
        // Matches an rtpmap line for the codec with its clock rate and any further /number fields,
        // ignoring case; e.g. a=rtpmap:111 opus/48000/2 yields payload 111.
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$", Pattern.CASE_INSENSITIVE);
        String str;
        if (isAudio) {
            str = "m=audio ";
        } else {
            str = "m=video ";
        }
        boolean payloadFound = false;
        // Scanning stops once both an m-line and a payload are known. Only the first matching
        // rtpmap is kept, and lines starting with the m-line prefix are never tested against the
        // pattern.
        for (int i = 0; i < lines.length && (mLineIndex == -1 || payload == null); i++) {
            if (lines[i].startsWith(str)) {
                mLineIndex = i;
            } else {
                Matcher matcher = codecPattern.matcher(lines[i]);
                if (!payloadFound && matcher.matches()) {
                    payloadFound = true;
                    payload = matcher.group(1);
                }
            }
        }
        // A missing m-line or a missing rtpmap returns the input unchanged.
        if (mLineIndex == -1) {
            Log.w(TAG, "No " + str + " line, so can't prefer " + codec);
            return sdp;
        }
        if (payload == null) {
            Log.w(TAG, "No rtpmap for " + codec);
            return sdp;
        }
        Log.d(TAG, "Found " + codec + " rtpmap " + payload + ", prefer at " + lines[mLineIndex]);
        // An m-line holds media, port and protocol, then payload types; the found payload moves to
        // the first format slot and its old entry is dropped. E.g. m=video 9 UDP/TLS/RTP/SAVPF 96
        // 97 98 with payload 98 becomes m=video 9 UDP/TLS/RTP/SAVPF 98 96 97.
        String[] origLineParts = lines[mLineIndex].split(" ");
        if (origLineParts.length > 3) {
            StringBuilder microLine = new StringBuilder();
            microLine.append(origLineParts[0]).append(" ").append(origLineParts[1]).append(" ").append(origLineParts[2]).append(" ").append(payload);
            for (int j = 3; j < origLineParts.length; j++) {
                if (!origLineParts[j].equals(payload)) {
                    microLine.append(" ").append(origLineParts[j]);
                }
            }
            mLine = microLine.toString();
            lines[mLineIndex] = mLine;
            Log.d(TAG, "Change media description: " + lines[mLineIndex]);
        } else {
            // With three parts or fewer there are no formats to reorder, so the line stays as it
            // is, but the SDP is still rebuilt below.
            Log.e(TAG, "Wrong SDP media description format: " + lines[mLineIndex]);
        }
        StringBuilder newSdpDescription = new StringBuilder();
        for (String line : lines) {
            newSdpDescription.append(line).append("\r\n");
        }
        return newSdpDescription.toString();
    }
    protected void getStats() {
        // A local copy, so a concurrent close that clears the field can't null it between the
        // check and the call.
        PeerConnection peerConnection = this.peerConnection;
        if (peerConnection == null) {
            Log.d(TAG, "peerConnection is not created!");
            return;
        }

        if (!peerConnection.getStats(new StatsObserver() {
            @Override
            public void onComplete(final StatsReport[] reports) {
                Vector<StatsReport> vector = new Vector<StatsReport>();
                for (int i = 0; i < reports.length; i++) {
                    // Keeps only the bandwidth-estimate and per-ssrc reports that ConnectionStats
                    // is built from.
                    if (reports[i].type.equals("VideoBwe") || reports[i].type.equals("ssrc"))
                        vector.add(reports[i]);
                }
                // When no report matches, the hook gets null rather than empty stats.
                if (vector.size() == 0) {
                    onPeerConnectionStatsReady(null);
                    Log.d(TAG, "peerConnection getStats() no filtedReports!");
                    return;
                }
                ConnectionStats connectionStats = new ConnectionStats(vector);
                onPeerConnectionStatsReady(connectionStats);
            }
        }, null)) {
            // A false return means the request was not started, so the hook gets null here as
            // well.
            onPeerConnectionStatsReady(null);
            Log.d(TAG, "peerConnection getStats() failed!");
        }
    }

    /**
     * Receives null when the stats request fails or has no matching report; otherwise receives the
     * filtered stats.
     */
    public abstract void onPeerConnectionStatsReady(ConnectionStats connectionStats);
}

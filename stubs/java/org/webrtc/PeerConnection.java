// Stand-in for WebRTC, old Android API (not served): a connection to a peer. The RTC media engine
// and network are not rebuilt: the connection keeps its streams and descriptions and answers its
// observers at once.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps added streams with one RtpSender per track, remote ICE candidates and both descriptions;
 * getSenders hands out a copy of the sender list.
 */
public class PeerConnection {
    public enum SignalingState {
        STABLE,
        HAVE_LOCAL_OFFER,
        HAVE_REMOTE_OFFER,
        CLOSED
    }

    public enum IceConnectionState {
        NEW,
        CHECKING,
        CONNECTED,
        COMPLETED,
        FAILED,
        DISCONNECTED,
        CLOSED
    }

    public enum IceGatheringState {
        NEW,
        GATHERING,
        COMPLETE
    }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(uri, "", "");
        }

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState state);

        void onIceConnectionChange(IceConnectionState state);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState state);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] streams);
    }

    private final Observer observer;
    private final List<MediaStream> streams = new ArrayList<>();
    private final List<RtpSender> senders = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // Whatever the tracks or constraints, the offer holds only an SDP version line, where
        // WebRTC writes a full description.
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, "v=0\r\n"));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, "v=0\r\n"));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        localDescription = sdp;
        sdpObserver.onSetSuccess();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        remoteDescription = sdp;
        sdpObserver.onSetSuccess();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        return remoteCandidates.add(candidate);
    }

    public boolean addStream(MediaStream stream) {
        for (VideoTrack track : stream.videoTracks) {
            senders.add(new RtpSender(track));
        }
        for (AudioTrack track : stream.audioTracks) {
            senders.add(new RtpSender(track));
        }
        return streams.add(stream);
    }

    public void removeStream(MediaStream stream) {
        streams.remove(stream);
    }

    public List<RtpSender> getSenders() {
        return new ArrayList<>(senders);
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        // Label and init are ignored.
        return new DataChannel();
    }

    /**
     * Always reports an empty array, for any track.
     */
    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        statsObserver.onComplete(new StatsReport[0]);
        return true;
    }

    public void close() {
        observer.onSignalingChange(SignalingState.CLOSED);
    }

    public void dispose() {
        streams.clear();
        senders.clear();
    }
}

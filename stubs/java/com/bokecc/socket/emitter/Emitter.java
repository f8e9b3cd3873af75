// Stand-in for the CC live SDK (not served): its copy of socket.io's emitter, handed on to the
// served socket.io client's Emitter (Emitter.Listener is that one's).
package com.bokecc.socket.emitter;

public class Emitter extends io.socket.emitter.Emitter {
}

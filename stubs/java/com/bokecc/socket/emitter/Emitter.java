// Stand-in for the CC live SDK (not served).
package com.bokecc.socket.emitter;

public interface Emitter {
}

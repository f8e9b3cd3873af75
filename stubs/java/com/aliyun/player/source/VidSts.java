// Stand-in for the Aliyun VOD player SDK (not served): an STS-credential source. The app never
// builds one and this stand-in can't resolve one (prepare reports an error).
package com.aliyun.player.source;

public class VidSts {
}

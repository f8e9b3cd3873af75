// Stand-in for the Flutter engine's embedding (not served): the codec of standard values. Calls cross
// the stand-in's messenger as objects, so it encodes nothing.
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}

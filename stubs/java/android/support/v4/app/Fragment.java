// Stand-in for the old support library (not served by the registry): arouter-api and its annotation processor name this class.
package android.support.v4.app;

public class Fragment {}

// Stand-in for the CC live SDK (not served).
package com.bokecc.common.network.model;

public class NetworkState {
}

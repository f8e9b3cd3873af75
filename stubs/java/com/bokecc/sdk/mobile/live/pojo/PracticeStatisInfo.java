// Stand-in for the CC live SDK (not served).
package com.bokecc.sdk.mobile.live.pojo;

public class PracticeStatisInfo {
}

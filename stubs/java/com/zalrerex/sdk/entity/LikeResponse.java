// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.entity;

public class LikeResponse {
}

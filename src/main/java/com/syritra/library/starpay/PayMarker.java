package com.syritra.library.starpay;

/**
 * desc: 业务端回传结果时附带的标记
 */
public interface PayMarker {
}

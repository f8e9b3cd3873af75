// Stand-in for the Aliyun VOD player SDK (not served): what an info event reports.
package com.aliyun.player.bean;

public enum InfoCode {
    CurrentPosition, BufferedPosition
}

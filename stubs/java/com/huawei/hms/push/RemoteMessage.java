// Stand-in for Huawei push (com.huawei.hms.push, not served): no HMS core. The app's subclass is
// the service HMS would call; a test calls its callbacks as HMS would.
// A message that came through the Huawei channel.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RemoteMessage{" + data + "}";
    }
}

/*
 * Base event that carries an int type and an optional text message. Subclasses define their own
 * type constants and pass them up through these constructors.
 */
package com.bokecc.sdk.mobile.live.message;

public class EventMessage {

    /**
     * Defaults to 0, which none of the subclass constants in these files use, since they all start
     * at 1.
     */
    private int type;

    private String msg;

    public EventMessage() {
        super();
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(int type) {
        this.type = type;
    }

    public EventMessage(int type) {
        super();
        this.type = type;
    }

    public EventMessage(int type, String msg) {
        super();
        this.type = type;
        this.msg = msg;
    }

}

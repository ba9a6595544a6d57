/*
 * Mutable holder of an exchange result: an int type, a flow amount as a double and a message.
 * Unlike the read-only beans around it, each field has both a getter and a setter.
 */
package com.garrilix.wifi.bean;

public class FlowExchangeBean {
    private int type;
    private double flow;
    private String msg;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getFlow() {
        return flow;
    }

    public void setFlow(double flow) {
        this.flow = flow;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

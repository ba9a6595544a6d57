package com.garrilix.wifi.bean;

public class FlowExchangeBean {
    private int type;
    private double flow;
    private String msg;

    public void setType(int type) {
        this.type = type;
    }

    public double getFlow() {
        return flow;
    }

    public void setFlow(double flow) {
        this.flow = flow;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

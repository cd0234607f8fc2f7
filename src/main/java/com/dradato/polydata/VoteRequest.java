/*
 * Vote body: the vote value and the device casting it.
 */
package com.dradato.polydata;

public class VoteRequest {

    protected int vote;

    protected String deviceId;

    public void setVote(int vote) {
        this.vote = vote;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}

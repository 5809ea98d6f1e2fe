package com.nd.diandong;

/**
 * Stand-in for the diandong ad SDK's listener interface.
 */
public interface AdListener {

	public void receiveFailed();

	public void receiveSucceed();
}

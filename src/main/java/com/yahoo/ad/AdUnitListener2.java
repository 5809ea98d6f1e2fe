/*
 * A second diandong AdListener whose callbacks likewise do nothing.
 */
package com.yahoo.ad;

import com.nd.diandong.AdListener;

class AdUnitListener2 implements AdListener {

	@Override
	public void receiveFailed() {
	}

	@Override
	public void receiveSucceed() {
	}

}

package com.yahoo.ad;

/**
 * Stand-in for the decoder of the strings that the code hides (the built-in ad keys, the update
 * servers). It decodes nothing: getError throws, so its callers keep the hidden value as it is.
 */
public class ErrorProcess {

	public ErrorProcess(String key) {
	}

	public String getError(String value) throws Exception {
		throw new Exception("hidden strings are not decoded here");
	}
}

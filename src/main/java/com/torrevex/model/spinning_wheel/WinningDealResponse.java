/*
 * Carries only a status flag, which is false until set.
 */
package com.torrevex.model.spinning_wheel;

public class WinningDealResponse {

	boolean status;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}

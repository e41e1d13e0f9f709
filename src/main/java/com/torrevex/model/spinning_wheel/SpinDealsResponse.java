/*
 * Result of a spinning-wheel request: a status flag, a list of deals, the id of the deal to offer
 * and a validator string. It exposes only getters and setters.
 */
package com.torrevex.model.spinning_wheel;

import java.util.List;

public class SpinDealsResponse {
	private boolean status;
	private List<SpinDeal> deals;
	private int to_offer_deal_id;
	private String validator;

	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public List<SpinDeal> getDeals() {
		return deals;
	}
	public void setDeals(List<SpinDeal> deals) {
		this.deals = deals;
	}
	/**
	 * The id defaults to 0 when unset, and nothing checks that it matches any deal in the list.
	 */
	public int getTo_offer_deal_id() {
		return to_offer_deal_id;
	}
	public void setTo_offer_deal_id(int to_offer_deal_id) {
		this.to_offer_deal_id = to_offer_deal_id;
	}
	public String getValidator() {
		return validator;
	}
	public void setValidator(String validator) {
		this.validator = validator;
	}


}

/*
 * Server's answer to the upgrade check. Jackson reads it with unknown fields ignored, and getType
 * reduces it to one UPGRADE_TYPE.
 */
package com.example.rnahle.app.Utils;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpgradeResponse {

	public boolean recommendUpgrade;
	public boolean forceUpgrade;
	public String upgradeMessage;

	public UpgradeResponse() {
		
	}

	public UpgradeResponse(boolean recommendUpgrade, boolean forceUpgrade,
			String upgradeMessage) {
		super();
		this.recommendUpgrade = recommendUpgrade;
		this.forceUpgrade = forceUpgrade;
		this.upgradeMessage = upgradeMessage;
	}

	/**
	 * forceUpgrade wins: both flags true give FORCE, only recommendUpgrade gives RECOMMEND, and
	 * neither gives NO_UPGRADE.
	 */
	public Constants.UPGRADE_TYPE getType(){
		Constants.UPGRADE_TYPE result = Constants.UPGRADE_TYPE.NO_UPGRADE;
		if(forceUpgrade){
			result=Constants.UPGRADE_TYPE.FORCE;
		}else if(recommendUpgrade){
			result=Constants.UPGRADE_TYPE.RECOMMEND;
		}
		return result;
	}

	public String getMessage(){
		return upgradeMessage;
	}
}

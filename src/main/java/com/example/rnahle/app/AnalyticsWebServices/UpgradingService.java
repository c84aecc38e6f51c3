/*
 * Asks the server whether this build needs an upgrade and shows the answer through the activity's
 * alert dialog. post sends the fixed app id and version as JSON. The callback maps the reply into
 * UpgradeResponse with Jackson before handing it on.
 */
package com.example.rnahle.app.AnalyticsWebServices;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.rnahle.app.Main;
import com.example.rnahle.app.MainActivity;
import com.example.rnahle.app.Utils.Constants;
import com.example.rnahle.app.Utils.UpgradeRequest;
import com.example.rnahle.app.Utils.UpgradeResponse;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class UpgradingService extends AQuery {

	private MainActivity activity;
	private Main main;
	private UpgradeCallback callback;

	public UpgradingService (MainActivity activity) {
		super(activity);
		this.main = (Main) activity.getApplicationContext();
		this.activity = activity;
	}


	public void post(String url) {
		callback = new UpgradeCallback();
		// APP_ID_NUM and the literal version are serialized as appId and appVersion, giving
		// {"appId":6,"appVersion":3}.
		UpgradeRequest upgradeRequest = new UpgradeRequest(Constants.APP_ID_NUM, 3);
		post(url, upgradeRequest.ToJson(), JSONObject.class, callback);
	}


	private class UpgradeCallback extends AjaxCallback<JSONObject> {

		public UpgradeCallback() {
		}

		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			// With no body there is no dialog at all, whatever the status.
			if (object == null) {
				return;
			}
			UpgradeResponse upgradeResponse = new UpgradeResponse();
			ObjectMapper mapper = new ObjectMapper();
			// If mapping fails, the fresh empty UpgradeResponse is passed on, and its getType is
			// NO_UPGRADE.
			try {
				upgradeResponse = mapper.readValue(object.toString(), UpgradeResponse.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
			activity.createAlertDialog(upgradeResponse);
		}


	}
}

/*
 * Base for network models. All instances share one static a_2, built from the first constructor's
 * application context. sendRequest hands requests to that a_2, and the notify helpers call a
 * ResultCallback when one is given.
 */
package com.cs.commerce.musicmaker.base.model.network;

import android.content.Context;

import com.cs.commerce.musicmaker.base.model.ResultCallback;
import com.cs.commerce.musicmaker.util.DeviceUtil;
import com.cs.utils.net.a_2;

public abstract class NetworkModel {

	protected Context context;
	private static a_2 netEngine;

	protected NetworkModel(Context context) {
		if (context == null)
			throw new NullPointerException("Context can not be null.");

		this.context = context;
		if (netEngine == null) {
			synchronized (NetworkModel.class) {
				if (netEngine == null) {
					netEngine = new a_2(context.getApplicationContext());
					netEngine.a(computeThreadCount());
				}
			}
		}
	}

	private int computeThreadCount() {
		int cpuCoreCount = DeviceUtil.getCpuCoreCount();
		int i = Runtime.getRuntime().availableProcessors();
		// The result is clamped to 1 through 8. For example, DeviceUtil reporting 4 with 6
		// available processors gives 6, while 12 cores give 8.
		return (Math.min(8, Math.max(cpuCoreCount, Math.max(1, i))));
	}

	public void sendRequest(com.cs.utils.net.d.a request) {
		if (netEngine != null)
			netEngine.a(request);
	}

	protected void notifySuccess(ResultCallback callback, Object result) {
		// A null callback is skipped, so callers may pass null when they want no result.
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	protected void notifyError(ResultCallback callback, int errorCode,
			String message) {
		if (callback != null) {
			callback.onError(errorCode, message);
		}
	}
}

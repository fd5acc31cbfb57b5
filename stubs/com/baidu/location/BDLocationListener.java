/* Stand-in for the Baidu location SDK's BDLocationListener: a plain local replacement. */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}

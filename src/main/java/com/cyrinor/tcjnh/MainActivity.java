/*
 * Activity that runs the shared base setup, then initializes the ad manager in onCreate and asks
 * it to show the reward ad on every start.
 */
package com.cyrinor.tcjnh;

import android.os.Bundle;

import com.dorvatia.common.MainActivityPublic;

import net.thdl.THAdsManager;

public class MainActivity extends MainActivityPublic {

	public void onCreateTH(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	onCreateTH(savedInstanceState);

        THAdsManager.init(this);

    }

    @Override
    public void onStart() {
    	super.onStart();
    	THAdsManager.showAd("reward");
    }

}

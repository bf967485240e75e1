/*
 * Holds one parsed reward block. It keeps a list of reward items, each a map of title, content and
 * num strings, plus num and nmax counters and the list of user reward ids. fbLike is not set by
 * parse; callers set it, and a server result can replace userRewards later. The getters return the
 * live lists rather than copies.
 */
package com.ralnelia.sdk.facebook;

import com.ralnelia.lohsy.sdk.PTLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RewardInfo
{

	private List<HashMap<String, String>> rewards;
	private int num;
	private int nmax;
	private List<Integer> userRewards;
	private int fbLike;
					
	public RewardInfo() {
		this.rewards = new ArrayList<>();
		this.num = 0;
		this.nmax = 0;
		this.userRewards = new ArrayList<>();
		this.fbLike = 0;
	}
	
	public List<HashMap<String, String>> getRewards() {
		return rewards;
	}
	
	public int getNum() {
		return num;
	}
	
	public int getNmax() {
		return nmax;
	}
	
	public void setFbLike(int fbLike) {
		this.fbLike = fbLike;
	}
	
	public int getFbLike() {
		return this.fbLike;
	}
	
	public List<Integer> getUserRewards() {
		return this.userRewards;
	}
	
	public void setUserRewards(List<Integer> rewards) {
		this.userRewards = rewards;
	}
		
	/**
	 * Appends to the existing lists, so calling parse twice on one object accumulates both rewards
	 * and userRewards.
	 */
	public void parse(JSONObject jsonObj) throws JSONException
	{
		// Both arrays are fetched first, so a missing "ureward" throws before any reward item is
		// added.
		JSONArray jaReward = jsonObj.getJSONArray("reward");
		JSONArray jaUR = jsonObj.getJSONArray("ureward");
        for (int i=0; i<jaReward.length(); i++)
        {
            HashMap<String, String> item = new HashMap<String, String>();
            JSONObject jObj = jaReward.getJSONObject(i);
            String title = jObj.getString("title");
            String content = jObj.getString("content");
            // Android's getString also accepts a number and turns it into text, so "num" is stored
            // as a string either way.
            String strNum = jObj.getString("num");
            item.put("title", title);
            item.put("content", content);
            item.put("num", strNum);
            rewards.add(item);
        }
        
        num = jsonObj.getInt("num");
        nmax = jsonObj.getInt("nmax");
        PTLog.info("strNum:========================%d:%d\n", num, nmax);
        
        for (int i=0; i<jaUR.length(); i++) {
            int id = jaUR.getInt(i);
            userRewards.add(id);
        }
        
	}
}

/*
 * Fetches step rankings and one user's timed step records from the same web API. Each method POSTs
 * form parameters through CommonHttpHelper and turns the JSON reply into a list of Rank or
 * StepTimeInfo. MainRankActivity calls getLatestRank from an AsyncTask's background step, off the
 * UI thread. Both methods return a list that is never null. The list is empty when the reply is
 * empty, its status is not 1, or parsing fails before the first row.
 */
package com.brinoto.rank;

import android.text.TextUtils;

import com.brinoto.common.CommonHttpHelper;
import com.brinoto.common.LogUtils;
import com.brinoto.common.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRankManager {

    /**
     * rankNumber is sent as totalRow to set how many rows are asked for. MainRankActivity passes
     * 50. The stored net user id is added as userId only when one is stored and it is not empty.
     */
    public static List<Rank> getLatestRank(String fromTime, int rankNumber) {
        String url = "http://www.watchrank.example/qt/watchApi.action";
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("m", "GetStepRank"));
        params.add(new BasicNameValuePair("fromTime", fromTime));
        params.add(new BasicNameValuePair("totalRow", String.valueOf(rankNumber)));
        if (!TextUtils.isEmpty(PreferenceManager.getInstance().getUserNetId())) {
            params.add(new BasicNameValuePair("userId", PreferenceManager.getInstance().getUserNetId()));
        }
        String jsonStr = CommonHttpHelper.executeHttpPost(httpPost, params);
        LogUtils.e("json rank :" + jsonStr);
        List<Rank> rankList = new ArrayList<Rank>();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsb = new JSONObject(jsonStr);
                // Any status other than 1 gives an empty list. getInt and getString throw
                // JSONException on a missing key. That ends the loop, but rows parsed before the
                // bad one stay in the returned list.
                if (jsb.getInt("status") == 1) {
                    JSONArray jsonArray = jsb.getJSONArray("ranklist");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject rankObject = (JSONObject) jsonArray.get(i);
                        Rank rank = new Rank();
                        rank.setStep(rankObject.getInt("stepData"));
                        rank.setSortNo(rankObject.getInt("sortno"));
                        rank.setNickName(rankObject.getString("nickname"));
                        // userId and lessSortno are optional per row; when absent, the Rank keeps
                        // whatever its defaults are. MainRankActivity uses netUserId to merge a
                        // repeated last row, and RankAdapter shows ">" for a lessSortNo of 0.
                        if (rankObject.has("userId")) {
                            rank.setNetUserId(rankObject.getString("userId"));
                        }
                        if (rankObject.has("lessSortno")) {
                            rank.setLessSortNo(rankObject.getInt("lessSortno"));
                        }
                        rankList.add(rank);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return rankList;
    }

    /**
     * day is joined with 000000 and 235959 to form fromTime and toTime, bounding the request to
     * that one day. Unlike getLatestRank, userId is always sent here.
     */
    public static List<StepTimeInfo> getStepTimeInfo(String userId, String day) {
        String url = "http://www.watchrank.example/qt/watchApi.action";
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("m", "FindAllStepTime"));
        params.add(new BasicNameValuePair("fromTime", day + "000000"));
        params.add(new BasicNameValuePair("toTime", day + "235959"));
        params.add(new BasicNameValuePair("userId", userId));
        String jsonStr = CommonHttpHelper.executeHttpPost(httpPost, params);
        LogUtils.e("json step time :" + jsonStr);
        List<StepTimeInfo> stepTimeInfoList = new ArrayList<StepTimeInfo>();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsb = new JSONObject(jsonStr);
                // The same status rule as above applies. Each item needs createTime and step; a
                // missing one stops parsing, and earlier items are kept.
                if (jsb.getInt("status") == 1) {
                    JSONArray jsonArray = jsb.getJSONArray("item");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject stepTimeObject = (JSONObject) jsonArray.get(i);
                        StepTimeInfo stepTimeInfo = new StepTimeInfo();
                        stepTimeInfo.setCreateTime(stepTimeObject.getString("createTime"));
                        stepTimeInfo.setStep(stepTimeObject.getInt("step"));
                        stepTimeInfoList.add(stepTimeInfo);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return stepTimeInfoList;
    }
}

package com.brinoto.jyou.watch.net;

import com.brinoto.common.CommonHttpHelper;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class APKManager {

    /**
     * Asks the firmware server whether a package newer than version exists. The reply is its JSON:
     * status 1 with the package's httppath on that server when one does. null when the server
     * cannot be reached.
     */
    public static String getUpdateApk(int version, String brand, String manufacture, String packageName) {
        HttpPost httpPost = new HttpPost("http://www.firmware-server.example/qt/watchApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "GetUpdateApk"));
        nameValuePairs.add(new BasicNameValuePair("version", String.valueOf(version)));
        nameValuePairs.add(new BasicNameValuePair("brand", brand));
        nameValuePairs.add(new BasicNameValuePair("manufacture", manufacture));
        nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }
}

/*
 * Keeps the cached super-VIP state in shared preferences and answers whether that state is still
 * valid. getSVipInfo fetches the state from the server and writes the keys is_svip,
 * svip_expire_time_stamp and svip_left_time, which judgeSVipInfo later reads, so judgeSVipInfo
 * reflects only the last successful fetch. The fetch also stores the reading id, logs the reading
 * SDK in or out when the app name is "dx", and caches one package price and integral.
 */
package com.jalririo.yingyudiandu.me.api;

import android.content.Context;

import com.google.gson.Gson;
import com.renvatec.sdk.init.manager.PdpSDKManager;
import com.jalririo.yingyudiandu.bean.GetHostBean;
import com.jalririo.yingyudiandu.me.bean.SVipInfoBean;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class GetSVipInfo {

    /**
     * Returns true only when is_svip is "1" and both the left-days and expiry strings are present.
     * More than one day left is enough; otherwise the current time in seconds must be before the
     * stored expiry stamp. Example: left days "1" and expiry 1000 give true at 999 and false at
     * 1000. A value that fails to parse is printed and the method falls through to false.
     */
    public static boolean judgeSVipInfo(Context mContext){
        if("1".equals(SharepUtils.getString_info(mContext,"is_svip"))){
            // Divided by 1000 because the stored expiry stamp is compared in seconds.
            long timeStamp = System.currentTimeMillis()/1000;  // 目前时间
            String svip_expire_time_stamp = SharepUtils.getString_info(mContext,"svip_expire_time_stamp");  //到期时间
            String svip_left_time = SharepUtils.getString_info(mContext,"svip_left_time");  //剩余天数
            if(StringUtils.isNotEmpty(svip_left_time)&&StringUtils.isNotEmpty(svip_expire_time_stamp)){
                try{
                    if(Integer.parseInt(svip_left_time)>1){
                        return true;
                    }else{
                        if(timeStamp<Long.parseLong(svip_expire_time_stamp)){
                            return true;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                return false;
            }
        }
        return false;
    }

    /**
     * Sends the stored user id and key asynchronously and returns at once, so results arrive only
     * through the callback and the preferences it writes.
     */
    public static void getSVipInfo(Context mContext){
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", SharepUtils.getUserUSER_ID(mContext));
        map.put("key", SharepUtils.getUserUSER_KEY(mContext));
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("APP-Key", "APP-Secret");
        headMap.put("APP-Secret", "APP-Secret");
        String url = NetConfig.USER_GETBIGVIPINFO;
        OkHttpUtils
                .get()
                .url(url)
                .params(map)
                .headers(headMap)
                .build()
                .execute(new StringCallback() {
                    // A failed request only shows a toast and leaves the previously cached values
                    // in place.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(mContext.getApplicationContext(), "网络连接失败,请稍后再试");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        SVipInfoBean bean = new Gson().fromJson(response, SVipInfoBean.class);
                        // All data fields are written before the code is checked, so they are
                        // stored whatever code the server returns.
                        SharepUtils.setString_info(mContext,bean.getData().getIsvip_big(),"is_svip");
                        SharepUtils.setString_info(mContext,bean.getData().getExpire_time(),"svip_expire_time");
                        SharepUtils.setString_info(mContext,bean.getData().getExpire_time_stamp(),"svip_expire_time_stamp");
                        SharepUtils.setString_info(mContext,bean.getData().getLeft_days(),"svip_left_time");
                        SharepUtils.setString_info(mContext,bean.getData().getVip_config(),"svip_config");
                        SharepUtils.setString_info(mContext,bean.getData().getReadid(),"user_diandush_renjiaoid");


                        if( GetHostBean.Urls.getInstance().getK_appName()
                                .equals("dx") ){
                            // An empty reading id logs the SDK out, so the SDK session follows the
                            // server's latest answer.
                            if(StringUtils.isNotEmptypro(bean.getData().getReadid())){
                                PdpSDKManager.INSTANCE.login(bean.getData().getReadid());
                            }else{
                                PdpSDKManager.INSTANCE.logout();
                            }
                        }

                        if(bean.getCode()==2000){
                            boolean isRecom = false;

                            List<SVipInfoBean.Goodlist> list = bean.getData().getGoodlist();
                            // Every item marked "1" overwrites the two cached values, so the last
                            // recommended item in the list wins.
                            for(int i=0;i<list.size();i++){
                                if("1".equals(list.get(i).getRecommend())){
                                    isRecom = true;
                                    SharepUtils.setString_info(mContext,list.get(i).getBuy_price(),"svip_tuijian_price");
                                    SharepUtils.setString_info(mContext,list.get(i).getBuy_integral(),"svip_tuijian_integral");
                                }
                            }
                            if(!isRecom){
                                // With no recommended item the first item is used; an empty list
                                // leaves the earlier cached price and integral unchanged.
                                if(list.size()>0){
                                    SharepUtils.setString_info(mContext,list.get(0).getBuy_price(),"svip_tuijian_price");
                                    SharepUtils.setString_info(mContext,list.get(0).getBuy_integral(),"svip_tuijian_integral");
                                }
                            }
                        }else{
                            // Any other code shows the server's message as a toast.
                            ToastUtil.showShort(mContext.getApplicationContext(), bean.getMsg());
                        }
                    }
                });
    }
}

/*
 * Fetches the share details for a content id and hands them to the DataCallback, with the same
 * success, status and -110 error mapping used by the other API wrappers.
 */
package com.lanmerio.funhot.business.share.api;

import com.lanmerio.api.ApiClient;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.net.rx.AsyncTransformer;
import com.lanmerio.fhcommondefinemodule.model.ShareModel;

public class ShareApi {
    private  static ApiClient httpClient = ApiClient.getInstance() ;

    public static void share(int id, DataCallback<ShareModel> callback){
        httpClient.getApiService().getShareInfo(id).compose(new AsyncTransformer<>()).subscribe(r->{
            if(r.isSuccess()){
                callback.onResult(r.getData());
            }else{
                callback.onStatus(r.getCode(),r.getMsg());
            }
        },e->{
            // -110 with an empty message stands for a network or parsing error, not a server code.
            callback.onStatus(-110,"");
        });
    }
}

// Stand-in for Fast Android Networking (a library not served here): a plain GET that gives back JSON.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}

/*
 * Mutable holder for an ApiInterface reference, handed to TokenAuthenticator; starts as null.
 */
package com.pelmeLin.webapi.RefreshMechanism;

import com.pelmeLin.webapi.ApiInterface;

public class MyServiceHolder{
    private ApiInterface myService = null;

    public ApiInterface get(){
        return myService;
    }

    public void set(ApiInterface value){
        myService = value;
    }
}
